/*
 * Keeps a chain of pending JMS messages, newest first, each paired with its delivered payload. A
 * JMS message is acknowledged only when a delivery event for its payload has arrived and no older
 * entry is still linked behind it. acknowledge walks the chain until an entry's payload equals the
 * event's message and records the event type there. On the way back, each entry runs its per-type
 * handler through acknowledgeJMS, and the handlers re-run the older entry's handler with its
 * stored type, so outcomes resolve from the oldest end. A failed delivery is first flagged, then
 * resent once through the listener, and acknowledged when the resend's own event arrives.
 */
package com.norbevia.jsmcommon.jms.client;

import com.norbevia.jsmcommon.jms.IDeliverable;
import com.norbevia.jsmcommon.jms.event.DeliverEvent;
import com.norbevia.jsmcommon.jms.event.DeliverEventType;
import com.ibm.norbevia.jsmcommon.jms.JMSException;
import com.ibm.norbevia.jsmcommon.jms.Message;

/** This class is designed to make sure that messages are only acknowledged
 * when they are successfully delivered to the primary reciever.
 * <p>
 * It utilises a linked chain of messages that aren't acknowledged
 * until a delivery event for them has been received. It keeps a
 * reference to the JMS message and the noticecast message and retries
 * delivering the message if the primary reciever fails.
 */
public class JMSAcknowledger
{
    /**
     * next is the previous head of the chain, so links point from newer to older entries; listener
     * is used only to resend the payload.
     */
    public JMSAcknowledger(
        JMSAcknowledger next,
        JMSMessageListener listener,
        IDeliverable noticecast,
        Message jms)
    {
        m_next = next;
        m_listener = listener;
        m_noticecast = noticecast;
        m_jms = jms;
    }

    public boolean acknowledge(DeliverEvent event)
    {
        boolean acknowledged = false;

        try
        {
            // The entry is picked by equality with the event's payload; if no entry matches, every
            // level returns false and nothing is unlinked or acknowledged.
            if (getNoticeCastMessage().equals(event.getMessage()))
            {
                debug("MATCH FOUND");
                // An event that arrives after a resend is the outcome of that resend, so marking
                // the resend complete lets sendAgain acknowledge instead of resending again.
                if (hasBeenResent())
                {
                    setResendComplete(true);
                }
                setType(event.getEventType());
                acknowledged = acknowledgeJMS();
            }
            else if ((getNext() != null) && (getNext().acknowledge(event)))
            {
                // The older entry is unlinked only after it reports acknowledgement; this entry
                // then re-evaluates with its own stored type, which is still null (giving false)
                // if no event has matched it yet.
                setNext(null); // remove the Acknowledger from the list
                acknowledged = acknowledgeJMS();
            }
        }
        catch (Throwable ignore)
        {
            // Any failure in the walk, such as a null payload on an entry, yields false and leaves
            // the entry linked.
            debug("Throwable in acknowledge tree." + ignore.getMessage());
        }
        return acknowledged;
    }

    private boolean acknowledgeJMS()
    {
        debug("ACKNOWLEDGING JMS MESSAGE");

        boolean acknowledged = false;
        
        // No matching event has set a type yet, so the entry cannot decide and stays
        // unacknowledged.
        if (getType() == null)
        {
            debug("NULL TYPE DISCOVERED!");
        }    
        else if (getType().isEqualTo(DeliverEventType.MESSAGE_DELIVERED))
        {
            acknowledged = processDeliveredMessage();
          
        }
        else if (getType().isEqualTo(DeliverEventType.MESSAGE_NO_TARGETS))
        {
            acknowledged = processNoTargetMessage();
        }
        else if (getType().isEqualTo(DeliverEventType.MESSAGE_NOT_DELIVERED))
        {
            acknowledged = processFailedMessage();
        }
        else if (getType().isEqualTo(DeliverEventType.MESSAGE_PARTIALLY_DELIVERED))
        {
            // A partial delivery is handled as a failure, so it takes the same flag-then-resend
            // path.
            acknowledged = processFailedMessage();
        }
        else if (
            getType().isEqualTo(DeliverEventType.MESSAGE_CORRUPTED))
        {
            acknowledged = processCorruptedMessage();
        }
        else if (
            getType().isEqualTo(DeliverEventType.CHANNEL_NOT_WORKING))
        {
            acknowledged = processChannelError();
        }
        return acknowledged;
    }
    private boolean finalAcknowledge()
    {
        try
        {
            // The JMS message is acknowledged at most once, and only when no older entry remains
            // linked; returning m_final makes a repeated call report true, while a failed
            // acknowledge leaves it false.
            if (!hasBeenAcknowledged() && (getNext() == null))
            {
                getJMSMessage().acknowledge();
                setFinalAcknowledge();
            }
        }
        catch (JMSException ignore) { }
        catch (Throwable ignore) { }
        
        return hasBeenAcknowledged();
    }

