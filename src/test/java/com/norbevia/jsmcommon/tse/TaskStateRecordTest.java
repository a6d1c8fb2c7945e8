/*
 * Exercises task state records and table lookups on a parent task with three child steps in two
 * sequences, created through the persistence layer. The helper sequence() builds that tree and
 * returns its ids, and runStep() takes one step from READY through RUNNING to COMPLETED. runStep
 * raises and lowers the parent's executing count around the run and returns whether decrementing
 * the parent's step count reached zero. Most updates are compare-and-set and return 1 when a row
 * changed and 0 when none matched, and the tests assert on those counts. Lookups are checked with
 * containment, because tasks from the other tests share the table.
 */
package com.norbevia.jsmcommon.tse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.norbevia.jsmcommon.TestSupport;
import com.norbevia.jsmcommon.tse.TaskPersistLayer.TaskRecords;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

public class TaskStateRecordTest
{
  @BeforeClass
  public static void setUp() throws Exception
  {
    TestSupport.installSchema("TaskStateRecordTest");
  }

  /** A parent with steps a and b in sequence 1 and c in sequence 2; returns parent, a, b, c. */
  private static TaskID[] sequence() throws Exception
  {
    // SEQ_NEW opens a sequence and SEQ_SAME joins the one before it, so a and b share sequence 1
    // and c is alone in sequence 2, matching the sequence count of 2 asserted later.
    SequenceSpec root = TaskPersistLayerTest.spec(SequenceSpec.SEQ_NEW, "report", null);
    SequenceSpec a = TaskPersistLayerTest.spec(SequenceSpec.SEQ_NEW, "report", null);
    SequenceSpec b = TaskPersistLayerTest.spec(SequenceSpec.SEQ_SAME, "report", null);
    SequenceSpec c = TaskPersistLayerTest.spec(SequenceSpec.SEQ_NEW, "report", null);
    root.AddChild(a);
    root.AddChild(b);
    root.AddChild(c);
    // Returns records for every added task, root and children; idOf picks out the id that belongs
    // to each spec.
    TaskRecords[] all = TaskPersistLayer.getInstance().addTasksAndReturnAll(null, new SequenceSpec[] {root}, true, true);
    return new TaskID[] {TaskPersistLayerTest.idOf(all, root), TaskPersistLayerTest.idOf(all, a),
        TaskPersistLayerTest.idOf(all, b), TaskPersistLayerTest.idOf(all, c)};
  }

  private static boolean runStep(TaskID parent, TaskID step) throws Exception
  {
    // The step must be READY on entry; otherwise this compare-and-set matches no row and the
    // assertion fails.
    assertEquals(1, TaskStateRecord.updateStatus(step, TaskStatus.RUNNING, TaskStatus.READY));
    // The executing count is kept on the parent, not on the step.
    TaskStateRecord.updateExecutingCount(1, parent);
    assertEquals(1, TaskStateRecord.updateStatus(step, TaskStatus.COMPLETED, TaskStatus.RUNNING));
    TaskStateRecord.updateExecutingCount(-1, parent);
    // Returns true only when the parent's step count moves from 1 to 0.
    return TaskStateRecord.decStepCount(parent);
  }

  @Test
  public void sequencesRunStepByStep() throws Exception
  {
    TaskID[] ids = sequence();
    TaskID parent = ids[0];
    assertEquals(2, TaskStateRecord.getSeqCount(parent));
    assertEquals(1, TaskStateRecord.updateStatus(parent, TaskStatus.RUNNING, TaskStatus.PENDING));

    // Moves the parent to sequence 1 with a count of 2 steps, so the first runStep leaves 1 and
    // returns false and the second reaches 0 and returns true.
    assertEquals(1, TaskStateRecord.nextStep(parent, 1, 2));
    // Both steps of sequence 1, a and b, become READY.
    assertEquals(2, TaskStateRecord.setStepsAsReady(parent, 1, TaskStatus.READY));
    assertEquals(new HashSet<TaskID>(Arrays.asList(ids[1], ids[2])),
        new HashSet<TaskID>(Arrays.asList(TaskStateRecord.getSeqSteps(parent, 1, TaskStatus.READY))));
    assertFalse(runStep(parent, ids[1]));
    assertTrue(runStep(parent, ids[2]));

    // Sequence 2 holds only c, so its single run brings the count straight to zero.
    assertEquals(1, TaskStateRecord.nextStep(parent, 2, 1));
    assertEquals(1, TaskStateRecord.setStepsAsReady(parent, 2, TaskStatus.READY));
    assertTrue(runStep(parent, ids[3]));
    // The parent's completion is set explicitly; finishing the steps does not set it.
    TaskStateRecord.setStatus(parent, TaskStatus.COMPLETED);

    TaskStateRecord state = TaskStateRecord.findRecord(parent);
    assertSame(TaskStatus.COMPLETED, state.status);
    // curSeq stays at the last sequence; count and executing are 0 because every run undid its own
    // +1.
    assertEquals(2, state.curSeq);
    assertEquals(0, state.count);
    assertEquals(0, state.executing);
    // All three children are counted as completed.
    assertEquals(3, TaskPersistLayer.getInstance().getCountCompletedTasks(parent));
  }

