package com.norbevia.jsmcommon.tse;

import com.norbevia.jsmcommon.event.EventStatus;

/**
 * Class representing the status of a task.
 */

public final class TaskStatus {

    /////////////////////////////////////////////////////////////////////
    // WARNING - THIS CLASS DIRECTLY MAPS ONTO EventStatus - Please
    // Keep the two classes in sync!!
    /////////////////////////////////////////////////////////////////////

    /** 
     * A TaskStatus value the equivalent of null.
     */
    public final static TaskStatus NONE = new TaskStatus(0x00);

    //////////////////////////////////
    // Non-terminating task status's //
    //////////////////////////////////

    /**
     * The task is ready to be run at the next execution time.
     */
    public final static TaskStatus READY = new TaskStatus(0x0A);
    /**
     * The task is pending - it has been submitted, but not yet processed.
     */
    public final static TaskStatus PENDING = new TaskStatus(0x0B);
    /**
     * The task is running within the current process, interruptable by other processes asking the same process to halt execution
     */
    public final static TaskStatus RUNNING = new TaskStatus(0x0C);
    /**
     * The task is paused, waiting for information to proceed (future use)
     */
    public final static TaskStatus PAUSED = new TaskStatus(0x0D);
    /**
     * Waiting for resources to be allocated. Transient status before changing to READY or INACTIVE status.
     */
    public final static TaskStatus ALLOCATED = new TaskStatus(0x0E);
    /**
     * The task is not running at the moment.
     */
    public final static TaskStatus INACTIVE = new TaskStatus(0x0F);

    /////////////////////////////////////
    // Terminating task status's       //
    // [ id >= 20 && id <= 29 ]        //
    /////////////////////////////////////

    /**
     * The task has completed execution successfully.
     */
    public final static TaskStatus COMPLETED = new TaskStatus(0x14);
    /**
     * The task has been cancelled by the user during execution.
     */
    public final static TaskStatus CANCELLED = new TaskStatus(0x15);
    /**
     * The task failed at execution time.
     */
    public final static TaskStatus FAILED = new TaskStatus(0x16);
    /**
     * The task terminated execution with an uncontrolled failure.
     */
    public final static TaskStatus TERMINATED = new TaskStatus(0x17);
    /**
     * The task has been purged.
     */
    public final static TaskStatus PURGED = new TaskStatus(0x18);

    /**
     * Stores the id of this status.
     */
    private int id;

    /**
     * Returns this status object as a byte.
     */
    public final byte getId() {
        // All defined ids are between 0x00 and 0x18, so narrowing to a byte never changes the
        // value.
        return (byte) id;
    }

    /**
     * Returns the Data Access Interface value of this status object.
     */
    public final SQLObject getSqlValue() {
        // The id is passed boxed as a Byte, matching the byte form that fromId reads back.
        return new SQLObject(new Byte((byte) id), 4);
    }

    /**
     * Get the TaskStatus relative to an ID string.
     */
    public static TaskStatus fromId(byte id) {
        // Returns the shared constants, so the == comparisons elsewhere in this class hold for
        // results of this lookup. Any byte not listed throws IndexOutOfBoundsException.
        switch (id) {
            case 0x00:
                return NONE;
            case 0x0A:
                return READY;
            case 0x0B:
                return PENDING;
            case 0x0C:
                return RUNNING;
            case 0x0D:
                return PAUSED;
            case 0x0E:
                return ALLOCATED;
            case 0x0F:
                return INACTIVE;

            case 0x14:
                return COMPLETED;
            case 0x15:
                return CANCELLED;
            case 0x16:
                return FAILED;
            case 0x17:
                return TERMINATED;
            case 0x18:
                return PURGED;
        }
        throw new IndexOutOfBoundsException();
    }

    public static String getSqlFilterForTerminated() {
        // The decimal range 20..29 is hex 0x14..0x1D, the same range isTerminatingStatus tests.
        // Today only 20..24 are used.
        return "STATUS>=20 AND STATUS<=29";
    }