    private boolean sendAgain()
    {
        boolean acknowledged = false;   
        // First call resends the payload and returns false; once the resend's event has matched,
        // the entry is acknowledged whatever that event was, so a payload is resent at most once;
        // in between, the call only waits.
        if (!hasBeenResent())
        {
            debug("sending again");
            setBeenResent(true);
            m_listener.dispatchMessage(getNoticeCastMessage(), true);
        }
        else if (isResendComplete())
        {
            debug("aborting resend");
            acknowledged = finalAcknowledge();
        }
        else if (hasBeenResent())
        {
            debug("awaiting resend");
            // we can clear the JMS body here
            try
            {
                // The payload is kept in m_noticecast for resending, so the JMS body is not needed
                // while waiting.
                m_jms.clearBody();
            }
            catch (JMSException ignore) { }
        }
        return acknowledged;
    }
    
    private boolean processDeliveredMessage()
    {
        debug("PROCESSING DELIVERED MESSAGE");
        boolean acknowledged = false;
        
        // With an older entry still linked, this entry waits on that entry's stored outcome and is
        // acknowledged only after unlinking it.
        if (getNext() != null)
        {
            debug("Attempting acknowledge next message");
            if (getNext().acknowledgeJMS())
            {
                debug("message acknowledged");
                setNext(null); // remove the Ack from the chain
                acknowledged = finalAcknowledge();
            }
        }
        else
        {
            debug("Final Acknowledging self");
            // wasSent(true) is reported only on this branch, when the entry is the oldest left.
            getNoticeCastMessage().wasSent(true);
            acknowledged = finalAcknowledge();
        }
        
		return acknowledged;
    }
    
    private boolean processCorruptedMessage()
	{
        boolean acknowledged = false;
        
        // message was corrupted
		if (getNext() != null)
        {
			// next might be ok, so we'll suppress this message
            // nc message for this is a fake one also
            if (getNext().acknowledgeJMS())
            {
                setNext(null); // remove the Ack from the chain
                acknowledged = finalAcknowledge();
            }
        }
        else
        {
            // A corrupted message is acknowledged with no resend and no wasSent call.
            acknowledged = finalAcknowledge();
        }	
        return acknowledged;
	}
    
    private boolean processChannelError()
	{
        boolean acknowledged = false;
        if (getNext() != null)
        {
            if (getNext().acknowledgeJMS())
            {
                setNext(null); // remove the Ack from the chain
            }
        }
        // Returns true even when the older entry stays linked and this JMS message is not
        // acknowledged, so the caller unlinks this entry or the listener clears its head.
        return true;
	}    

