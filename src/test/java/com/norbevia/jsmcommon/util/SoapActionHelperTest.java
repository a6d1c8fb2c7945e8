/*
 * Checks that SoapActionHelper reports as its current version the first entry of the bridge
 * handler's supported version list.
 */
package com.norbevia.jsmcommon.util;

import static org.junit.Assert.assertEquals;

import com.ibm.norbevia.internal.ombridge.BridgeHandler;

import org.junit.Test;

public class SoapActionHelperTest
{
  @Test
  public void theCurrentVersionIsTheFirstTheBridgeServes()
  {
    assertEquals(BridgeHandler.getSupportedVersions().get(0), SoapActionHelper.getCurrentVersion());
  }
}
