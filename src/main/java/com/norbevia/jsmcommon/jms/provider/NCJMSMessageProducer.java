package com.norbevia.jsmcommon.jms.provider;

import com.ibm.norbevia.jsmcommon.jms.DeliveryMode;
import com.ibm.norbevia.jsmcommon.jms.JMSException;
import com.ibm.norbevia.jsmcommon.jms.MessageProducer;
import com.ibm.norbevia.jsmcommon.jms.Session;

/**
 * Implements com.ibm.norbevia.jsmcommon.jms.MessageProducer
 *
 * Default values are set for all outgoing JMS message attributes.
 */
public abstract class NCJMSMessageProducer implements MessageProducer
{
	/**
	 * The defaults below are persistent delivery, priority 4 and a time-to-live of 0, which in JMS
	 * means messages never expire.
	 */
	private NCJMSSession m_session;

	// Delivery mode of transmitted messages.
	private int m_delivery_mode = DeliveryMode.PERSISTENT;
	// Should a message ID be disabled on the transmitted message?
	private boolean m_disable_message_id = false;
	// Should a time stamp be disabled on the transmitted message?
	private boolean m_disable_message_time_stamp = false;
	// What priority should be affixed to the transmitted message?
	private int m_priority = 4;
	// How long should the transmitted message be kept around?
	private long m_time_to_live = 0;


	public NCJMSMessageProducer(Session session)
	{
		// The session must be an NCJMSSession, or construction fails with ClassCastException.
		m_session = (NCJMSSession)session;
	}


	/**
	 * Sets whether message IDs are disabled on transmitted messages.
	 * 
	 * @param value Boolean.  True if the message ID should be disabled.
	 * @see com.ibm.norbevia.jsmcommon.jms.MessageProducer#setDisableMessageID(boolean)
	 */
	public void setDisableMessageID(boolean value) throws JMSException
	{
		m_disable_message_id = value;
	}


	/**
	 * Checks a producers message ID setting.
	 * 
	 * @v1 False
	 * @return True iff message IDs are disabled.
	 * @see com.ibm.norbevia.jsmcommon.jms.MessageProducer#getDisableMessageID()
	 */
	public boolean getDisableMessageID() throws JMSException
	{
		return m_disable_message_id;
	}


	/**
	 * Sets whether timestamps are disabled on transmitted messages.
	 *
	 * @v1 False
	 * @param value True if the timestamp should be disabled.
	 * @see com.ibm.norbevia.jsmcommon.jms.MessageProducer#setDisableMessageTimestamp(boolean)
	 */
	public void setDisableMessageTimestamp(boolean value) throws JMSException
	{
		m_disable_message_time_stamp = value;
	}


	/**
	 * Gets whether or not a timestamp has been disabled.
	 *
	 * @return True iff timestamps are disabled.
	 * @see com.ibm.norbevia.jsmcommon.jms.MessageProducer#getDisableMessageTimestamp()
	 */
	public boolean getDisableMessageTimestamp() throws JMSException
	{
		return m_disable_message_time_stamp;
	}


	/**
	 * Sets the delivery mode of transmitted messages.
	 *
	 * @param delivery_mode The value to be set (1 = non-persistent, 2 = persistent).
	 * @throws JMSException Thrown for any other value.
	 * @see com.ibm.norbevia.jsmcommon.jms.MessageProducer#setDeliveryMode(int)
	 */
	public void setDeliveryMode(int delivery_mode) throws JMSException
	{
		// Any other value throws and leaves the current mode unchanged.
		if(delivery_mode != DeliveryMode.NON_PERSISTENT &&
			delivery_mode != DeliveryMode.PERSISTENT)
		{
			throw new JMSException("Illegal Parameter: Value must be " +
				"DeliveryMode.NON_PERSISTENT or DeliveryMode.PERSISTENT.");
		}
		m_delivery_mode = delivery_mode;
	}


	/**
	 * @return The delivery mode of the message.
	 * @see com.ibm.norbevia.jsmcommon.jms.MessageProducer#getDeliveryMode()
	 */
	public int getDeliveryMode() throws JMSException
	{
		return m_delivery_mode;
	}


	/**
	 * Sets the default priority value for messages sent by this producer.
	 *
	 * @v1 4
	 * @param default_priority The default priority on this value is 4.
	 * @throws JMSException Thrown if the value is outside 0 to 9.
	 * @see com.ibm.norbevia.jsmcommon.jms.MessageProducer#setPriority(int)
	 */
	public void setPriority(int default_priority) throws JMSException
	{
		// Both bounds are inclusive: 0 and 9 are accepted, while -1 or 10 throws and keeps the
		// previous priority.
		if(default_priority < 0 || default_priority > 9)
		{
			throw new JMSException("Illegal Parameter: " +
				"Value must be between 0 & 9 inclusive.");
		}
		m_priority = default_priority;
	}


	/**
	 * Gets the priority level for this producers messages.
	 *
	 * @return An integer value between zero and nine. Zero being the lowest 
	 *			priority, and nine the highest.
	 * @see com.ibm.norbevia.jsmcommon.jms.MessageProducer#getPriority()
	 */
	public int getPriority() throws JMSException
	{
		return m_priority;
	}


	/**
	 * Sets the time-to-live of messages sent by this producer.
	 *
	 * @v1 0
	 * @param time_to_live The value (in milliseconds) to be assigned to this
	 *						message.
	 * @see com.ibm.norbevia.jsmcommon.jms.MessageProducer#setTimeToLive(long)
	 */
	public void setTimeToLive(long time_to_live) throws JMSException
	{
		// 0, the default, means messages do not expire.
		m_time_to_live = time_to_live;
	}


	/**
	 * Gets the time-to-live value associated with this producer.
	 *
	 * @return  The time-to-live value for messages sent by this producer.
	 * @see com.ibm.norbevia.jsmcommon.jms.MessageProducer#getTimeToLive()
	 */
	public long getTimeToLive() throws JMSException
	{
		return m_time_to_live;
	}


	/**
	 * Not currently supported.
	 * 
	 * @throws JMSException
	 * @see com.ibm.norbevia.jsmcommon.jms.MessageProducer#close()
	 */
	public void close() throws JMSException
	{
		// This always throws, so a producer cannot be closed through this class.
		throw new JMSException("MessageProducer.close() unsupported.");
	}


	/**
	 * Returns the session that created this messageProducer.
	 *
	 * @return The session that created this message producer.
	 */
	public NCJMSSession getSession()
	{
		// This is returned without a closed check, unlike the consumer's getSession.
		return m_session;
	}
}
