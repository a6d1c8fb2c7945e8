package com.norbevia.jsmcommon.util.io;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A buffered stream that accepts at most a given number of bytes. A write that would take the
 * total past the limit throws IOException and writes nothing, so the bytes that reach the
 * underlying stream never exceed the limit.
 */
public class LimitedBufferedOutputStream extends BufferedOutputStream
{
	private final long m_maxSize;

	private long m_count = 0;

	/**
	 * @param out the stream written to
	 * @param maxSize the largest number of bytes accepted
	 */
	public LimitedBufferedOutputStream(OutputStream out, long maxSize)
	{
		super(out);
		m_maxSize = maxSize;
	}

	public synchronized void write(int b) throws IOException
	{
		checkLimit(1);
		super.write(b);
		m_count++;
	}

	public synchronized void write(byte[] b, int off, int len) throws IOException
	{
		checkLimit(len);
		super.write(b, off, len);
		m_count += len;
	}

	private void checkLimit(int len) throws IOException
	{
		if (m_count + len > m_maxSize)
		{
			throw new IOException("The output exceeds the limit of " + m_maxSize + " bytes");
		}
	}
}
