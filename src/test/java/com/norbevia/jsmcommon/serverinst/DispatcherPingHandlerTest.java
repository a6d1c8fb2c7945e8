package com.norbevia.jsmcommon.serverinst;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norbevia.bibus.server.BiBusServer;
import com.norbevia.jsmcommon.TestSupport;
import com.norbevia.jsmcommon.property.CMProperties;
import com.norbevia.jsmcommon.property.CRNProperties;

import org.junit.Test;

/**
 * Pings of the dispatchers of instances, through the dispatcher port of the BI-bus server
 * stand-in, which fails the ping of a dispatcher it holds as stopped.
 */
public class DispatcherPingHandlerTest
{
  @Test
  public void pingsTheDispatcherOfAnInstance() throws Exception
  {
    TestSupport.loadSettings();
    BiBusServer server = new BiBusServer();
    String url = server.start();
    try
    {
      CRNProperties.getInstance().setProperty("internalDispatcher", url);
      CMProperties.getInstance().setProperty("contentManager", url);
      server.addDispatcher("http://host2:9300/p2pd", "N2", true);
      server.addDispatcher("http://host3:9300/p2pd", "N3", false);
      DispatcherPingHandler handler = new DispatcherPingHandler();
      assertTrue(handler.ping(new SDSInstance("g2", "http://host2:9300/p2pd")));
      assertFalse(handler.ping(new SDSInstance("g3", "http://host3:9300/p2pd")));

      // a URL without a port names the dispatcher at the default port
      server.addDispatcher("http://host4:80/p2pd", "N4", false);
      assertFalse(handler.ping(new SDSInstance("g4", "http://host4/p2pd")));

      // an instance at this instance's URL, last updated before it: not pinged
      SDSInstance self = SDSInstanceManager.getInstance().getThisInstance();
      assertFalse(handler.ping(new SDSInstance("g5", self.getUrl(), self.getLastUpdate() - 1)));
      assertTrue(handler.ping(new SDSInstance("g6", self.getUrl(), self.getLastUpdate())));
      assertFalse(handler.ping(new SDSInstance("g7", "not a URL")));
    }
    finally
    {
      server.stop();
    }
  }
}
