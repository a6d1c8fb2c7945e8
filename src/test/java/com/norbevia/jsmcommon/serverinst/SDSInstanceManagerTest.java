/*
 * Runs the SDS instance manager against a schema installed for this class and checks how it finds
 * failed peers. Peers are inserted straight into NC_SDS_INSTANCE with a heartbeat a minute old.
 * The manager then pings each one and either keeps its row or removes it and reports
 * instanceFailed to its listeners. A static listener collects failed guids in FAILED, and the
 * tests poll the database with SqlRows.await because the checks run on the manager's own schedule.
 */
package com.norbevia.jsmcommon.serverinst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norbevia.jsmcommon.TestSupport;
import com.norbevia.jsmcommon.jms.JMSQueueHandler;
import com.norbevia.jsmcommon.jms.SqlRows;
import com.norbevia.jsmcommon.jms.client.JMSConnection;
import com.norbevia.jsmcommon.lock.database.NCDBResourceLockFactory;
import com.norbevia.jsmcommon.objectid.GuidIdGenerator;
import com.norbevia.jsmcommon.property.CRNProperties;
import com.ibm.norbevia.jsmcommon.jms.QueueSession;
import com.ibm.norbevia.jsmcommon.jms.Session;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.BeforeClass;
import org.junit.Test;

public class SDSInstanceManagerTest
{
  /**
   * FAILED is a synchronized list because the manager's callbacks add to it while the test thread
   * reads it.
   */
  private static final List<String> FAILED = Collections.synchronizedList(new ArrayList<String>());

  @BeforeClass
  public static void start() throws Exception
  {
    TestSupport.installSchema("SDSInstanceManagerTest");
    // heartbeat every second; a peer is checked every 2 s and is stale after 3 s without one
    CRNProperties.getInstance().setProperty("sds.instance.interval", "1");
    // The interval is set first so the manager starts with it; main receives no arguments.
    SDSInstanceManager.main(new String[0]);
    SDSInstanceManager.getInstance().addInstanceListener(new SDSInstanceListener()
    {
      public void instanceFailed(InstanceFailedEvent event)
      {
        FAILED.add(event.getFailedInstance().getGuid());
      }

      public void otherInstanceCountChanged(List<SDSInstance> instances)
      {
      }
    });
  }

  /**
   * Returns -1 when the row is gone, which is how the tests see that a peer was removed as failed.
   */
  private static long lastUpdate(String guid) throws Exception
  {
    List<Object> rows = SqlRows.column("SELECT LAST_UPDATE FROM NC_SDS_INSTANCE WHERE PK_INSTANCE_ID = ?", guid);
    return rows.isEmpty() ? -1 : ((Number) rows.get(0)).longValue();
  }

  /** Adds the row of a peer whose last heartbeat was a minute ago. */
  private static String addPeer(String url) throws Exception
  {
    // Each peer gets a new guid, so peers from different tests do not collide.
    String guid = GuidIdGenerator.createNew().toString();
    // Subtracting 60000 ms dates the heartbeat a minute back, well past the 3 s stale limit, so
    // the first check treats the peer as stale.
    SqlRows.update("INSERT INTO NC_SDS_INSTANCE (PK_INSTANCE_ID, PK_INSTANCE_URL, LAST_UPDATE) VALUES (?, ?, ?)",
                   guid, url, System.currentTimeMillis() - 60000);
    return guid;
  }

