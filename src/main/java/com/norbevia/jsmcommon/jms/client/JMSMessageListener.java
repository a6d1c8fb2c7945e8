package com.norbevia.jsmcommon.jms.client;

import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.i18n.LocalizableException;
import com.norbevia.jsmcommon.jms.IDeliverable;
import com.norbevia.jsmcommon.jms.IDeliveryChannel;
import com.norbevia.jsmcommon.jms.event.DeliverEvent;
import com.norbevia.jsmcommon.jms.event.DeliverEventListener;
import com.norbevia.jsmcommon.jms.event.DeliverEventType;
import com.norbevia.jsmcommon.jms.provider.NCJMSObjectMessage;
import com.norbevia.jsmcommon.logging.SDSLevel;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.util.JSMCommonCategory;
import com.ibm.norbevia.jsmcommon.jms.JMSException;
import com.ibm.norbevia.jsmcommon.jms.Message;
import com.ibm.norbevia.jsmcommon.jms.MessageListener;

/** The Listener class for handling incoming messages
 */
public class JMSMessageListener implements MessageListener, DeliverEventListener
{
	private IDeliveryChannel m_channel; // channel for dispatching messages to
	
	/**
	 * Registers at construction so that the channel can report delivery events back to
	 * onMessageDelivery.
	 */
	public JMSMessageListener(IDeliveryChannel channel)
	{
		m_channel = channel;
		m_channel.registerListener(this);
	}
	
	protected IDeliveryChannel getChannel()
	{
		return m_channel;
	}
	
	public IDeliveryChannel getDeliveryChannel()
	{
	    return m_channel;
	}
	
    public void onMessage(Message message)
    {   
        IDeliverable nc_message = getDeliverable(message);

        boolean deliverMessage = true;
        if (nc_message == null)
        {
            deliverMessage = false;
            // A message whose body cannot be read still gets a chain entry with a placeholder
            // deliverable, so its JMS message can be acknowledged through the corrupted path.
            nc_message = new FaultedDeliverable();
        }

        synchronized (m_head_lock)
        {
            // The entry is linked before dispatching so that a delivery event raised during
            // dispatch can find it.
            JMSAcknowledger new_head = new JMSAcknowledger(getHead(),
                                                           this,
                                                           nc_message,
                                                           message);
            setHead(new_head);
        }

        if (deliverMessage)
        {
            try
            {
                // Any failure from dispatch is logged. The entry stays in the chain until an
                // event for it arrives.
                dispatchMessage(nc_message);
            }
            catch(Throwable t)
            {
                // prevent disruption of the listener thread
                SDSLogger.getLogger(JSMCommonCategory.RUNTIME).log(SDSLevel.ERROR, t);
            }
        }
        else
        {
            // Corrupted messages are never dispatched; the event is raised at once on the
            // placeholder.
            DeliverEvent event = new DeliverEvent(getChannel(), DeliverEventType.MESSAGE_CORRUPTED, nc_message);
            onMessageDelivery(event);
        }            
    }

    private IDeliverable getDeliverable(final Message message)
    {
        IDeliverable nc_message = null;

        try
        {
            // Returns null on any failure, including a message that is not an NCJMSObjectMessage
            // or an object that is not an IDeliverable. The body is cleared only after the object
            // has been read.
            final NCJMSObjectMessage bm = (NCJMSObjectMessage)message;
            nc_message = (IDeliverable)bm.getObject();
            
            //Because we have received the object there is no
            // need to maintain it in memory anymore, so we
            // can clear the body for gc at earliest.
            message.clearBody();
        }
        catch (final JMSException jmse)
        {
            logPreDeliveryError(I18NCode.MSG_UNABLE_RECOVER_JMS_MESSAGE);
        }
        catch (final Throwable t)
        {
            logPreDeliveryError(I18NCode.MSG_UNABLE_RECOVER_JMS_MESSAGE);
        }
        
        return nc_message;
    }

    /* The action to take in response to a delivery event.
     */
    public void onMessageDelivery(DeliverEvent e)
    {
        // The whole acknowledge walk, including any resend it dispatches, runs while m_head_lock
        // is held.
        synchronized(m_head_lock)
        {
            if (getHead() == null)
            {
                SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug("Could not acknowledge message delivery for source " + e.getSource());
            }
            else if (getHead().acknowledge(e))
            {
                // Dropping the head discards the whole chain at once.
                setHead(null);
            }
        }
    }

    /** Dispatch this message to the channel to send it to the handler.
    */
    protected void dispatchMessage(IDeliverable message)
    {
        try
        {
            getChannel().dispatch(message);
        }
        catch(LocalizableException e)
        {
            SDSLogger.getLogger(JSMCommonCategory.RUNTIME).log(SDSLevel.ERROR, e);
        }
    }
    
    /** Dispatch this message to the channel to send it to the handler,
     *  flagging whether it is a resend.
     */
    protected void dispatchMessage(IDeliverable message, boolean isResend)
    {
        try
        {
            getChannel().dispatch(message, isResend);
        }
        catch (LocalizableException e)
        {
            SDSLogger.getLogger(JSMCommonCategory.RUNTIME).log(SDSLevel.ERROR, e);
        }
    }
    
    /** Sets the 'head' of the acknowledger chain.
     * 
     * @param head the head of the chain
     */
    private void setHead(JMSAcknowledger head)
    {
        m_head = head;
    }
    
    /** Gets the 'head' of the acknowledger chain.
     * 
     * @return the head of the chain
     */
    private JMSAcknowledger getHead()
    {
        return m_head;
    }

    /** Logs an error status message.
     * @param messageCode the message to log
     */
    private void logPreDeliveryError(I18NCode messageCode)
    {
        SDSLogger.getLogger(JSMCommonCategory.RUNTIME).log(SDSLevel.ERROR, messageCode);
    }
	
	private JMSAcknowledger m_head = null; // head of the chain
	private final Object m_head_lock = new Object();

} // end of JMSMessageListener