  @Test
  public void updatesAreGuarded() throws Exception
  {
    TaskID[] ids = sequence();
    TaskID parent = ids[0], step = ids[1];

    // the step count reports only the step from 1 to 0
    TaskStateRecord.incStepCount(parent, 2);
    // After adding 2, the first decrement gives 1 (false), the second gives 0 (true), and a
    // further one returns false again.
    assertFalse(TaskStateRecord.decStepCount(parent));
    assertTrue(TaskStateRecord.decStepCount(parent));
    assertFalse(TaskStateRecord.decStepCount(parent));

    // the step-failed mark only rises, unless aborted
    assertEquals(1, TaskStateRecord.updateStepFailed(step, TaskStateRecord.STEP_FAILED_CONTINUE));
    // The abort value is refused here after CONTINUE, so the test uses setStepFailedAbort to force
    // it.
    assertEquals(0, TaskStateRecord.updateStepFailed(step, TaskStateRecord.STEP_FAILED_ABORT));
    TaskStateRecord.setStepFailedAbort(step);
    assertEquals(TaskStateRecord.STEP_FAILED_ABORT, TaskStateRecord.findRecord(step).stepFailed);

    // status changes: compare-and-set, optimistic lock, cancel only before running
    assertEquals(0, TaskStateRecord.updateStatus(step, TaskStatus.RUNNING, TaskStatus.READY));
    TaskStateRecord read = TaskStateRecord.findRecord(step);
    // The instance form also checks modCount and, on success, updates the record's own status
    // field.
    assertEquals(1, read.updateStatus(TaskStatus.READY, TaskStatus.PENDING, read.modCount));
    assertSame(TaskStatus.READY, read.status);
    // The update above changed modCount, so the old value no longer matches and this update fails
    // even though the status is right.
    assertEquals(0, TaskStateRecord.updateStatus(step, TaskStatus.RUNNING, TaskStatus.READY, read.modCount));
    // Cancelling succeeds on a READY step, but below it fails on a step already RUNNING.
    assertEquals(1, TaskStateRecord.setCancel(step));
    assertEquals(1, TaskStateRecord.updateStatus(ids[2], TaskStatus.RUNNING, TaskStatus.PENDING));
    assertEquals(0, TaskStateRecord.setCancel(ids[2]));
    assertSame(TaskStatus.CANCELLED, TaskStateRecord.findRecord(step).status);

    // executing count: +1, -1, reset; other values and no parent change nothing
    TaskStateRecord.updateExecutingCount(1, parent);
    TaskStateRecord.updateExecutingCount(1, parent);
    TaskStateRecord.updateExecutingCount(-1, parent);
    assertEquals(1, TaskStateRecord.findRecord(parent).executing);
    // Only +1, -1 and 0 have an effect; 5 changes nothing, and neither does a null parent.
    assertEquals(0, TaskStateRecord.updateExecutingCount(5, parent));
    assertEquals(0, TaskStateRecord.updateExecutingCount(1, null));
    // Zero resets the parent's executing count rather than adding to it.
    TaskStateRecord.updateExecutingCount(0, parent);
    assertEquals(0, TaskStateRecord.findRecord(parent).executing);

    // a restart resets the counters
    TaskStateRecord.findRecord(step).resetForRestart((short) 1, (short) 0, (short) 0, TaskStatus.PENDING, true);
    read = TaskStateRecord.findRecord(step);
    assertSame(TaskStatus.PENDING, read.status);
    assertEquals(0, read.stepFailed);
    assertSame(TaskStatus.NONE, read.failStatus);

    // ancestry and reported status
    assertEquals(Arrays.asList(parent), Arrays.asList(idsOf(read.findAncestors())));
    assertTrue(TaskStateRecord.isRootTask(parent));
    assertFalse(TaskStateRecord.isRootTask(step));
    assertNull(TaskStateRecord.findRecord(TaskID.create()));
    // With 0 as the second argument, both RUNNING and INACTIVE are reported as PENDING; with 1
    // they keep their status.
    assertSame(TaskStatus.PENDING, TaskStateRecord.getActualStatus(TaskStatus.RUNNING, 0));
    assertSame(TaskStatus.RUNNING, TaskStateRecord.getActualStatus(TaskStatus.RUNNING, 1));
    assertSame(TaskStatus.PENDING, TaskStateRecord.getActualStatus(TaskStatus.INACTIVE, 0, 2));
    assertSame(TaskStatus.INACTIVE, TaskStateRecord.getActualStatus(TaskStatus.INACTIVE, 1, 2));
  }

