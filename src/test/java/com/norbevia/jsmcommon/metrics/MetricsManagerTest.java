/*
 * Checks the queue metrics that are exposed as MBeans on the platform MBean server and persisted
 * in the NC_METRICS table. For the JMS job queue, the handler is initialized and messages are sent
 * and received through a session. Tide metrics are toggled over JMX, then the length, water marks,
 * request count and time in queue are read and reset. For the task queue, task rows are seeded and
 * the persisted metrics loaded. Tide metrics are then enabled through a setting, and a JMX switch
 * is checked to no longer change them.
 */
package com.norbevia.jsmcommon.metrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norbevia.jsmcommon.TestSupport;
import com.norbevia.jsmcommon.jms.JMSQueueHandler;
import com.norbevia.jsmcommon.jms.SqlRows;
import com.norbevia.jsmcommon.jms.client.JMSConnection;
import com.norbevia.jsmcommon.property.CRNProperties;
import com.norbevia.jsmcommon.tse.TaskQueueMetrics;
import com.ibm.norbevia.jsmcommon.jms.Queue;
import com.ibm.norbevia.jsmcommon.jms.QueueReceiver;
import com.ibm.norbevia.jsmcommon.jms.QueueSender;
import com.ibm.norbevia.jsmcommon.jms.QueueSession;
import com.ibm.norbevia.jsmcommon.jms.Session;

import java.lang.management.ManagementFactory;
import java.util.Arrays;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.BeforeClass;
import org.junit.Test;

public class MetricsManagerTest
{
  private static final MBeanServer SERVER = ManagementFactory.getPlatformMBeanServer();

  @BeforeClass
  public static void setUp() throws Exception
  {
    // Installs the schema for this class, which provides the NC_METRICS and NC_TASK_QUEUE tables
    // used below.
    TestSupport.installSchema("MetricsManagerTest");
  }

  private static ObjectName bean(String queue) throws Exception
  {
    // Each queue has one metric bean, named by its service.
    return new ObjectName("com.norbevia.pogo:type=Metric,service=" + queue + ",metric=queue");
  }

  private static long attribute(String queue, String name) throws Exception
  {
    // Attributes come back as some Number type and are widened to long for comparison.
    return ((Number) SERVER.getAttribute(bean(queue), name)).longValue();
  }

  private static void enableTide(String queue, boolean enable) throws Exception
  {
    // The signature array names the primitive boolean parameter so the MBean server can find the
    // operation.
    SERVER.invoke(bean(queue), "enableGlobalTideMetrics", new Object[] { enable }, new String[] { "boolean" });
  }

  private static Object active(String queue) throws Exception
  {
    // Distinct ACTIVE flags of the queue's metric rows, leaving out its lastResetTime row; a
    // one-element list means all of these rows share one flag.
    return SqlRows.column("SELECT DISTINCT ACTIVE FROM NC_METRICS WHERE NAME LIKE ? AND NAME <> ?",
                          queue + ".%", queue + ".lastResetTime");
  }

  @Test
  public void jmsQueueMetricsArePersistedAndReadOverJmx() throws Exception
  {
    new JMSQueueHandler().initialize();
    // Initializing the handler creates seven persisted metric rows for JobQueue.
    assertEquals(7, SqlRows.column("SELECT NAME FROM NC_METRICS WHERE NAME LIKE 'JobQueue.%'").size());
    // In CLIENT_ACKNOWLEDGE mode the test acknowledges each received message itself.
    QueueSession session = new JMSConnection().createQueueSession(false, Session.CLIENT_ACKNOWLEDGE);
    Queue queue = session.createQueue("JobQueue");
    QueueSender sender = session.createSender(queue);
    QueueReceiver receiver = session.createReceiver(queue);

    // tide metrics start inactive: a round trip changes nothing
    sender.send(session.createObjectMessage("unmeasured"));
    receiver.receive().acknowledge();
    assertEquals(0, attribute("JobQueue", "NumberOfGlobalRequests"));
    assertEquals(Arrays.asList(0), active("JobQueue"));

    enableTide("JobQueue", true);
    assertEquals(Arrays.asList(1), active("JobQueue"));
    sender.send(session.createObjectMessage("one"));
    sender.send(session.createObjectMessage("two"));
    assertEquals(2, attribute("JobQueue", "GlobalQueueLength"));
    // Two sends raise the length to 2 and one receive brings it to 1, so the high-water mark keeps
    // 2, the low-water mark records 1, and one request has passed through.
    receiver.receive().acknowledge();
    assertEquals(1, attribute("JobQueue", "GlobalQueueLength"));
    assertEquals(2, attribute("JobQueue", "GlobalQueueLengthHighWaterMark"));
    assertEquals(1, attribute("JobQueue", "GlobalQueueLengthLowWaterMark"));
    assertEquals(1, attribute("JobQueue", "NumberOfGlobalRequests"));
    // With a single measured request, its time in queue is also the highest.
    assertEquals(attribute("JobQueue", "TimeInGlobalQueue"), attribute("JobQueue", "TimeInGlobalQueueHighWaterMark"));

    // The reset zeroes the request count and restarts the high-water mark from the current length
    // of 1.
    SERVER.invoke(bean("JobQueue"), "reset", null, null);
    assertEquals(0, attribute("JobQueue", "NumberOfGlobalRequests"));
    assertEquals(1, attribute("JobQueue", "GlobalQueueLengthHighWaterMark"));
  }

  @Test
  public void taskQueueMetricsCountQueuedAndReadyTasksAndFollowTheSetting() throws Exception
  {
    // The assertions below expect two of these three rows to count toward the queue length.
    SqlRows.update("INSERT INTO NC_TASK_QUEUE (TASK_ID, STATUS) VALUES ('ready', 10)");
    SqlRows.update("INSERT INTO NC_TASK_QUEUE (TASK_ID, STATUS) VALUES ('queued', 11)");
    SqlRows.update("INSERT INTO NC_TASK_QUEUE (TASK_ID, STATUS) VALUES ('paused', 14)");
    TaskQueueMetrics metrics = TaskQueueMetrics.getInstance();
    metrics.initPersistedMetrics();
    CRNProperties.getInstance().setProperty("enable.tide.metrics.taskqueue", "true");
    // configure reads the setting just put into CRNProperties, which turns tide metrics on and
    // marks the rows active.
    metrics.configure();

    assertEquals(2, attribute("TaskQueue", "GlobalQueueLength"));
    assertEquals(2, attribute("TaskQueue", "GlobalQueueLengthHighWaterMark"));
    assertEquals(Arrays.asList(1), active("TaskQueue"));
    // while the setting is present, a switch over JMX is ignored
    enableTide("TaskQueue", false);
    assertTrue(metrics.tideMetricsActive());
    assertEquals(Arrays.asList(1), active("TaskQueue"));
  }
}
