package com.norbevia.jsmcommon.jms.provider;

import com.norbevia.jsmcommon.property.CRNProperties;
import com.norbevia.jsmcommon.property.PropertiesException;
import com.ibm.norbevia.jsmcommon.jms.Destination;
import com.ibm.norbevia.jsmcommon.jms.JMSException;
import com.ibm.norbevia.jsmcommon.jms.MessageFormatException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Base for provider messages: it holds the header fields and a property map, and leaves the body
 * to subclasses. Acknowledgement goes through the session attached with setSession.
 */
public abstract class NCJMSMessage implements INCJMSMessage
{
	/**
	 *  The JMSMessageID header field.
	 */
	private String m_message_id;
	/**
	 *  The JMSDestination header field: the destination the message is sent to.
	 */
	transient private Destination m_destination;
	/**
	 *  The JMSTimestamp header field.
	 */
	private long m_timestamp;
	/**
	 *  The JMSDeliveryMode header field.
	 */
	private int m_delivery_mode;
	/**
	 *  The JMSCorrelationID header field, used to link one message with 
	 *  another, such as a reply with its request.
	 */
	private String m_correlation_id;
	/**
	 *  The JMSReplyTo header field: the destination a reply to this message
	 *  should be sent to.
	 */
	private Destination m_reply_to;
	/**
	 *  The JMSRedelivered header field.
	 */
	private boolean m_redelivered;
	/**
	 *  The JMSType header field: the message type identifier supplied by the
	 *  client application.
	 */
	private String m_type;
	/**
	 *  The JMSExpiration header field.
	 */
	private long m_expiration;
	/**
	 *  The JMSPriority header field.
	 */
	private int m_priority;
	/**
	 * Message properties map.
	 */
	private Map m_properties_map = new Hashtable();
	/**
	 * Contains the session that created this message.  It is used to process
	 * acknowledge processing.
	 */
	transient private NCJMSSession m_session = null;


	/**
	 * @see com.norbevia.jsmcommon.jms.provider.INCJMSMessage#setSession(NCJMSSession)
	 */
	public void setSession(NCJMSSession session)
	{
		// The field is transient, so a deserialized message has no session, and acknowledge() does
		// nothing until one is set again.
		m_session = session;
	}


	/**
	 * @return Returns the session attached to this message.
	 */
	public NCJMSSession getSession()
	{
		return m_session;
	}


	/**
	 * @see com.ibm.norbevia.jsmcommon.jms.Message#getJMSMessageID()
	 */
	public String getJMSMessageID() throws JMSException
	{
		return m_message_id;
	}


	/**
	 * @see com.ibm.norbevia.jsmcommon.jms.Message#setJMSMessageID(String)
	 */
	public void setJMSMessageID(String id) throws JMSException
	{
		this.m_message_id = id;
	}


	/**
	 * @see com.ibm.norbevia.jsmcommon.jms.Message#getJMSTimestamp()
	 */
	public long getJMSTimestamp() throws JMSException
	{
		return m_timestamp;
	}


	/**
	 * @see com.ibm.norbevia.jsmcommon.jms.Message#setJMSTimestamp(long)
	 */
	public void setJMSTimestamp(long timestamp) throws JMSException
	{
		this.m_timestamp = timestamp;
	}


	/**
	 * @see com.ibm.norbevia.jsmcommon.jms.Message#getJMSCorrelationIDAsBytes()
	 */
	public byte[] getJMSCorrelationIDAsBytes() throws JMSException
	{
		// Uses the platform default charset, as the matching setter does, so the bytes round-trip
		// only under the same default charset.
		return (m_correlation_id != null) ? m_correlation_id.getBytes() : null;
	}


	/**
	 * @see com.ibm.norbevia.jsmcommon.jms.Message#setJMSCorrelationIDAsBytes(byte[])
	 */
	public void setJMSCorrelationIDAsBytes(byte[] correlationID) throws JMSException
	{
		// Decoded with the platform default charset, matching getJMSCorrelationIDAsBytes.
		this.m_correlation_id = new String(correlationID);
	}


