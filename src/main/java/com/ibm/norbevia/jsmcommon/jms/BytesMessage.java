package com.ibm.norbevia.jsmcommon.jms;

/**
 * A message whose body is a stream of uninterpreted bytes. The read methods read from the
 * current position; reset puts the body in read-only mode at its start.
 */
public interface BytesMessage extends Message
{
	public long getBodyLength() throws JMSException;

	public boolean readBoolean() throws JMSException;

	public byte readByte() throws JMSException;

	public int readUnsignedByte() throws JMSException;

	public short readShort() throws JMSException;

	public int readUnsignedShort() throws JMSException;

	public char readChar() throws JMSException;

	public int readInt() throws JMSException;

	public long readLong() throws JMSException;

	public float readFloat() throws JMSException;

	public double readDouble() throws JMSException;

	public String readUTF() throws JMSException;

	/**
	 * Returns the number of bytes read into value, or -1 at the end of the body.
	 */
	public int readBytes(byte[] value) throws JMSException;

	public int readBytes(byte[] value, int length) throws JMSException;

	public void writeBoolean(boolean value) throws JMSException;

	public void writeByte(byte value) throws JMSException;

	public void writeShort(short value) throws JMSException;

	public void writeChar(char value) throws JMSException;

	public void writeInt(int value) throws JMSException;

	public void writeLong(long value) throws JMSException;

	public void writeFloat(float value) throws JMSException;

	public void writeDouble(double value) throws JMSException;

	public void writeUTF(String value) throws JMSException;

	public void writeBytes(byte[] value) throws JMSException;

	public void writeBytes(byte[] value, int offset, int length) throws JMSException;

	/**
	 * Only the boxed primitives, String and byte[] are accepted.
	 */
	public void writeObject(Object value) throws JMSException;

	public void reset() throws JMSException;
}
