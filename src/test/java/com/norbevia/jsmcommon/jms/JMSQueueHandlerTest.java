/*
 * Runs the library's queues, which keep each message as a row of NC_JMSQUEUE, against an installed
 * HyperSQL database. Sending adds an unclaimed row, and receiving claims it with this server
 * instance's guid in SDS_INSTANCE_ID. Acknowledging deletes the claimed rows, and recover releases
 * them for later redelivery. The tests share one connection and one database, and each test uses
 * its own queue name so their rows do not mix.
 */
package com.norbevia.jsmcommon.jms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norbevia.jsmcommon.TestSupport;
import com.norbevia.jsmcommon.jms.client.JMSConnection;
import com.norbevia.jsmcommon.jms.resource.JMSProperties;
import com.norbevia.jsmcommon.serverinst.SDSInstanceManager;
import com.ibm.norbevia.jsmcommon.jms.InvalidDestinationException;
import com.ibm.norbevia.jsmcommon.jms.JMSException;
import com.ibm.norbevia.jsmcommon.jms.Message;
import com.ibm.norbevia.jsmcommon.jms.MessageListener;
import com.ibm.norbevia.jsmcommon.jms.ObjectMessage;
import com.ibm.norbevia.jsmcommon.jms.Queue;
import com.ibm.norbevia.jsmcommon.jms.QueueReceiver;
import com.ibm.norbevia.jsmcommon.jms.QueueSender;
import com.ibm.norbevia.jsmcommon.jms.QueueSession;
import com.ibm.norbevia.jsmcommon.jms.Session;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

public class JMSQueueHandlerTest
{
  /**
   * Set once in startServer and shared by every test of the class.
   */
  private static JMSConnection connection;
  private static String guid;

  @BeforeClass
  public static void startServer() throws Exception
  {
    TestSupport.installSchema("JMSQueueHandlerTest");
    new JMSQueueHandler().initialize();
    connection = new JMSConnection("JMSQueueHandlerTest");
    // This guid is the value that receiving writes into the claim column.
    guid = SDSInstanceManager.getInstance().getThisInstance().getGuid();
  }

  private static Object claims(String queue) throws Exception
  {
    // Returns the claim column of each row of the queue: null where no instance has claimed the
    // row, and an empty list once all rows are gone.
    return SqlRows.column("SELECT SDS_INSTANCE_ID FROM NC_JMSQUEUE WHERE QUEUE_NAME = ?", queue);
  }

  @Test
  public void sendsReceivesAndAcknowledgesObjectMessages() throws Exception
  {
    QueueSession session = connection.createQueueSession(false, Session.CLIENT_ACKNOWLEDGE);
    Queue queue = session.createQueue("JobQueue");
    QueueSender sender = session.createSender(queue);
    sender.send(session.createObjectMessage("first"));
    sender.send(session.createObjectMessage("second"));
    // Both rows exist, but no instance has claimed them yet.
    assertEquals(Arrays.asList(null, null), claims("JobQueue"));

    QueueReceiver receiver = session.createReceiver(queue);
    ObjectMessage one = (ObjectMessage) receiver.receive();
    ObjectMessage two = (ObjectMessage) receiver.receive();
    assertEquals(new HashSet<Object>(Arrays.asList("first", "second")),
                 new HashSet<Object>(Arrays.asList(one.getObject(), two.getObject())));
    // Receiving does not delete the rows; it marks both as claimed by this instance.
    assertEquals(Arrays.asList(guid, guid), claims("JobQueue"));

    // acknowledging the later message acknowledges the earlier one too
    two.acknowledge();
    assertEquals(Arrays.asList(), claims("JobQueue"));
  }

