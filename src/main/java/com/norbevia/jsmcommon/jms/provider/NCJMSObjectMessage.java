package com.norbevia.jsmcommon.jms.provider;

import com.norbevia.jsmcommon.util.ZipUtils;
import com.ibm.norbevia.jsmcommon.jms.JMSException;
import com.ibm.norbevia.jsmcommon.jms.ObjectMessage;

import java.io.IOException;
import java.io.Serializable;

/**
 * NCJMSObjectMessage implements the ObjectMessage interface.  When zipping is
 * enabled it serializes and gzips the object to be stored.
 */
public class NCJMSObjectMessage extends NCJMSMessage implements ObjectMessage
{
	/**
	 * Gzipped serialized payload, used when zipping is enabled.
	 */
	private byte[] m_object_bytes;
	/**
	 * Payload held as-is, used when zipping is disabled.
	 */
	private Object m_object;
	/**
	 * Empty default constructor. The client will either call setObject directly
	 * or utilize the constructor which takes an object as an argument.
	 */
	public NCJMSObjectMessage(){
		super();
	}
	
	
	/** Constructor which takes an argument to be set to the serializable object value.
	 * @param object java.io.Serializable Object attached to this message.
	 * @throws JMSException Thrown for I/O or Serialization errors.
	 */
	public NCJMSObjectMessage(Serializable object) throws JMSException{
		super();
		setObject(object);
	}
	
	
	/**
	 * @see com.ibm.norbevia.jsmcommon.jms.ObjectMessage#getObject()
	 */
	public Serializable getObject() throws JMSException
	{
		Object object = null;
		// Which field holds the payload depends on the JVM-wide zip setting, both here and in
		// setObject. A message read where that setting differs from where it was set looks in the
		// other field.
		if ( !this.isMailMessageZipped() )
		{
			object = this.m_object;
		}
		else
		{
			try
			{
				object = ZipUtils.gunzipObject( m_object_bytes );
			}
			catch (IOException e)
			{
				// Both IOException and ClassNotFoundException surface as JMSException carrying
				// only the original message text.
				throw new JMSException(e.getLocalizedMessage());
			}
			catch (ClassNotFoundException e)
			{
				throw new JMSException(e.getLocalizedMessage());
			}
		}
		return (Serializable)object;		
	}
	
	/**
	 * @see com.ibm.norbevia.jsmcommon.jms.ObjectMessage#setObject(java.io.Serializable)
	 */	
	public void setObject(Serializable object) throws JMSException
	{
		try
		{
			if ( this.isMailMessageZipped() )
			{
				// In zipped mode only the gzipped bytes are kept. The unzipped branch keeps the
				// object reference itself.
				this.m_object_bytes = ZipUtils.gzip( object );
			}
			else
			{
				this.m_object = object;
			}
		}
		catch (IOException e)
		{
			throw new JMSException(e.getLocalizedMessage());
		}
	}
}
