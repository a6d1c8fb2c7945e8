/*
 * Declares a message as the NC-JMS code passes it around: paired getters and setters for each
 * header field, one getter and one setter per property type keyed by name, and separate calls that
 * clear properties and body. Body access is left to subinterfaces such as BytesMessage, which adds
 * typed reads and writes over a byte stream.
 */
package com.ibm.norbevia.jsmcommon.jms;

import java.util.Enumeration;

/**
 * A message: header fields, typed properties and a body that the subinterfaces define.
 * Acknowledging a message acknowledges it through the session that received it.
 */
public interface Message
{
	public String getJMSMessageID() throws JMSException;

	public void setJMSMessageID(String id) throws JMSException;

	public long getJMSTimestamp() throws JMSException;

	public void setJMSTimestamp(long timestamp) throws JMSException;

	public byte[] getJMSCorrelationIDAsBytes() throws JMSException;

	public void setJMSCorrelationIDAsBytes(byte[] correlationID) throws JMSException;

	public void setJMSCorrelationID(String correlationID) throws JMSException;

	public String getJMSCorrelationID() throws JMSException;

	public Destination getJMSReplyTo() throws JMSException;

	public void setJMSReplyTo(Destination replyTo) throws JMSException;

	public Destination getJMSDestination() throws JMSException;

	/**
	 * Target.getDestination returns the destination object itself, so that it compares equal to
	 * the value held here.
	 */
	public void setJMSDestination(Destination destination) throws JMSException;

	/**
	 * One of the DeliveryMode values: 1 is non-persistent, 2 is persistent.
	 */
	public int getJMSDeliveryMode() throws JMSException;

	public void setJMSDeliveryMode(int deliveryMode) throws JMSException;

	public boolean getJMSRedelivered() throws JMSException;

	public void setJMSRedelivered(boolean redelivered) throws JMSException;

	public String getJMSType() throws JMSException;

	public void setJMSType(String type) throws JMSException;

	public long getJMSExpiration() throws JMSException;

	public void setJMSExpiration(long expiration) throws JMSException;

	public int getJMSPriority() throws JMSException;

	public void setJMSPriority(int priority) throws JMSException;

	/**
	 * Clears the properties only; the body is cleared by clearBody.
	 */
	public void clearProperties() throws JMSException;

	public boolean propertyExists(String name) throws JMSException;

	/**
	 * Each typed getter throws MessageFormatException when the property was set with a different
	 * type.
	 */
	public boolean getBooleanProperty(String name) throws JMSException;

	public byte getByteProperty(String name) throws JMSException;

	public short getShortProperty(String name) throws JMSException;

	public int getIntProperty(String name) throws JMSException;

	public long getLongProperty(String name) throws JMSException;

	public float getFloatProperty(String name) throws JMSException;

	public double getDoubleProperty(String name) throws JMSException;

	public String getStringProperty(String name) throws JMSException;

	public Object getObjectProperty(String name) throws JMSException;

	/**
	 * The names of all properties set on this message, as Strings.
	 */
	public Enumeration getPropertyNames() throws JMSException;

	public void setBooleanProperty(String name, boolean value) throws JMSException;

	public void setByteProperty(String name, byte value) throws JMSException;

	public void setShortProperty(String name, short value) throws JMSException;

	public void setIntProperty(String name, int value) throws JMSException;

	public void setLongProperty(String name, long value) throws JMSException;

	public void setFloatProperty(String name, float value) throws JMSException;

	public void setDoubleProperty(String name, double value) throws JMSException;

	/**
	 * The persisted queue stores the row id and the queue name of a message in string properties
	 * before writing it, and the recover delay key is also read as a string property.
	 */
	public void setStringProperty(String name, String value) throws JMSException;

	public void setObjectProperty(String name, Object value) throws JMSException;

	public void acknowledge() throws JMSException;

	public void clearBody() throws JMSException;
}
