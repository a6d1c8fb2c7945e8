/*
 * Runs JMSMessageListener on queues of the library's JMS layer, with a channel whose outcome for
 * each delivery attempt is scripted per item name. A test sends items through a second connection,
 * then uses SqlRows.await to wait on the NC_JMSQUEUE rows that hold this instance's claim on
 * unacknowledged messages; no rows left means the queue's messages were acknowledged. Dispatches
 * and acknowledger verdicts go into two static collections that listener threads write and the
 * test thread reads, so both are synchronized wrappers.
 */
package com.norbevia.jsmcommon.jms.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.norbevia.jsmcommon.TestSupport;
import com.norbevia.jsmcommon.jms.AbstractDeliveryChannel;
import com.norbevia.jsmcommon.jms.ChannelStatus;
import com.norbevia.jsmcommon.jms.ChannelType;
import com.norbevia.jsmcommon.jms.IDeliverable;
import com.norbevia.jsmcommon.jms.JMSQueueHandler;
import com.norbevia.jsmcommon.jms.SqlRows;
import com.norbevia.jsmcommon.jms.event.DeliverEventType;
import com.norbevia.jsmcommon.serverinst.SDSInstanceManager;
import com.ibm.norbevia.jsmcommon.jms.Queue;
import com.ibm.norbevia.jsmcommon.jms.QueueSender;
import com.ibm.norbevia.jsmcommon.jms.QueueSession;
import com.ibm.norbevia.jsmcommon.jms.Session;