	/**
	 * @see com.ibm.norbevia.jsmcommon.jms.Message#setJMSCorrelationID(String)
	 */
	public void setJMSCorrelationID(String correlationID) throws JMSException
	{
		this.m_correlation_id = correlationID;
	}


	/**
	 * @see com.ibm.norbevia.jsmcommon.jms.Message#getJMSCorrelationID()
	 */
	public String getJMSCorrelationID() throws JMSException
	{
		return m_correlation_id;
	}


	/**
	 * @see com.ibm.norbevia.jsmcommon.jms.Message#getJMSReplyTo()
	 */
	public Destination getJMSReplyTo() throws JMSException
	{
		return this.m_reply_to;
	}


	/**
	 * @see com.ibm.norbevia.jsmcommon.jms.Message#setJMSReplyTo(Destination)
	 */
	public void setJMSReplyTo(Destination replyTo) throws JMSException
	{
		this.m_reply_to = replyTo;
	}


	/**
	 * @see com.ibm.norbevia.jsmcommon.jms.Message#getJMSDestination()
	 */
	public Destination getJMSDestination() throws JMSException
	{
		return m_destination;
	}


	/**
	 * @see com.ibm.norbevia.jsmcommon.jms.Message#setJMSDestination(Destination)
	 */
	public void setJMSDestination(Destination destination) throws JMSException
	{
		this.m_destination = destination;
	}


	/**
	 * @see com.ibm.norbevia.jsmcommon.jms.Message#getJMSDeliveryMode()
	 */
	public int getJMSDeliveryMode() throws JMSException
	{
		return m_delivery_mode;
	}


	/**
	 * @see com.ibm.norbevia.jsmcommon.jms.Message#setJMSDeliveryMode(int)
	 */
	public void setJMSDeliveryMode(int deliveryMode) throws JMSException
	{
		this.m_delivery_mode = deliveryMode;
	}


	/**
	 * @see com.ibm.norbevia.jsmcommon.jms.Message#getJMSRedelivered()
	 */
	public boolean getJMSRedelivered() throws JMSException
	{
		return m_redelivered;
	}


	/**
	 * @see com.ibm.norbevia.jsmcommon.jms.Message#setJMSRedelivered(boolean)
	 */
	public void setJMSRedelivered(boolean redelivered) throws JMSException
	{
		this.m_redelivered = redelivered;
	}


	/**
	 * @see com.ibm.norbevia.jsmcommon.jms.Message#getJMSType()
	 */
	public String getJMSType() throws JMSException
	{
		return m_type;
	}


	/**
	 * @see com.ibm.norbevia.jsmcommon.jms.Message#setJMSType(String)
	 */
	public void setJMSType(String type) throws JMSException
	{
		this.m_type = type;
	}


	/**
	 * @see com.ibm.norbevia.jsmcommon.jms.Message#getJMSExpiration()
	 */
	public long getJMSExpiration() throws JMSException
	{
		return m_expiration;
	}


	/**
	 * @see com.ibm.norbevia.jsmcommon.jms.Message#setJMSExpiration(long)
	 */
	public void setJMSExpiration(long expiration) throws JMSException
	{
		this.m_expiration = expiration;
	}


	/**
	 * @see com.ibm.norbevia.jsmcommon.jms.Message#getJMSPriority()
	 */
	public int getJMSPriority() throws JMSException
	{
		return m_priority;
	}


	/**
	 * @see com.ibm.norbevia.jsmcommon.jms.Message#setJMSPriority(int)
	 */
	public void setJMSPriority(int priority) throws JMSException
	{
		this.m_priority = priority;
	}


	/**
	 * @see com.ibm.norbevia.jsmcommon.jms.Message#clearProperties()
	 */
	public void clearProperties() throws JMSException
	{
		// Properties cannot be cleared. This always throws the unchecked
		// UnsupportedOperationException rather than a JMSException.
		throw new UnsupportedOperationException();
	}