    public static String getSqlFilterForPurgable() {
        // This builds "STATUS IN (20, 23)". Unlike checkPurge, it does not include PURGED (24).
        return "STATUS IN (" + COMPLETED.id + ", " + TERMINATED.id + ")";
    }

    /**
     * The constructor is private and every constant is listed here, so the trailing throw is
     * reached only for an id added without a case.
     */
    public String toString() {
        switch (id) {
            case 0x00:
                return "NONE";
            case 0x0A:
                return "READY";
            case 0x0B:
                return "PENDING";
            case 0x0C:
                return "RUNNING";
            case 0x0D:
                return "PAUSED";
            case 0x0E:
                return "ALLOCATED";
            case 0x0F:
                return "INACTIVE";

            case 0x14:
                return "COMPLETED";
            case 0x15:
                return "CANCELLED";
            case 0x16:
                return "FAILED";
            case 0x17:
                return "TERMINATED";
            case 0x18:
                return "PURGED";
        }

        throw new IndexOutOfBoundsException();
    }

    public boolean isTerminatingStatus() {
        // 0x14..0x1D is 20..29, matching getSqlFilterForTerminated, so spare terminating ids up to
        // 29 are already covered.
        return id >= 0x14 && id <= 0x1D;
    }

    public boolean hasWrittenHistory() {
        // True for INACTIVE (0x0F) and every terminating status. NONE, READY, PENDING, RUNNING,
        // PAUSED and ALLOCATED are below it.
        return id >= INACTIVE.id;
    }

    public boolean hasNotWrittenHistory() {
        // True only for NONE, READY and PENDING (0x00..0x0B). RUNNING, PAUSED and ALLOCATED fall
        // in neither this nor hasWrittenHistory.
        return id <= PENDING.id;
    }

    /**
     * Determine if status can be restarted. 
     *
     * @param isRootTask indicates whether you want to consider the task
     * as a top-level task (true), or a child (false).
     */
    public boolean canRestart(boolean isRootTask) {
        // The root set FAILED, PURGED and TERMINATED matches what getStatusForRestart accepts,
        // apart from PENDING. For a child, every status except the four excluded ones passes,
        // including NONE and RUNNING.
        boolean bCan = false;
        if (isRootTask) {
            bCan = FAILED == this;
            bCan = bCan || PURGED == this;
            bCan = bCan || TERMINATED == this;
        }
        else {
            bCan = INACTIVE != this && CANCELLED != this && PAUSED != this && COMPLETED != this;
        }
        return bCan;
    }

    /**
     * Determine if status can be purged 
     */
    public static boolean checkPurge(TaskStatus status) {
        boolean bCan = false;
        if (status != null) {
            // A null status is never purgeable.
            bCan = status.equals(COMPLETED) || status.equals(TERMINATED) || status.equals(PURGED);
        }
        return bCan;
    }

    /**
     * A simple low budget mapping of EventStatus to TaskStatus.
     */
    public static TaskStatus mapStatus(EventStatus status) {
        // READY, ALLOCATED and NONE are never produced in this direction. An unmatched status
        // throws IllegalArgumentException.
        TaskStatus retStatus = null;
        if (EventStatus.CANCELLED.equals(status)) {
            retStatus = CANCELLED;
        }
        else if (EventStatus.FAILED.equals(status)) {
            retStatus = FAILED;
        }
        else if (EventStatus.PURGED.equals(status)) {
            retStatus = PURGED;
        }
        else if (EventStatus.SUCCEEDED.equals(status)) {
            retStatus = COMPLETED;
        }
        else if (EventStatus.TERMINATED.equals(status)) {
            retStatus = TERMINATED;
        }
        else if (EventStatus.EXECUTING.equals(status)) {
            retStatus = RUNNING;
        }
        else if (EventStatus.SUSPENDED.equals(status)) {
            retStatus = PAUSED;
        }
        else if (EventStatus.PENDING.equals(status)) {
            retStatus = PENDING;
        }
        else if (EventStatus.INACTIVE.equals(status)) {
            retStatus = INACTIVE;
        }
        else {
            throw new IllegalArgumentException();
        }
        return retStatus;
    }