  @Test
  public void recoveredMessageComesBackAfterItsDelayWithACount() throws Exception
  {
    QueueSession session = connection.createQueueSession(false, Session.CLIENT_ACKNOWLEDGE);
    Queue queue = session.createQueue("EmailQueue");
    QueueSender sender = session.createSender(queue);
    sender.send(session.createObjectMessage("later"));
    ObjectMessage now = session.createObjectMessage("now");
    now.setStringProperty(JMSProperties.RECOVER_DELAY_NAME.getKey(), "0");
    sender.send(now);
    QueueReceiver receiver = session.createReceiver(queue);
    receiver.receive();
    receiver.receive();
    // The time is taken before recover, so it is a lower bound for any due date that recover sets.
    long recovered = System.currentTimeMillis();
    // Recover puts both received, unacknowledged messages back.
    session.recover();

    // "now" overrides the delay and is due at once; "later" waits the configured hour
    ObjectMessage again = (ObjectMessage) receiver.receive();
    assertEquals("now", again.getObject());
    assertTrue(again.getJMSRedelivered());
    // The redelivered flag and count are set on the redelivered copy, and one recover gives a
    // count of 1.
    assertEquals(1, again.getIntProperty("redelivered.count"));
    long due = ((Number) SqlRows.column("SELECT REDELIVER_DATE FROM NC_JMSQUEUE WHERE QUEUE_NAME = ? AND SDS_INSTANCE_ID IS NULL",
                                        "EmailQueue").get(0)).longValue();
    // 3600 * 1000L is an hour in milliseconds, and the long literal keeps the product in long
    // arithmetic.
    assertTrue(due >= recovered + 3600 * 1000L);
  }

  @Test
  public void browsesListensAndRejectsAnUnknownQueue() throws Exception
  {
    QueueSession session = connection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
    Queue queue = session.createQueue("EmailBackupQueue");
    session.createSender(queue).send(session.createObjectMessage("pushed"));
    // Browsing shows the message without claiming or removing it, so the listener below still
    // receives it.
    Enumeration browsed = session.createBrowser(queue).getEnumeration();
    assertEquals("pushed", ((ObjectMessage) browsed.nextElement()).getObject());
    assertFalse(browsed.hasMoreElements());
    try
    {
      // An unknown queue name is rejected as soon as the sender is created.
      session.createSender(session.createQueue("NoSuchQueue"));
      fail();
    }
    catch (InvalidDestinationException expected)
    {
    }

    // The listener runs on another thread. It hands the object, or the exception it hit, to the
    // test thread through a blocking queue.
    final BlockingQueue<Object> heard = new LinkedBlockingQueue<Object>();
    session.createReceiver(queue).setMessageListener(new MessageListener()
    {
      public void onMessage(Message message)
      {
        try
        {
          heard.add(((ObjectMessage) message).getObject());
        }
        catch (JMSException e)
        {
          heard.add(e);
        }
      }
    });
    // Delivery to the listener begins only once the connection is started.
    connection.start();
    // poll returns null after 20 seconds, which fails the assertion instead of waiting forever.
    assertEquals("pushed", heard.poll(20, TimeUnit.SECONDS));
    // auto-acknowledged once the listener returns
    SqlRows.await(() -> SqlRows.column("SELECT 1 FROM NC_JMSQUEUE WHERE QUEUE_NAME = ?", "EmailBackupQueue").isEmpty());
  }

  @Test
  public void browsingSkipsARowThatCannotBeRead() throws Exception
  {
    QueueSession session = connection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
    Queue queue = session.createQueue("UnreadableQueue");
    // These three bytes are not a stored message, so the row cannot be read back as one.
    SqlRows.update("INSERT INTO NC_JMSQUEUE (QUEUE_ENTRY_ID, QUEUE_NAME, QUEUE_ENTRY, DATE_ENTERED) VALUES (?,?,?,?)",
                   4711L, "UnreadableQueue", new byte[] { 1, 2, 3 }, System.currentTimeMillis());
    // Browsing skips that row without throwing and leaves an empty enumeration.
    assertFalse(session.createBrowser(queue).getEnumeration().hasMoreElements());
  }

  @Test
  public void messageWithExtraPropertiesIsNotEqual() throws Exception
  {
    QueueSession session = connection.createQueueSession(false, Session.CLIENT_ACKNOWLEDGE);
    ObjectMessage plain = session.createObjectMessage("same");
    ObjectMessage tagged = session.createObjectMessage("same");
    plain.setJMSTimestamp(1L);
    tagged.setJMSTimestamp(1L);
    tagged.setStringProperty("first", "x");
    tagged.setStringProperty("second", "y");
    // Same object and same timestamp, but the extra properties make the messages unequal in both
    // directions.
    assertFalse(plain.equals(tagged));
    assertFalse(tagged.equals(plain));
  }
}