	/**
	 * @see com.ibm.norbevia.jsmcommon.jms.Message#propertyExists(String)
	 */
	public boolean propertyExists(String name) throws JMSException
	{
		// Names are matched case sensitively, since they are plain Hashtable keys.
		return m_properties_map.containsKey(name);
	}


	/**
	 * @see com.ibm.norbevia.jsmcommon.jms.Message#getBooleanProperty(String)
	 */
	public boolean getBooleanProperty(String name) throws JMSException
	{
		// All typed getters go through getProperty. There is no conversion between types: a value
		// stored with setIntProperty and read with getLongProperty throws MessageFormatException.
		// A missing name also throws instead of returning a default.
		return ((Boolean) getProperty(name, Boolean.class)).booleanValue();
	}


	/**
	 * @see com.ibm.norbevia.jsmcommon.jms.Message#getByteProperty(String)
	 */
	public byte getByteProperty(String name) throws JMSException
	{
		return ((Byte) getProperty(name, Byte.class)).byteValue();
	}


	/**
	 * @see com.ibm.norbevia.jsmcommon.jms.Message#getShortProperty(String)
	 */
	public short getShortProperty(String name) throws JMSException
	{
		return ((Short) getProperty(name, Short.class)).shortValue();
	}


	/**
	 * @see com.ibm.norbevia.jsmcommon.jms.Message#getIntProperty(String)
	 */
	public int getIntProperty(String name) throws JMSException
	{
		return ((Integer) getProperty(name, Integer.class)).intValue();
	}


	/**
	 * @see com.ibm.norbevia.jsmcommon.jms.Message#getLongProperty(String)
	 */
	public long getLongProperty(String name) throws JMSException
	{
		return ((Long) getProperty(name, Long.class)).longValue();
	}


	/**
	 * @see com.ibm.norbevia.jsmcommon.jms.Message#getFloatProperty(String)
	 */
	public float getFloatProperty(String name) throws JMSException
	{
		return ((Float) getProperty(name, Float.class)).floatValue();
	}


	/**
	 * @see com.ibm.norbevia.jsmcommon.jms.Message#getDoubleProperty(String)
	 */
	public double getDoubleProperty(String name) throws JMSException
	{
		return ((Double) getProperty(name, Double.class)).doubleValue();
	}


	/**
	 * @see com.ibm.norbevia.jsmcommon.jms.Message#getStringProperty(String)
	 */
	public String getStringProperty(String name) throws JMSException
	{
		// A missing string property also throws, because getProperty rejects an absent value.
		return (String) getProperty(name, String.class);
	}


	/**
	 * @see com.ibm.norbevia.jsmcommon.jms.Message#getObjectProperty(String)
	 */
	public Object getObjectProperty(String name) throws JMSException
	{
		// Unlike the typed getters, this returns null for a missing name instead of throwing.
		return m_properties_map.get(name);
	}


	/**
	 * @see com.ibm.norbevia.jsmcommon.jms.Message#getPropertyNames()
	 */
	public Enumeration getPropertyNames() throws JMSException
	{
		// The names are copied into a Vector, so the returned enumeration is a snapshot that later
		// property changes do not affect. The order follows Hashtable iteration, not insertion.
		Vector names = new Vector(m_properties_map.size());
		Iterator itr = m_properties_map.keySet().iterator();
		while (itr.hasNext())
		{
			names.add(itr.next());
		}
		return names.elements();
	}


	/**
	 * @see com.ibm.norbevia.jsmcommon.jms.Message#setBooleanProperty(String, boolean)
	 */
	public void setBooleanProperty(String name, boolean value) throws JMSException
	{
		// Hashtable rejects null keys, so a null name makes every setter throw
		// NullPointerException.
		m_properties_map.put(name, value ? Boolean.TRUE : Boolean.FALSE);
	}


