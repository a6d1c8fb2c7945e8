/*
 * Carries one delivery outcome to listeners: the channel is stored as the EventObject source and
 * cast back by getSourceChannel, while the outcome type and the message are held beside it.
 */
package com.norbevia.jsmcommon.jms.event;

import com.norbevia.jsmcommon.jms.IDeliverable;
import com.norbevia.jsmcommon.jms.IDeliveryChannel;

import java.util.EventObject;

public class DeliverEvent extends EventObject
{
    public DeliverEvent(IDeliveryChannel source, DeliverEventType type, IDeliverable message)
    {
        super(source);
        m_type = type;
        m_message = message;
    }

    public DeliverEventType getEventType()
    {
        return m_type;
    }

    public IDeliveryChannel getSourceChannel()
    {
        return (IDeliveryChannel) getSource();
    }

    public IDeliverable getMessage()
    {
        return m_message;
    }

    private DeliverEventType m_type;
    private IDeliverable m_message;
}
