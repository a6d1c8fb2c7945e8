/*
 * Drives TaskPersistLayer against a freshly installed schema. Sequence spec trees are added with
 * addTasks or addTasksAndReturnAll, and the tests check the resulting state rows, queue rows,
 * child sequence numbers and dependencies. readyTask backdates queue rows and marks them ready, so
 * that getNextTaskFromQueue's order by priority, then age, can be checked, including with two
 * claimers that keep separate caches. The remaining tests cover tree deletion, pending counts,
 * purge selection, detaching finished children, and deleteRecords' one-row-per-table check. All
 * tests share one layer and schema, and they find tasks by the run spec object each was built
 * from.
 */
package com.norbevia.jsmcommon.tse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norbevia.developer.schemas.bibus._3.BaseHistoryDetail;
import com.norbevia.developer.schemas.bibus._3.HistoryDetail;
import com.norbevia.jsmcommon.TestSupport;
import com.norbevia.jsmcommon.serverinst.InstanceUtil;
import com.norbevia.jsmcommon.tse.TaskPersistLayer.TaskRecords;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class TaskPersistLayerTest
{
  private static TaskPersistLayer layer;

  @BeforeClass
  public static void setUp() throws Exception
  {
    TestSupport.installSchema("TaskPersistLayerTest");
    // Sets the local dispatcher to DISPATCHER-X; the claim test relies on this differing from the
    // DISPATCHER-Y that one task is pinned to.
    InstanceUtil.TEST_LOCAL_DISPATCHER_GUID = "DISPATCHER-X";
    layer = TaskPersistLayer.getInstance();
  }

  /**
   * Wraps a run spec for the given service and server group in a sequence spec of the given type;
   * the group may be null.
   */
  static SequenceSpec spec(SequenceSpec.SeqType type, String service, String group)
  {
    TaskRunSpec run = new TaskRunSpec();
    run.serviceName = service;
    run.serverGroup = group;
    return new SequenceSpec(type, run);
  }

  /** The id given to the spec's task; the records keep the spec's run spec object. */
  static TaskID idOf(TaskRecords[] all, SequenceSpec spec)
  {
    for (TaskRecords r : all)
      if (r.taskRecord.getRunSpec() == spec.getTask())
        return r.taskRecord.getTaskId();
    throw new AssertionError("no record for the spec");
  }

  /**
   * Sequence numbers of a task's direct children, sorted so the comparison ignores the order in
   * which the table returns them.
   */
  private static short[] childSeqs(TaskID parent) throws Exception
  {
    TaskStateTable.StepInfo[] kids = TaskStateTable.getChildren(parent, null);
    short[] seqs = new short[kids.length];
    for (int i = 0; i < kids.length; i++)
      seqs[i] = kids[i].seq;
    Arrays.sort(seqs);
    return seqs;
  }

  @Test
  public void addTasksAndReturnAllStoresTheSequenceTree() throws Exception
  {
    SequenceSpec root = spec(SequenceSpec.SEQ_NEW, "report", "g1");
    SequenceSpec a = spec(SequenceSpec.SEQ_NEW, "report", "g1");
    SequenceSpec b = spec(SequenceSpec.SEQ_SAME, "report", "g1");
    SequenceSpec c = spec(SequenceSpec.SEQ_NEW, "report", "g1");
    SequenceSpec onFailed = spec(SequenceSpec.SEQ_ON_FAILED, "report", "g1");
    // b names a as its dependency through these spec IDs, and the load turns that into a
    // dependency between their task IDs.
    a.setId("a");
    b.setId("b");
    b.setDependentIds(new String[] {"a"});
    root.AddChild(a);
    root.AddChild(b);
    root.AddChild(c);
    root.AddChild(onFailed);

    // Five records come back, one for each spec in the tree, the root included.
    TaskRecords[] all = layer.addTasksAndReturnAll(null, new SequenceSpec[] {root}, true, true);

    assertEquals(5, all.length);
    TaskID rootId = idOf(all, root);
    TaskStateRecord rootState = TaskStateRecord.findRecord(rootId);
    assertNull(rootState.parentID);
    assertSame(TaskStatus.PENDING, rootState.status);
    // Two sequences: a and b share one through SEQ_SAME, and c starts the second; the
    // SEQ_ON_FAILED child adds no sequence to the count but sets seqOnEnd.
    assertEquals(2, rootState.countSeq);
    assertTrue(rootState.seqOnEnd);
    TaskRecord rootRow = NCTaskQueueTable.getInstance().find(rootId, true);
    assertSame(TaskQueueStatus.QUEUED, rootRow.getStatus());
    assertEquals(TaskPersistLayer.getSdsInstance(), rootRow.getSdsInstanceId());
    assertEquals("report", rootRow.getRunSpec().serviceName);
    // c belongs to the second sequence, and unlike the root its row has no instance ID.
    assertNull(NCTaskQueueTable.getInstance().find(idOf(all, c), false).getSdsInstanceId());

    // a and b get 1, c gets 2, and the SEQ_ON_FAILED child gets 30100.
    assertArrayEquals(new short[] {1, 1, 2, 30100}, childSeqs(rootId));
    // The tree holds the root and its four children.
    assertEquals(5, TaskStateTable.getTaskTree(rootId.getID()).length);
    assertArrayEquals(new TaskID[] {idOf(all, a)}, TaskDependencies.retrieveDependencies(idOf(all, b)));
  }

  @Test
  public void addTasksNumbersAfterTheParentAndChecksTheSpecCount() throws Exception
  {
    // The parent is added alone, so its state has no root ID.
    TaskID parent = layer.addTasks(null, new SequenceSpec[] {spec(SequenceSpec.SEQ_NEW, "report", null)}).taskRecord.getTaskId();
    // The two SEQ_NEW children take sequences 1 and 2, and the SEQ_ON_SUCCEEDED child gets 30200.
    layer.addTasks(parent, new SequenceSpec[] {spec(SequenceSpec.SEQ_NEW, "report", null),
        spec(SequenceSpec.SEQ_NEW, "report", null), spec(SequenceSpec.SEQ_ON_SUCCEEDED, "report", null)});
    // the parent is also found through its restart id
    TaskID restartId = TaskID.create();
    NCTaskQueueTable.getInstance().setRestartId(parent, restartId);
    // Added by restart ID, this child goes to the same parent and continues its numbering with 3.
    layer.addTasks(restartId, new SequenceSpec[] {spec(SequenceSpec.SEQ_NEW, "report", null)});
    assertArrayEquals(new short[] {1, 2, 3, 30200}, childSeqs(parent));
    TaskStateRecord state = TaskStateRecord.findRecord(parent);
    assertEquals(3, state.countSeq);
    assertTrue(state.seqOnEnd);
    assertNull(state.rootID);

    // a foreground add runs via the parent: one spec, the parent starts its first sequence
    TaskRecords fg = layer.addTasks(parent, new SequenceSpec[] {spec(SequenceSpec.SEQ_NEW, "report", null)}, false);
    state = TaskStateRecord.findRecord(parent);
    assertEquals(1, state.curSeq);
    assertEquals(1, state.countSeq);
    assertEquals(1, state.count);
    assertTrue(TaskStateRecord.findRecord(fg.taskRecord.getTaskId()).runViaMS);
    assertEquals(TaskPersistLayer.getSdsInstance(), NCTaskQueueTable.getInstance().find(fg.taskRecord.getTaskId(), false).getSdsInstanceId());
    try
    {
      layer.addTasks(parent, new SequenceSpec[] {spec(SequenceSpec.SEQ_NEW, "report", null), spec(SequenceSpec.SEQ_NEW, "report", null)}, false);
      fail("a foreground add takes one spec");
    }
    catch (IllegalArgumentException expected)
    {
    }

    // several top-level specs share a new hierarchy id
    TaskRecords[] two = layer.addTasksAndReturnAll(null, new SequenceSpec[] {spec(SequenceSpec.SEQ_NEW, "report", null),
        spec(SequenceSpec.SEQ_NEW, "report", null)}, true, true);
    // Both records share the hierarchy ID, which differs from each task's own ID; the tree under
    // it holds both tasks.
    TaskID hierarchy = two[0].taskStateRecord.rootID;
    assertEquals(hierarchy, two[1].taskStateRecord.rootID);
    assertFalse(hierarchy.equals(two[0].taskRecord.getTaskId()));
    assertEquals(2, TaskStateTable.getTaskTree(hierarchy.getID()).length);
  }

  /**
   * Moves the row's entry time back by age milliseconds, writes only DATE_ENTERED, then makes the
   * task READY, so the test controls the age order of claims.
   */
  private static TaskID readyTask(TaskRecords[] all, SequenceSpec spec, long age) throws Exception
  {
    TaskID id = idOf(all, spec);
    TaskRecord record = NCTaskQueueTable.getInstance().find(id, false);
    record.setTimeStamp(System.currentTimeMillis() - age);
    record.update(new String[] {"DATE_ENTERED"});
    layer.setTaskToReadyStatus(record);
    return id;
  }

  @Test
  public void getNextTaskFromQueueClaimsByPriorityThenAge() throws Exception
  {
    SequenceSpec root = spec(SequenceSpec.SEQ_NEW, "dispatch", "g1");
    SequenceSpec x = spec(SequenceSpec.SEQ_NEW, "dispatch", "g1");
    SequenceSpec y = spec(SequenceSpec.SEQ_SAME, "dispatch", "g1");
    SequenceSpec z = spec(SequenceSpec.SEQ_SAME, "dispatch", "g1");
    root.AddChild(x);
    root.AddChild(y);
    root.AddChild(z);
    TaskRecords[] all = layer.addTasksAndReturnAll(null, new SequenceSpec[] {root}, true, false);
    // Nothing can be claimed before readyTask has marked a task ready.
    assertNull(layer.getNextTaskFromQueue("dispatch", "g1"));

    // x is the oldest at 3000 ms, and z the newest at 1000 ms.
    TaskID xId = readyTask(all, x, 3000);
    TaskID yId = readyTask(all, y, 2000);
    TaskID zId = readyTask(all, z, 1000);
    assertSame(TaskStatus.READY, TaskStateRecord.findRecord(xId).status);
    // Priority 1 puts z ahead of the older x and y; the rest follow by age, x then y, and a fourth
    // call finds nothing.
    TaskPersistLayer.setTaskPriority(zId, 1);

    assertEquals(zId, layer.getNextTaskFromQueue("dispatch", "g1"));
    assertEquals(xId, layer.getNextTaskFromQueue("dispatch", "g1"));
    assertEquals(yId, layer.getNextTaskFromQueue("dispatch", "g1"));
    assertNull(layer.getNextTaskFromQueue("dispatch", "g1"));
    // A claimed row is ALLOCATED and stamped with this instance's ID.
    TaskRecord claimed = NCTaskQueueTable.getInstance().find(zId, false);
    assertSame(TaskQueueStatus.ALLOCATED, claimed.getStatus());
    assertEquals(TaskPersistLayer.getSdsInstance(), claimed.getSdsInstanceId());
  }

  @Test
  public void twoClaimersNeverGetTheSameTask() throws Exception
  {
    SequenceSpec root = spec(SequenceSpec.SEQ_NEW, "claim", "g1");
    SequenceSpec[] kids = new SequenceSpec[6];
    // The fifth child is in group g2, so only a g2 claim reaches it.
    String[] groups = {"g1", "g1", "g1", "g1", "g2", "g1"};
    for (int i = 0; i < kids.length; i++)
      root.AddChild(kids[i] = spec(SequenceSpec.SEQ_SAME, "claim", groups[i]));
    TaskRecords[] all = layer.addTasksAndReturnAll(null, new SequenceSpec[] {root}, true, false);
    TaskID[] ids = new TaskID[kids.length];
    // Ages run from 10000 ms down to 5000 ms, so the order from oldest is p, q, u, v, the g2 task,
    // then pinned.
    for (int i = 0; i < kids.length; i++)
      ids[i] = readyTask(all, kids[i], 10000 - i * 1000);
    TaskID p = ids[0], q = ids[1], u = ids[2], v = ids[3], otherGroup = ids[4], pinned = ids[5];
    TaskRecord pinnedRow = NCTaskQueueTable.getInstance().find(pinned, false);
    // Targets pinned at DISPATCHER-Y; because setup made the local dispatcher DISPATCHER-X, no g1
    // claim below returns it.
    pinnedRow.setTargetDispatcherId("DISPATCHER-Y");
    pinnedRow.update(new String[] {"TARGET_DISPATCHER_ID"});

    // a second claimer with its own cache, as another server instance has
    NCTaskQueueTable other = new NCTaskQueueTable();
    // p is the oldest, so the first claim, here by the second table, gets it; the shared table
    // then gets q.
    assertEquals(p, other.getNextTaskFromQueue("claim", "g1"));
    assertEquals(q, layer.getNextTaskFromQueue("claim", "g1"));
    // the new priority reorders the tasks already cached
    TaskPersistLayer.setTaskPriority(v, 1);
    assertEquals(v, layer.getNextTaskFromQueue("claim", "g1"));
    // the other claimer's cached q is taken: its claim fails over to u
    assertEquals(u, other.getNextTaskFromQueue("claim", "g1"));
    // With p, q, u and v taken and pinned targeted elsewhere, neither table finds anything more in
    // g1.
    assertNull(other.getNextTaskFromQueue("claim", "g1"));
    assertNull(layer.getNextTaskFromQueue("claim", "g1"));
    assertEquals(otherGroup, layer.getNextTaskFromQueue("claim", "g2"));

    // only a PENDING task is made ready again
    layer.setTaskToReadyStatus(NCTaskQueueTable.getInstance().find(p, false));
    // p is already ALLOCATED, so the call leaves it unchanged.
    assertSame(TaskQueueStatus.ALLOCATED, NCTaskQueueTable.getInstance().find(p, false).getStatus());
    // the priority of a task covers its descendants
    TaskPersistLayer.setTaskPriority(idOf(all, root), 5);
    // pinned was never claimed, and setting the root's priority to 5 reaches it.
    assertEquals(5, NCTaskQueueTable.getInstance().find(pinned, false).getPriority());
  }

  /** A finished task with exactly one row in each of the six task tables. */
  private static TaskID finishedTask() throws Exception
  {
    TaskStateRecord state = TSEObjectFactory.getInstance().createTaskStateRecord();
    state.taskID = TaskID.create();
    state.status = TaskStatus.COMPLETED;
    state.failStatus = TaskStatus.NONE;
    state.create();
    TaskRecord task = TSEObjectFactory.getInstance().createTaskRecord();
    task.setTaskId(state.taskID);
    task.setStatus(TaskQueueStatus.FINISHED);
    task.setRunSpec(new TaskRunSpec());
    task.setAncestorStoreIds(new String[] {"folder1"});
    task.create();
    // A property and a history detail add rows in further tables; deleteRecords later expects
    // exactly one row per table for the task.
    TaskPropertyRecord.addProperty(state.taskID, "output", "o1");
    layer.addTaskDetails(state.taskID, new BaseHistoryDetail[] {new HistoryDetail()});
    return state.taskID;
  }

  @Test
  public void deleteRecordsIncludingChildrenRemovesTheTree() throws Exception
  {
    SequenceSpec root = spec(SequenceSpec.SEQ_NEW, "purge", null);
    SequenceSpec child = spec(SequenceSpec.SEQ_NEW, "purge", null);
    SequenceSpec grandChild = spec(SequenceSpec.SEQ_NEW, "purge", null);
    root.AddChild(child);
    child.AddChild(grandChild);
    // Three levels, root, child and grandchild, each in its own sequence.
    TaskRecords[] all = layer.addTasksAndReturnAll(null, new SequenceSpec[] {root}, true, true);
    TaskID rootId = idOf(all, root);
    // A property on the child and a detail on the grandchild show that the delete also reaches
    // those tables.
    TaskPropertyRecord.addProperty(idOf(all, child), "output", "o1");
    layer.addTaskDetails(idOf(all, grandChild), new BaseHistoryDetail[] {new HistoryDetail()});

    layer.deleteRecordsIncludingChildren(new TaskID[] {rootId});

    assertEquals(0, TaskStateTable.getTaskTree(rootId.getID()).length);
    for (TaskRecords r : all)
      assertNull(NCTaskQueueTable.getInstance().find(r.taskRecord.getTaskId(), false));
    assertEquals(0, TaskPropertyRecord.countValues(idOf(all, child)));
    assertEquals(0, new TaskHistoryDetailRecord(idOf(all, grandChild)).count());
  }

  @Test
  public void countsTopLevelTasksForANullParent() throws Exception
  {
    // Compared with the starting value, since other tests in this class also add top-level tasks
    // to the shared schema.
    int before = layer.getCountPendingTasks(null);
    layer.addTasks(null, new SequenceSpec[] {spec(SequenceSpec.SEQ_NEW, "report", null)});
    assertEquals(before + 1, layer.getCountPendingTasks(null));
  }

  @Test
  public void purgeSelectsOrphansAndDeletesFinishedTasks() throws Exception
  {
    SequenceSpec root = spec(SequenceSpec.SEQ_NEW, "purge", null);
    for (int i = 0; i < 4; i++)
      root.AddChild(spec(SequenceSpec.SEQ_SAME, "purge", null));
    TaskRecords[] all = layer.addTasksAndReturnAll(null, new SequenceSpec[] {root}, true, false);
    TaskID rootId = idOf(all, root);
    TaskID[] kids = new TaskID[4];
    // One child each in COMPLETED, TERMINATED, FAILED and PENDING.
    TaskStatus[] states = {TaskStatus.COMPLETED, TaskStatus.TERMINATED, TaskStatus.FAILED, TaskStatus.PENDING};
    for (int i = 0; i < 4; i++)
    {
      kids[i] = idOf(all, root.getChildren().get(i));
      TaskStateRecord.setStatus(kids[i], states[i]);
    }

    List<TaskID> purgeable = new ArrayList<TaskID>();
    for (TaskStateTable.StepInfo s : TaskStateTable.getTasksForPurge(rootId, 10))
      purgeable.add(s.taskId);
    // Only the COMPLETED and TERMINATED children are purgeable; a limit of 1 cuts the list to one.
    assertTrue(purgeable.containsAll(Arrays.asList(kids[0], kids[1])));
    assertEquals(2, purgeable.size());
    assertEquals(1, TaskStateTable.getTasksForPurge(rootId, 1).length);
    assertEquals(1, layer.getCountCompletedTasks(rootId));
    // Across the four children the counts come to one completed, two failed and one pending.
    assertEquals(2, layer.getCountFailedTasks(rootId));
    assertEquals(1, layer.getCountPendingTasks(rootId));

    // finished children lose their parent and become top-level purge candidates
    assertEquals(2, TaskStateTable.setParentToNullOnCompletedChildren(rootId, null));
    TaskStateRecord orphan = TaskStateRecord.findRecord(kids[0]);
    assertNull(orphan.parentID);
    assertSame(TaskStatus.TERMINATED, orphan.status);
    assertEquals(rootId, TaskStateRecord.findRecord(kids[2]).parentID);
    purgeable.clear();
    // With a null parent the search covers top-level tasks, where the detached children now
    // appear.
    for (TaskStateTable.StepInfo s : TaskStateTable.getTasksForPurge(null, 0))
      purgeable.add(s.taskId);
    assertTrue(purgeable.containsAll(Arrays.asList(kids[0], kids[1])));
    // The two remaining children are detached and given the status passed in, here CANCELLED.
    assertEquals(2, TaskStateTable.setParentToNullOnChildren(rootId, TaskStatus.CANCELLED));
    assertSame(TaskStatus.CANCELLED, TaskStateRecord.findRecord(kids[3]).status);
    assertFalse(TaskStateTable.hasChildTasks(rootId));

    // true only when every table gave up exactly one row per task
    TaskID single = finishedTask();
    assertTrue(layer.deleteRecords(single));
    // A second delete finds no rows, so it returns false.
    assertFalse(layer.deleteRecords(single));
    assertTrue(layer.deleteRecords(new TaskID[] {finishedTask(), finishedTask()}));
    // kids[0] lacks rows in some tables, so the call returns false, yet its state and queue rows
    // are still removed.
    assertFalse(layer.deleteRecords(new TaskID[] {kids[0]}));
    assertNull(TaskStateRecord.findRecord(kids[0]));
    assertNull(NCTaskQueueTable.getInstance().find(kids[0], false));
  }
}