	/**
	 * @see com.ibm.norbevia.jsmcommon.jms.Message#setByteProperty(String, byte)
	 */
	public void setByteProperty(String name, byte value) throws JMSException
	{
		m_properties_map.put(name, new Byte(value));
	}


	/**
	 * @see com.ibm.norbevia.jsmcommon.jms.Message#setShortProperty(String, short)
	 */
	public void setShortProperty(String name, short value) throws JMSException
	{
		m_properties_map.put(name, new Short(value));
	}


	/**
	 * @see com.ibm.norbevia.jsmcommon.jms.Message#setIntProperty(String, int)
	 */
	public void setIntProperty(String name, int value) throws JMSException
	{
		m_properties_map.put(name, new Integer(value));
	}


	/**
	 * @see com.ibm.norbevia.jsmcommon.jms.Message#setLongProperty(String, long)
	 */
	public void setLongProperty(String name, long value) throws JMSException
	{
		m_properties_map.put(name, new Long(value));
	}


	/**
	 * @see com.ibm.norbevia.jsmcommon.jms.Message#setFloatProperty(String, float)
	 */
	public void setFloatProperty(String name, float value) throws JMSException
	{
		m_properties_map.put(name, new Float(value));
	}


	/**
	 * @see com.ibm.norbevia.jsmcommon.jms.Message#setDoubleProperty(String, double)
	 */
	public void setDoubleProperty(String name, double value) throws JMSException
	{
		m_properties_map.put(name, new Double(value));
	}


	/**
	 * @see com.ibm.norbevia.jsmcommon.jms.Message#setStringProperty(String, String)
	 */
	public void setStringProperty(String name, String value) throws JMSException
	{
		// Hashtable also rejects null values. This check reports a null value as
		// MessageFormatException instead.
		validateValue(value);
		m_properties_map.put(name, value);
	}


	/**
	 * @see com.ibm.norbevia.jsmcommon.jms.Message#setObjectProperty(String, Object)
	 */
	public void setObjectProperty(String name, Object value) throws JMSException
	{
		// Only the eight boxed primitive and String classes are accepted, and each is matched by
		// exact class.
		validObjectProperty(value);
		m_properties_map.put(name, value);
	}


	/**
	 * @see com.ibm.norbevia.jsmcommon.jms.Message#acknowledge()
	 */
	public void acknowledge() throws JMSException
	{
		// With no session attached, for example on a message built locally, acknowledging does
		// nothing.
		if (m_session != null)
		{
			m_session.acknowledge(this);
		}
	}


	/**
	 * @see com.ibm.norbevia.jsmcommon.jms.Message#clearBody()
	 */
	public void clearBody() throws JMSException
	{
		// Deferring implementation to subclasses.
	}


	/**
	 *  Compares an INCJMSMessage to this.  Compares all header fields and
	 *  properties.  Body fields are not compared.  This is case sensitive.
	 * 
	 *  @param obj Candidate object.
	 *  @return true iff the candidate is equal. false otherwise.
	 */
	public boolean equals(Object obj)
	{
		// The message ID and the body are not part of the comparison.
		boolean equal = false;
		try {
			// The classes must match exactly, so an instance of a subclass never equals an
			// instance of its parent.
			if (obj == null || !this.getClass().equals(obj.getClass()))
			{
				return false;
			} else {
				equal = true;
				INCJMSMessage other = (INCJMSMessage) obj;
				equal = equal && ((m_correlation_id != null)?
								m_correlation_id.equals(other.getJMSCorrelationID()):
								(other.getJMSCorrelationID() == null));
				equal = equal && m_delivery_mode == other.getJMSDeliveryMode();
				equal = equal && ((m_destination != null)?
								m_destination.equals(other.getJMSDestination()):
								(other.getJMSDestination() == null));
				equal = equal && m_expiration == other.getJMSExpiration();
				equal = equal && m_priority == other.getJMSPriority();
				Enumeration propNames = this.getPropertyNames();
				while(propNames.hasMoreElements()) {
					String key = (String) propNames.nextElement();
					equal = equal && ((this.getObjectProperty(key) != null)?
									this.getObjectProperty(key).equals(other.getObjectProperty(key)):
									(other.getObjectProperty(key) == null));
				}
				Enumeration otherNames = other.getPropertyNames();
				while(otherNames.hasMoreElements()) {
					equal = m_properties_map.containsKey(otherNames.nextElement()) && equal;
				}
				equal = equal && m_redelivered == other.getJMSRedelivered();
				equal = equal && ((m_reply_to != null)?
								m_reply_to.equals(other.getJMSReplyTo()):
								(other.getJMSReplyTo() == null));
				equal = equal && m_timestamp == other.getJMSTimestamp();
				equal = equal && ((m_type != null)?
								m_type.equals(other.getJMSType()):
								(other.getJMSType() == null));
			}
		} catch (JMSException e) {}
		return equal;
	}