  @Test
  public void registersBeatsAndFreesWhatAFailedPeerHeld() throws Exception
  {
    SDSInstance self = SDSInstanceManager.getInstance().getThisInstance();
    assertEquals(Arrays.asList(self.getUrl()),
                 SqlRows.column("SELECT PK_INSTANCE_URL FROM NC_SDS_INSTANCE WHERE PK_INSTANCE_ID = ?", self.getGuid()));
    long beat = lastUpdate(self.getGuid());
    // The wait ends once the stored heartbeat is newer than the value just read, which shows the
    // beat is running.
    SqlRows.await(() -> lastUpdate(self.getGuid()) > beat);

    // the queues and the database locks listen for failed instances
    new JMSQueueHandler().initialize();
    new NCDBResourceLockFactory(false);
    int closedPort;
    // Binding port 0 and closing the socket at once gives a port with nothing listening, so a ping
    // to the peer fails.
    try (ServerSocket socket = new ServerSocket(0))
    {
      closedPort = socket.getLocalPort();
    }
    String peer = addPeer("http://127.0.0.1:" + closedPort + "/p2pd");
    QueueSession session = new JMSConnection().createQueueSession(false, Session.CLIENT_ACKNOWLEDGE);
    // One message is queued, then every queue row and a resource lock are assigned to the peer;
    // both must be released once the peer fails.
    session.createSender(session.createQueue("JobQueue")).send(session.createObjectMessage("held by the peer"));
    SqlRows.update("UPDATE NC_JMSQUEUE SET SDS_INSTANCE_ID = ?", peer);
    SqlRows.update("INSERT INTO NC_RESOURCE_LOCK (LOCK_RESOURCE, OWNER, TIMESTAMP) VALUES (?, ?, ?)",
                   "peer resource", peer, System.currentTimeMillis());

    // The peer row disappearing shows the peer was failed. The listener must have seen it, the
    // queue row's owner must be null and the lock table must be empty.
    SqlRows.await(() -> lastUpdate(peer) == -1);
    assertTrue(FAILED.contains(peer));
    assertEquals(Arrays.asList((Object) null), SqlRows.column("SELECT SDS_INSTANCE_ID FROM NC_JMSQUEUE"));
    assertEquals(Arrays.asList(), SqlRows.column("SELECT OWNER FROM NC_RESOURCE_LOCK"));
  }

  @Test
  public void keepsAPeerThatAnswersUnlessPingingIsOff() throws Exception
  {
    // An AtomicInteger is used because the HTTP handler runs on the server's threads while the
    // test reads the count.
    final AtomicInteger pings = new AtomicInteger();
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/p2pd", exchange -> {
      pings.incrementAndGet();
      // The handler answers 200 with no body (length -1), which counts as a live peer.
      exchange.sendResponseHeaders(200, -1);
      exchange.close();
    });
    server.start();
    try
    {
      String peer = addPeer("http://127.0.0.1:" + server.getAddress().getPort() + "/p2pd");
      // After at least two pings the stale peer still has its row and has not been reported,
      // because it answers.
      SqlRows.await(() -> pings.get() >= 2);
      assertTrue(lastUpdate(peer) != -1);
      assertFalse(FAILED.contains(peer));

      // With pinging turned off, the same answering peer must be removed and reported.
      SDSInstanceManager.getInstance().setPingHandler(new NoPingHandler());
      SqlRows.await(() -> lastUpdate(peer) == -1);
      assertTrue(FAILED.contains(peer));
    }
    finally
    {
      // The URL ping handler is put back in the finally block so that tests running later ping
      // peers again.
      SDSInstanceManager.getInstance().setPingHandler(new UrlPingHandler());
      server.stop(0);
    }
  }

  @Test
  public void aDatabaseErrorDoesNotFailAnInstance() throws Exception
  {
    // This local listener sees only what the single call below reports, apart from the shared
    // FAILED list.
    final List<String> failed = new ArrayList<String>();
    SDSInstanceListener listener = new SDSInstanceListener()
    {
      public void instanceFailed(InstanceFailedEvent event)
      {
        failed.add(event.getFailedInstance().getGuid());
      }

      public void otherInstanceCountChanged(List<SDSInstance> instances)
      {
      }
    };
    // Renaming the table makes the manager's queries fail, and a query error must not count as a
    // failed instance. The finally block renames it back for the other tests.
    SqlRows.update("ALTER TABLE NC_SDS_INSTANCE RENAME TO NC_SDS_INSTANCE_AWAY");
    try
    {
      SDSInstanceManager.getInstance().checkIsFailedSDSInstance(listener, GuidIdGenerator.createNew().toString());
    }
    finally
    {
      SqlRows.update("ALTER TABLE NC_SDS_INSTANCE_AWAY RENAME TO NC_SDS_INSTANCE");
    }
    assertEquals(Arrays.asList(), failed);
  }
}