    /**
     * A simple low budget mapping of TaskStatus to EventStatus.
     */
    public static EventStatus mapStatus(TaskStatus status) {
        // This mapping is many-to-one: READY becomes PENDING and ALLOCATED becomes EXECUTING, so
        // mapping back does not return the original. NONE or null fails every comparison and
        // throws IllegalArgumentException.
        EventStatus retStatus = null;
        if (CANCELLED == status) {
            retStatus = EventStatus.CANCELLED;
        }
        else if (FAILED == status) {
            retStatus = EventStatus.FAILED;
        }
        else if (PURGED == status) {
            retStatus = EventStatus.PURGED;
        }
        else if (COMPLETED == status) {
            retStatus = EventStatus.SUCCEEDED;
        }
        else if (TERMINATED == status) {
            retStatus = EventStatus.TERMINATED;
        }
        else if (RUNNING == status || ALLOCATED == status) {
            retStatus = EventStatus.EXECUTING;
        }
        else if (PENDING == status || READY == status) {
            retStatus = EventStatus.PENDING;
        }
        else if (PAUSED == status) {
            retStatus = EventStatus.SUSPENDED;
        }
        else if (INACTIVE == status) {
            retStatus = EventStatus.INACTIVE;
        }
        else {
            throw new IllegalArgumentException();
        }
        return retStatus;
    }

    /** 
     * @returns Revised Task Status onto which a Rerunnable Task would Map onto
     * Returns <tt>TaskStatus.PENDING</tt> passed in <tt>TaskStatus.PENDING</tt>.
     * Throws <tt>IllegalArgumentException</tt> for other status's. 
     */
    public static TaskStatus getStatusForRestart(TaskStatus status) {
        // -- Convert Failed to Ready
        if (FAILED == status) {
            // FAILED restarts as READY, while PURGED, TERMINATED and PENDING all restart as
            // PENDING.
            return READY;
        }
        // -- Convert Purged to Pending
        else if (PURGED == status) {
            return PENDING;
        }
        else if (TERMINATED == status) {
            return PENDING;
        }
        else if (PENDING == status) {
            return PENDING;
        }
        // -- Invalid restart status.
        throw new IllegalArgumentException(status.toString() + " is not a valid status to restart.");
    }

    /**
     * Check to see if the status is inactive.
     * @return true if INACTIVE, false if not 
     */
    public boolean isWaiting() {
        // Only INACTIVE counts as waiting. PAUSED and ALLOCATED do not.
        return id == INACTIVE.id;
    }

    /**
     * Check to see if the status is COMPLETED, TERMINATED, or FAILED.
     * @param status the status to check
     * @return true if COMPLETED, TERMINATED, or FAILED, false if not 
     */
    public static boolean isValidForNotify(TaskStatus status) {
        // A null status is never valid for notify.
        if (status == null) {
            return false;
        }
        if (TaskStatus.COMPLETED.equals(status)) {
            return true;
        }
        if (TaskStatus.TERMINATED.equals(status)) {
            return true;
        }
        if (TaskStatus.FAILED.equals(status)) {
            return true;
        }
        return false;
    }

    public boolean equals(Object obj) {
        if (obj instanceof TaskStatus) {
            TaskStatus taskStatus = (TaskStatus) obj;
            // Equality is by id alone. With a private constructor this agrees with identity, and
            // hashCode returns the same id.
            if (id == taskStatus.id) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return id;
    }

    /**
     * Constructor.
     */
    private TaskStatus(int id) {
        // Being private limits instances to the constants above, which keeps == comparisons and
        // the switch statements complete.
        this.id = id;
    }

}
