/*
 * Fixed set of task load states, each tied to a numeric id from 10 to 15 that getId and fromId
 * convert to and from a byte.
 */
package com.norbevia.jsmcommon.tse;

public class TaskQueueStatus
{
    // load state of the task
    public static final TaskQueueStatus QUEUED = new TaskQueueStatus(11);
    public static final TaskQueueStatus READY = new TaskQueueStatus(10);
    public static final TaskQueueStatus ALLOCATED = new TaskQueueStatus(12);
    public static final TaskQueueStatus FINISHED = new TaskQueueStatus(13);
    public static final TaskQueueStatus PAUSED_READY = new TaskQueueStatus(14);
    public static final TaskQueueStatus PAUSED_QUEUED = new TaskQueueStatus(15);

    public final byte getId()
    {
        // Ids 10 to 15 fit in a byte unchanged, so fromId(getId()) returns the same constant.
        return (byte)id;
    }

    public static TaskQueueStatus fromId(byte id)
    {
        switch (id)
        {
        case 10:
            return READY;
        case 11:
            return QUEUED;
        case 12:
            return ALLOCATED;
        case 13:
            return FINISHED;
        case 14:
            return PAUSED_READY;
        case 15:
            return PAUSED_QUEUED;
        default:
            // Any byte outside 10 to 15 is rejected rather than mapped to a default; for example,
            // fromId((byte)9) throws.
            throw new IndexOutOfBoundsException();
        }
    }

    public String toString()
    {
        switch (id)
        {
        case 0:
            return "NONE";
        case 10:
            return "READY";
        case 11:
            return "QUEUED";
        case 12:
            return "ALLOCATED";
        case 13:
            return "FINISHED";
        case 14:
            return "PAUSED_READY";
        case 15:
            return "PAUSED_QUEUED";
        default:
            throw new IndexOutOfBoundsException();
        }
    }

    /**
     * The private constructor limits instances to the six constants, so states can be compared
     * with ==, and fromId returns those same objects.
     */
    private TaskQueueStatus(int id)
    {
        this.id = id;
    }

    private int id;
}
