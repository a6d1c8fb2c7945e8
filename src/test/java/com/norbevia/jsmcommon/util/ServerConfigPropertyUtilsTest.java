/*
 * Checks that ServerConfigPropertyUtils returns the gateway and internal dispatcher addresses from
 * the settings that TestSupport loads.
 */
package com.norbevia.jsmcommon.util;

import static org.junit.Assert.assertEquals;

import com.norbevia.jsmcommon.TestSupport;

import org.junit.Test;

public class ServerConfigPropertyUtilsTest
{
  @Test
  public void readsTheGatewayAndTheInternalDispatcherOfTheSettings() throws Exception
  {
    TestSupport.loadSettings();
    assertEquals("http://127.0.0.1:8080/gateway", ServerConfigPropertyUtils.getServerGateWay());
    assertEquals("http://127.0.0.1:8080/p2pd", ServerConfigPropertyUtils.getInternalDispatcher());
  }
}