  /**
   * Keeps the records' order, for list comparison.
   */
  private static TaskID[] idsOf(TaskStateRecord[] records)
  {
    TaskID[] ids = new TaskID[records.length];
    for (int i = 0; i < records.length; i++)
      ids[i] = records[i].taskID;
    return ids;
  }

  /**
   * Collects ids into a set, so the order of returned steps does not matter.
   */
  private static Set<TaskID> idsOf(TaskStateTable.StepInfo[] steps)
  {
    Set<TaskID> ids = new HashSet<TaskID>();
    for (TaskStateTable.StepInfo s : steps)
      ids.add(s.taskId);
    return ids;
  }

  @Test
  public void tableLookups() throws Exception
  {
    TaskID[] ids = sequence();
    TaskID parent = ids[0];
    // Only step a becomes READY; b and c keep the status they were created with.
    TaskStateRecord.setStatus(ids[1], TaskStatus.READY);
    // Spaces are kept here, because getChildrenProperties below returns the raw value rather than
    // trimming it.
    TaskPropertyRecord.addProperty(ids[1], "output", " o1 ");
    TaskPropertyRecord.addProperty(ids[2], "other", "x");

    // The table also holds tasks from the other tests, so only containment is checked.
    assertTrue(new HashSet<TaskID>(Arrays.asList(TaskStateTable.getTaskIDs())).containsAll(Arrays.asList(ids)));
    // The tree includes the parent itself, whose parentId is null, as the loop below checks.
    TaskStateTable.StepInfo[] tree = TaskStateTable.getTaskTree(parent.getID());
    assertEquals(new HashSet<TaskID>(Arrays.asList(ids)), idsOf(tree));
    for (TaskStateTable.StepInfo s : tree)
      assertEquals(s.taskId.equals(parent) ? null : parent, s.parentId);
    // A null status selects all three children.
    assertEquals(3, TaskStateTable.getChildren(parent, null).length);
    assertEquals(idsOf(new TaskStateTable.StepInfo[0]), idsOf(TaskStateTable.getChildren(parent, TaskStatus.RUNNING)));
    assertEquals(new HashSet<TaskID>(Arrays.asList(ids[1])), idsOf(TaskStateTable.getChildren(parent, TaskStatus.READY)));
    // status as an upper bound
    assertEquals(1, TaskStateTable.getStatusChildren(parent, TaskStatus.READY).length);
    // Within sequence 1, the PENDING bound takes both a (READY) and b (PENDING), while the READY
    // bound above takes only a.
    assertEquals(2, TaskStateTable.getStatusSeqChildren(parent, (short) 1, TaskStatus.PENDING).length);
    assertTrue(TaskStateTable.hasChildTasks(parent));
    assertFalse(TaskStateTable.hasChildTasks(ids[1]));

    TaskStateTable.StepInfoProperties[] props = TaskStateTable.getChildrenProperties(parent, null, "output");
    assertEquals(1, props.length);
    assertEquals(ids[1], props[0].stepInfo.taskId);
    assertEquals(" o1 ", props[0].properties[0]);
    // No child with that property lies in a sequence before 1.
    assertEquals(0, TaskStateTable.getChildrenPropertiesBeforeSequence(parent, null, "output", (short) 1).length);

    // the top-level task is stamped with this instance
    String instance = TaskPersistLayer.getSdsInstance();
    assertTrue(idsOf(TaskStateTable.getRunningTasks(instance)).contains(parent));
    assertFalse(idsOf(TaskStateTable.getInactiveTasks(instance)).contains(parent));
    // After the parent is marked INACTIVE, the inactive query includes it.
    TaskStateRecord.setStatus(parent, TaskStatus.INACTIVE);
    assertTrue(idsOf(TaskStateTable.getInactiveTasks(instance)).contains(parent));
    // An unknown instance yields an empty array, not null.
    assertArrayEquals(new TaskStateTable.StepInfo[0], TaskStateTable.getRunningTasks("no-such-instance"));
  }
}