    /**
     * The body is empty, so every debug call in this class produces no output.
     */
    private void debug(String message)
    {
    }
    private boolean processFailedMessage()
    {
        boolean acknowledged = false;
        debug("PROCESSING UNDELIVERED MESSAGE");
		// Example: the first NOT_DELIVERED event finds m_resend false, so the entry is only
		// flagged and returns false. When acknowledgeJMS runs again from a newer entry's handler,
		// m_resend is true and sendAgain dispatches the resend. The resend's event then matches in
		// acknowledge and either completes it or aborts it.
		if ((getNext() == null) && ! isResend())
		{
			debug("NO NEXT & NOT RESEND");
			debug("Flagging for resend");
			setResend(true);
		}
		else if ((getNext() == null) && isResend())
		{
			debug("NO NEXT & RESEND");
			debug("Attempting resend");
			acknowledged = sendAgain();
		}
		else if ((getNext() != null) && ! isResend())
		{
			debug("NEXT & NOT RESEND");
			debug("Flagging for resend");
			setResend(true);
		}
		else if ((getNext() != null) && isResend())
		{
			debug("NEXT & RESEND");
			debug("Attempting to acknowledge next");
			// The older entry is unlinked once it acknowledges, before this entry resends.
			if (getNext().acknowledgeJMS())
			{
				setNext(null); // remove the Ack from the chain
			}
			debug("Attempting resend");
			acknowledged = sendAgain();
		}
        debug("FINISHED PROCESSING UNDELIVERED MESSAGE ACKNOWLEDGED = " + (acknowledged?"true":"false"));
        return acknowledged;
    }

    private boolean processNoTargetMessage()
    {
        boolean acknowledged = false;
        if (getNext() != null)
        {
            // suppress it
            if (getNext().acknowledgeJMS())
            {
                setNext(null); // remove the Ack from the chain
                acknowledged = finalAcknowledge();
            }
        }
        else
        {
            // wasSent(false) marks that no target received the payload; the JMS message is then
            // acknowledged with no resend.
            getNoticeCastMessage().wasSent(false);
            acknowledged = finalAcknowledge();
        }
        return acknowledged;
    }    
    
    private void setType(DeliverEventType type)
    {
        m_type = type;
    }
    
    private DeliverEventType getType()
    {
        return m_type;
    }    
    
    private IDeliverable getNoticeCastMessage()
    {
        return m_noticecast;
    }

    private Message getJMSMessage()
    {
        return m_jms;
    }
    
    private void setNext(JMSAcknowledger next)
    {
        m_next = next;
    }
    private JMSAcknowledger getNext()
    {
        return m_next;
    }
    
    private boolean isResend()
    {
        return m_resend;
    }
    private void setResend(boolean resend)
    {
        // m_resend is set even if clearing the body fails.
        m_resend = resend;
        
        // clear the body of the JMS message to release its memory
        try 
        {
            m_jms.clearBody();
        }
        catch(JMSException exception)
        {
            debug("Failed to clear the memory");
        }
    }
    
    private boolean isResendComplete()
    {
        return m_resend_complete;
    }
    
    private void setResendComplete(boolean complete)
    {
        m_resend_complete = complete;
    }
    private boolean hasBeenResent()
    {
        return m_been_resent;
    }
    
    private void setBeenResent(boolean been_resent)
    {
        m_been_resent = been_resent;
    }
    
    private boolean hasBeenAcknowledged()
    {
        return m_final;
    }

    private void setFinalAcknowledge()
    {
        m_final = true;
    }
    
    /**
     * Recurses once per link, so a long chain deepens the stack accordingly.
     */
    public void debugChainLog()
	{
		System.out.println("I'm " + this);
		if (m_next != null)
		{
			m_next.debugChainLog();
		}
	}
	
    public String toString()
    {
        return super.toString() + " ; Noticecast: " + m_noticecast.toString() + " ; JMS: "
        + m_jms + " ; Ack: " + m_final;
    }
    /**
     * null means this is the oldest entry still linked, which finalAcknowledge requires.
     */
    private JMSAcknowledger m_next;
    private IDeliverable m_noticecast;
    private Message m_jms;
    /**
     * Type of the last matching event; stays null until acknowledge matches this entry.
     */
    private DeliverEventType m_type;
    private JMSMessageListener m_listener;
    
    private boolean m_resend = false; // this message is currently flagged for resend
    private boolean m_been_resent = false; // this message has been resent
    private boolean m_resend_complete = false; // this message has completed resend
    
    private boolean m_final = false; // true if acknowledged JMS
}