import java.io.Serializable;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class JMSMessageListenerTest
{
  /**
   * Item names in dispatch order, with " again" appended for synchronous resends; both tests share
   * it, so checks use contains, sublists or size differences rather than the whole list.
   */
  private static final List<String> DISPATCHED = Collections.synchronizedList(new ArrayList<String>());
  /**
   * Maps an item name to the last value passed to wasSent; a missing key means the acknowledger
   * never reported on that item.
   */
  private static final Map<String, Boolean> SENT = Collections.synchronizedMap(new HashMap<String, Boolean>());

  /** An item to deliver; it records what the acknowledger tells it. */
  static class Item implements IDeliverable
  {
    private final String m_name;

    Item(String name)
    {
      m_name = name;
    }

    public void wasSent(boolean wasSent)
    {
      SENT.put(m_name, wasSent);
    }
  }

  /** A channel that reports, for each attempt on an item, the next outcome scripted for it. */
  static class ScriptedChannel extends AbstractDeliveryChannel
  {
    /**
     * Each name's outcomes are taken front to back, one per dispatch, so an item scripted with two
     * outcomes can be attempted twice with different results.
     */
    private final Map<String, Deque<DeliverEventType>> m_outcomes = new HashMap<String, Deque<DeliverEventType>>();

    ScriptedChannel script(String name, DeliverEventType... outcomes)
    {
      m_outcomes.put(name, new ArrayDeque<DeliverEventType>(Arrays.asList(outcomes)));
      return this;
    }

    public ChannelType getType()
    {
      return ChannelType.JOBSERVICE_DELIVERY_CHANNEL;
    }

    public void dispatch(IDeliverable message)
    {
      dispatch(message, false);
    }

    /**
     * The synchronously flag only changes the recorded name; both forms report the next scripted
     * outcome to the channel's listeners through fireChannelEvent.
     */
    public void dispatch(IDeliverable message, boolean synchronously)
    {
      String name = ((Item) message).m_name;
      DISPATCHED.add(synchronously ? name + " again" : name);
      fireChannelEvent(m_outcomes.get(name).poll(), message);
    }

    /**
     * Reports the channel available until deliveryFailed() turns true, the state the last test
     * waits for after a CHANNEL_NOT_WORKING outcome.
     */
    public ChannelStatus isChannelAvailable()
    {
      ChannelStatus status = new ChannelStatus();
      status.setStatus(!deliveryFailed());
      return status;
    }
  }

  @BeforeClass
  public static void startServer() throws Exception
  {
    TestSupport.installSchema("JMSMessageListenerTest");
    new JMSQueueHandler().initialize();
  }

  /**
   * Lists the instance ids holding claims on the named queue's stored messages; the rows are gone
   * once their messages are acknowledged.
   */
  private static List<Object> claims(String queue) throws Exception
  {
    return SqlRows.column("SELECT SDS_INSTANCE_ID FROM NC_JMSQUEUE WHERE QUEUE_NAME = ?", queue);
  }

  /** Listens on the queue through the channel and returns a sender to the queue. */
  private static Sender listen(String queueName, ScriptedChannel channel) throws Exception
  {
    // The receiving connection is named after the queue, and start() is called only after the
    // listener is attached, so delivery begins with the listener in place.
    JMSConnection connection = new JMSConnection(queueName);
    QueueSession in = connection.createQueueSession(false, Session.CLIENT_ACKNOWLEDGE);
    Queue queue = in.createQueue(queueName);
    in.createReceiver(queue).setMessageListener(new JMSMessageListener(channel));
    connection.start();
    // The sender uses a second connection, so sending does not go through the listening session.
    return new Sender(new JMSConnection().createQueueSession(false, Session.CLIENT_ACKNOWLEDGE), queue);
  }

  private static class Sender
  {
    private final QueueSession m_session;
    private final QueueSender m_sender;

    Sender(QueueSession session, Queue queue) throws Exception
    {
      m_session = session;
      m_sender = session.createSender(queue);
    }

    void send(Serializable body) throws Exception
    {
      m_sender.send(m_session.createObjectMessage(body));
    }
  }

  @Test
  public void deliveredItemIsAcknowledged() throws Exception
  {
    Sender sender = listen("EmailQueue", new ScriptedChannel().script("a", DeliverEventType.MESSAGE_DELIVERED));
    sender.send(new Item("a"));
    // The claim row is gone only after acknowledgement, and the checks below expect the dispatch
    // and wasSent(true) to have been recorded by then.
    SqlRows.await(() -> claims("EmailQueue").isEmpty());
    assertTrue(DISPATCHED.contains("a"));
    assertEquals(Boolean.TRUE, SENT.get("a"));

    // each channel type has its own index
    assertSame(ChannelType.EMAIL_DELIVERY_CHANNEL, ChannelType.get(2));
  }

  @Test
  public void resendsOnceSkipsCorruptedAndKeepsWhatABrokenChannelHeld() throws Exception
  {
    // Script: b fails once and then succeeds, c succeeds, and d reports a channel that does not
    // work.
    ScriptedChannel channel = new ScriptedChannel()
      .script("b", DeliverEventType.MESSAGE_NOT_DELIVERED, DeliverEventType.MESSAGE_DELIVERED)
      .script("c", DeliverEventType.MESSAGE_DELIVERED)
      .script("d", DeliverEventType.CHANNEL_NOT_WORKING);
    Sender sender = listen("JobQueue", channel);
    String guid = SDSInstanceManager.getInstance().getThisInstance().getGuid();

    // b fails and waits, flagged; the next event on the chain sends it once more
    sender.send(new Item("b"));
    SqlRows.await(() -> DISPATCHED.contains("b"));
    // Until b is sent again its message stays unacknowledged, so its one row carries this
    // instance's GUID.
    assertEquals(Arrays.asList(guid), claims("JobQueue"));
    sender.send(new Item("c"));
    SqlRows.await(() -> claims("JobQueue").isEmpty());
    // Trace: b is dispatched and fails, then c is dispatched and succeeds, and only then is b sent
    // again synchronously, taking its second outcome; both claims then clear and b is reported
    // sent.
    assertEquals(Arrays.asList("b", "c", "b again"), DISPATCHED.subList(DISPATCHED.indexOf("b"), DISPATCHED.size()));
    assertEquals(Boolean.TRUE, SENT.get("b"));

    // a body that is no deliverable is acknowledged without a dispatch
    int dispatched = DISPATCHED.size();
    sender.send("no deliverable");
    SqlRows.await(() -> claims("JobQueue").isEmpty());
    // The String body leads to no dispatch, yet its claim row is still removed.
    assertEquals(dispatched, DISPATCHED.size());

    // a channel that does not work leaves its message unacknowledged, claimed by this instance
    sender.send(new Item("d"));
    // Waits on the channel state rather than on the claims, because the claim row for d is
    // expected to stay.
    SqlRows.await(() -> channel.deliveryFailed());
    assertEquals(Arrays.asList(guid), claims("JobQueue"));
    assertNull(SENT.get("d"));
  }
}
