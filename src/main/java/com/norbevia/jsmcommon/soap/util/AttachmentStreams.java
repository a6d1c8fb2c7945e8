/*
 * Reads every attachment stream from an iterator fully into memory once, then hands out fresh
 * in-memory streams over the stored bytes on each request, so the same attachments can be read any
 * number of times.
 */
package com.norbevia.jsmcommon.soap.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This object is used to buffer the attachment InputStreams since they can only be 
 * read once.
 * 
 */
public class AttachmentStreams 
{
	private List m_attachments;
	
	public AttachmentStreams( Iterator attachments ) throws IOException
	{
		m_attachments = new ArrayList();
		try
		{
		  while( attachments.hasNext() )
		  {
		    InputStream is = ( InputStream ) attachments.next(); 
		    byte[] bytes = getBytes( is );
		    m_attachments.add( bytes );
		  }
		}
		catch( IOException e )
		{
		  // On a read failure the streams not yet reached are closed before rethrowing; the one
		  // that failed, and every earlier one, was already closed by getBytes.
		  while( attachments.hasNext() )
		  {
		    try { ( ( InputStream ) attachments.next() ).close(); } catch( IOException ignored ) {}
		  }
		  throw e;
		}
	}
	
	/**
	 * Each call wraps every stored array in a new ByteArrayInputStream, so readers never share a
	 * position.
	 */
	public synchronized Iterator getAttachments()
	{
		List responseAttachments = new ArrayList();
		Iterator iter = m_attachments.iterator(); 
		while( iter.hasNext() )
		{
			responseAttachments.add( new ByteArrayInputStream( ( byte[] )iter.next() ) );
		}
		return responseAttachments.iterator();
	}
	
	private byte[] getBytes( InputStream is ) throws IOException 
  {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    byte[] buf = new byte[ 8192 ];
    int iread = 0;
    try
    {
      while( (iread = is.read( buf )) > -1)
        bos.write( buf, 0, iread );
    }
    finally
    {
      is.close();
    }
    return bos.toByteArray();
  }
}
