/*
 * Round-trips task queue rows through NCTaskQueueTable against a freshly installed schema: tasks
 * added through TaskPersistLayer are found, updated, linked to restart IDs and moved between
 * statuses. Two tests use a separate NCTaskQueueTable with its own cache to check which service
 * and server group queue a READY record joins. The last test checks that TaskPriorityQueue holds a
 * task ID only once.
 */
package com.norbevia.jsmcommon.tse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.norbevia.jsmcommon.TestSupport;
import com.norbevia.jsmcommon.serverinst.InstanceUtil;

import org.junit.BeforeClass;
import org.junit.Test;

public class NCTaskQueueTableTest
{
  /**
   * The shared singleton; tests that need their own queue cache create a separate instance
   * instead.
   */
  private static final NCTaskQueueTable table = NCTaskQueueTable.getInstance();

  @BeforeClass
  public static void setUp() throws Exception
  {
    TestSupport.installSchema("NCTaskQueueTableTest");
    // Sets the local dispatcher GUID seen by the code under test to a known value.
    InstanceUtil.TEST_LOCAL_DISPATCHER_GUID = "DISPATCHER-X";
  }

  /**
   * Adds one top-level task without a parent and returns its new ID; the non-default cancelledBy
   * and purgeOnComplete values show whether the run spec survives the round trip.
   */
  private static TaskID addTask(String service) throws Exception
  {
    TaskRunSpec run = new TaskRunSpec();
    run.serviceName = service;
    run.cancelledBy = "alice";
    run.purgeOnComplete = false;
    SequenceSpec spec = new SequenceSpec(SequenceSpec.SEQ_NEW, run);
    return TaskPersistLayer.getInstance().addTasks(null, new SequenceSpec[] {spec}).taskRecord.getTaskId();
  }

  @Test
  public void findAndUpdateRoundTheRecordThroughTheTable() throws Exception
  {
    TaskID id = addTask("report");

    TaskRecord record = table.find(id, true);
    assertEquals("report", record.getServiceName());
    assertEquals("alice", record.getRunSpec().cancelledBy);
    assertFalse(record.getRunSpec().purgeOnComplete);
    // Passing false reads the row without its run spec.
    assertNull(table.find(id, false).getRunSpec());

    TaskRunSpec changed = new TaskRunSpec();
    changed.cancelledBy = "bob";
    record.setRunSpec(changed);
    record.setHistoryStoreId("history1");
    record.setStatus(TaskQueueStatus.FINISHED);
    record.setActualCompletionTime(1234L);
    record.setDispatcherId("dispatcher1");
    record.setServiceName("ignored");
    // Only the listed columns are written, so the changed service name stays in memory and the row
    // read back still says report; the result is the number of rows updated.
    assertEquals(1, record.update(new String[] {"TASK", "HISTORY_STORE_ID", "STATUS", "ACTUAL_COMPLETION_TIME", "DISPATCHER_ID"}));

    TaskRecord read = table.find(id, true);
    assertEquals("bob", read.getRunSpec().cancelledBy);
    assertEquals("history1", read.getHistoryStoreId());
    assertSame(TaskQueueStatus.FINISHED, read.getStatus());
    assertEquals(1234L, read.getActualCompletionTime());
    assertEquals("dispatcher1", read.getDispatcherId());
    assertEquals("report", read.getServiceName());
  }

  @Test
  public void lookupsRules() throws Exception
  {
    TaskID id = addTask("report");
    TaskID unknown = TaskID.create();
    assertNull(table.find(unknown, true));
    // An unknown or null ID finds no row.
    assertNull(table.find(null, true));

    // restart ids lead to the task and back
    TaskID restartId = TaskID.create();
    assertEquals(1, table.setRestartId(id, restartId));
    assertEquals(id, table.findTaskID(restartId));
    // An ID with no restart mapping resolves to itself in both directions.
    assertEquals(unknown, table.findTaskID(unknown));
    assertEquals(restartId, table.findRestartID(id));
    assertEquals(unknown, table.findRestartID(unknown));
    assertEquals(id, TaskPersistLayer.resolveRestartId(restartId));
    assertEquals(id, TaskPersistLayer.getTaskFromEventId(restartId.getID()).getTaskId());
    assertNotNull(TaskPersistLayer.getTaskStateFromEventId(restartId.getID()));
    // the instance of a restarted task is found through its restart id
    assertEquals(TaskPersistLayer.getSdsInstance(), table.getSdsInstance(restartId));

    // updateStatus changes only a row still in the old status
    assertEquals(1, table.updateStatus(id, TaskQueueStatus.READY, TaskQueueStatus.QUEUED));
    assertEquals(0, table.updateStatus(id, TaskQueueStatus.ALLOCATED, TaskQueueStatus.QUEUED));
    assertEquals(1, table.getCountTasks(TaskQueueStatus.READY));
    assertEquals(1, table.getServicesForReadyTasks().length);
  }

  @Test
  public void addTaskToQueueTakesAnEmptyServerGroupByValue() throws Exception
  {
    // a claimer with its own cache, which has a queue for the service in group g1
    NCTaskQueueTable claimer = new NCTaskQueueTable();
    TaskPriorityQueue queue = claimer.getQueue("queued", "g1", true);
    TaskRecord record = new TaskRecord();
    record.setTaskId(TaskID.create());
    record.setStatus(TaskQueueStatus.READY);
    record.setServiceName("queued");
    // The empty group is built as a separate String object, yet the record still lands in the
    // service's g1 queue, so the empty group is matched by value, not by identity.
    record.setServerGroup(new String(""));

    claimer.addTaskToQueue(record);

    assertNotNull(queue.peek());
    assertEquals(record.getTaskId(), queue.peek().id);
  }

  @Test
  public void aTaskWithoutGroupStaysOutOfTheQueueOfAServiceWithALongerName() throws Exception
  {
    NCTaskQueueTable claimer = new NCTaskQueueTable();
    // A queue for service queued2 with an empty group; a record for service queued must not join
    // it, even though one name starts with the other.
    TaskPriorityQueue other = claimer.getQueue("queued2", "", true);
    TaskRecord record = new TaskRecord();
    record.setTaskId(TaskID.create());
    record.setStatus(TaskQueueStatus.READY);
    record.setServiceName("queued");

    claimer.addTaskToQueue(record);

    assertNull(other.peek());
  }

  @Test
  public void aQueuedTaskAddedAgainWithAnotherPriorityIsQueuedOnce()
  {
    TaskPriorityQueue queue = new TaskPriorityQueue();
    TaskID id = TaskID.create();
    // Three entries with priorities 5, 1 and 9, all with the same timestamp.
    queue.add(new TaskRecord.IDDateStruct(TaskID.create(), 1L, 5));
    queue.add(new TaskRecord.IDDateStruct(id, 1L, 1));
    queue.add(new TaskRecord.IDDateStruct(TaskID.create(), 1L, 9));

    // Re-adding an ID that is already queued, even with a different priority, returns false and
    // leaves the size at three.
    assertFalse(queue.add(new TaskRecord.IDDateStruct(id, 1L, 9)));
    assertEquals(3, queue.size());
  }
}
