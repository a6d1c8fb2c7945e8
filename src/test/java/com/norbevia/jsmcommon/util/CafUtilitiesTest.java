/*
 * Checks that URL validation accepts URLs on the hosts from the loaded settings and returns false,
 * rather than throwing, for unknown hosts and malformed text.
 */
package com.norbevia.jsmcommon.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norbevia.jsmcommon.TestSupport;

import org.junit.Test;

public class CafUtilitiesTest
{
  @Test
  public void acceptsUrlsOnTheHostsOfTheInstallation()
  {
    TestSupport.loadSettings();  // gateway and dispatchers on 127.0.0.1
    assertTrue(CafUtilities.isValidURL("http://127.0.0.1:9300/p2pd/servlet"));
    assertFalse(CafUtilities.isValidURL("http://elsewhere.example/p2pd"));
    assertFalse(CafUtilities.isValidURL("not a url"));  // the check's failure reads as false
  }
}
