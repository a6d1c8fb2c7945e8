/*
 * Writes one object into a caller's stream with Java serialization, optionally through GZIP
 * compression, when convert is called.
 */
package com.norbevia.jsmcommon.util.io;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

public class ObjectStreamConverterSource implements StreamConverterSource
{
	private Object m_to_convert;
	private boolean m_zipIt;
	
	public ObjectStreamConverterSource(Object toConvert, boolean zipIt)
	{
		m_to_convert = toConvert;
		m_zipIt = zipIt;
	}
	
	public void convert (OutputStream out) throws IOException
	{	
		GZIPOutputStream gout = null;
		
		if (m_zipIt) {
			gout = new GZIPOutputStream (out);
			out=gout;
		}	
		
		ObjectOutputStream oout = new ObjectOutputStream (out);
		oout.writeObject (m_to_convert);
		oout.flush();
		
		// finish writes the GZIP trailer but leaves the caller's stream open, as does the unclosed
		// object stream.
		if (gout != null) {
			gout.finish();
		}				
	}

}