	/**
	 *  Hash code consistent with equals, built from some of the header fields it compares.
	 * 
	 *  @return the hash code of this message.
	 */
	public int hashCode()
	{
		int hash = m_delivery_mode;
		hash = 31 * hash + m_priority;
		hash = 31 * hash + (int) (m_timestamp ^ (m_timestamp >>> 32));
		hash = 31 * hash + (int) (m_expiration ^ (m_expiration >>> 32));
		hash = 31 * hash + ((m_correlation_id != null) ? m_correlation_id.hashCode() : 0);
		hash = 31 * hash + ((m_type != null) ? m_type.hashCode() : 0);
		return hash;
	}

	/*
	 * Cached "zip.mail" setting; determines if the message payload is zipped.
	 * Defaults to "true" when unset or unreadable.
	 */
	private static String ZIP_IT_STRING = null;
	
	/**
	 * Reads "zip.mail" once and caches it statically for every message in the JVM. A change to the
	 * setting after the first call is not seen.
	 */
	protected boolean isMailMessageZipped()
	{
		if (ZIP_IT_STRING == null)
		{
			try
			{
				String zipIt = CRNProperties.getInstance().getProperty( "zip.mail" );
				if (zipIt == null || "".equals(zipIt) )
				{
					zipIt = "true";
				}
				ZIP_IT_STRING = zipIt;
			}
			catch (PropertiesException e)
			{
				ZIP_IT_STRING = "true";
			}
		}

		// Boolean.valueOf ignores case: "TRUE" enables zipping, while "yes" or "1" disables it.
		return (Boolean.valueOf(ZIP_IT_STRING)).booleanValue();
	}
	
	private Object getProperty(String key, Class clazz) throws MessageFormatException
	{
		Object obj = m_properties_map.get(key);
		if (obj == null)
		{
			throw new MessageFormatException("No value is linked to " + key);
		}
		// The classes must match exactly: an Integer stored under a name fails a Long request.
		if(!obj.getClass().equals(clazz))
		{
			throw new MessageFormatException("Requested: " + clazz.toString() + 
				" Found: " + obj.getClass().toString());
		}
		return obj;
	}


	private void validateValue(Object obj) throws JMSException
	{
		if (obj == null)
		{
			throw new MessageFormatException("A null value is not valid");
		} 
	}


	private void validObjectProperty(Object obj) throws JMSException
	{
		validateValue(obj);
		boolean valid = obj.getClass().equals(Boolean.class);
		valid = valid || obj.getClass().equals(Byte.class); 
		valid = valid || obj.getClass().equals(Short.class);
		valid = valid || obj.getClass().equals(Integer.class);
		valid = valid || obj.getClass().equals(Long.class);
		valid = valid || obj.getClass().equals(Float.class);
		valid = valid || obj.getClass().equals(Double.class);
		valid = valid || obj.getClass().equals(String.class);
		if (!valid)
		{
			throw new MessageFormatException("Invalid type: " + obj.getClass().toString() +
				".  Type must be one of Boolean, Byte, Short, Integer, Long, Float, Double, " +
				"or String");
		}
	}
}
