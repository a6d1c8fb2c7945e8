package com.norbevia.jsmcommon.jms.event;

public class DeliverEventType
{
    // All Targets accepted message
    public static DeliverEventType MESSAGE_DELIVERED = new DeliverEventType(1);

    public static DeliverEventType MESSAGE_PARTIALLY_DELIVERED = new DeliverEventType(2);

    // No target accepted this message
    public static DeliverEventType MESSAGE_NOT_DELIVERED = new DeliverEventType(3);

    // This message was accepted by no target because there was no target
    public static DeliverEventType MESSAGE_NO_TARGETS = new DeliverEventType(4);

    // The message has been corrupted and therefore cannot be delivered
    public static DeliverEventType MESSAGE_CORRUPTED = new DeliverEventType(5);

    public static DeliverEventType CHANNEL_NOT_WORKING = new DeliverEventType(6);

    /**
     * Compares by id. The constructor is private, so the six constants here are the only
     * instances.
     */
    public boolean isEqualTo(DeliverEventType other)
    {
        // A null other throws NullPointerException.
        return (m_id == other.m_id);
    }

    private int m_id;

    private DeliverEventType(int id)
    {
        m_id = id;
    }
}
