package com.norbevia.jsmcommon.event;

/**
 * The status of an event as the monitor service knows it. TaskStatus maps onto these values one
 * to one; keep the two classes in sync.
 */
public final class EventStatus {

    /** The event was cancelled by the user. */
    public final static EventStatus CANCELLED = new EventStatus("cancelled");
    /** The event failed. */
    public final static EventStatus FAILED = new EventStatus("failed");
    /** The event has been purged. */
    public final static EventStatus PURGED = new EventStatus("purged");
    /** The event completed successfully. */
    public final static EventStatus SUCCEEDED = new EventStatus("succeeded");
    /** The event ended with an uncontrolled failure. */
    public final static EventStatus TERMINATED = new EventStatus("terminated");
    /** The event is running. */
    public final static EventStatus EXECUTING = new EventStatus("executing");
    /** The event is paused. */
    public final static EventStatus SUSPENDED = new EventStatus("suspended");
    /** The event has been submitted but not yet run. */
    public final static EventStatus PENDING = new EventStatus("pending");
    /** The event is not running at the moment. */
    public final static EventStatus INACTIVE = new EventStatus("inactive");

    /**
     * The name sent to the monitor service.
     */
    private final String name;

    /**
     * Returns the name of this status as the monitor service takes it.
     */
    public String statusName() {
        return name;
    }

    public boolean equals(Object obj) {
        // Equality is by name alone; with a private constructor this agrees with identity.
        return (obj instanceof EventStatus) && name.equals(((EventStatus) obj).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    /**
     * Constructor.
     */
    private EventStatus(String name) {
        this.name = name;
    }

}
