/*
 * Checks the two-way mapping between task and event statuses, with the two arrays paired by index,
 * and that each listed status round-trips through its id. READY and ALLOCATED fold one way only
 * into PENDING and EXECUTING. NONE has no counterpart, and mapping it throws
 * IllegalArgumentException.
 */
package com.norbevia.jsmcommon.tse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.norbevia.jsmcommon.event.EventStatus;

import org.junit.Test;

public class TaskStatusTest
{
  @Test
  public void mapsOntoEventStatus()
  {
    // Both arrays must stay aligned index by index, since the loop pairs them by position.
    TaskStatus[] tasks = {TaskStatus.CANCELLED, TaskStatus.FAILED, TaskStatus.PURGED, TaskStatus.COMPLETED,
        TaskStatus.TERMINATED, TaskStatus.RUNNING, TaskStatus.PAUSED, TaskStatus.PENDING, TaskStatus.INACTIVE};
    EventStatus[] events = {EventStatus.CANCELLED, EventStatus.FAILED, EventStatus.PURGED, EventStatus.SUCCEEDED,
        EventStatus.TERMINATED, EventStatus.EXECUTING, EventStatus.SUSPENDED, EventStatus.PENDING, EventStatus.INACTIVE};
    for (int i = 0; i < tasks.length; i++)
    {
      assertSame(events[i], TaskStatus.mapStatus(tasks[i]));
      assertSame(tasks[i], TaskStatus.mapStatus(events[i]));
      assertSame(tasks[i], TaskStatus.fromId(tasks[i].getId()));
    }
    // COMPLETED maps to the event status named "succeeded".
    assertEquals("succeeded", TaskStatus.mapStatus(TaskStatus.COMPLETED).statusName());
    // the transient statuses fold into their neighbours
    assertSame(EventStatus.PENDING, TaskStatus.mapStatus(TaskStatus.READY));
    assertSame(EventStatus.EXECUTING, TaskStatus.mapStatus(TaskStatus.ALLOCATED));
    try
    {
      TaskStatus.mapStatus(TaskStatus.NONE);
      fail("NONE has no event status");
    }
    catch (IllegalArgumentException expected)
    {
    }
  }
}
