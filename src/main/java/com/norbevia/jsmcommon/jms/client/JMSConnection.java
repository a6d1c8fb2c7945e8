/*
 * Opens one queue connection to the JMS provider at construction, using the factory from the
 * NCJMSServer singleton and passing a client id when one is given. The lifecycle methods and
 * getConnection are synchronized on this object, and createQueueSession builds sessions on that
 * same connection. A failed creation is logged at debug and fatal levels and rethrown, so
 * construction fails.
 */
package com.norbevia.jsmcommon.jms.client;

import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.jms.provider.NCJMSServer;
import com.norbevia.jsmcommon.logging.SDSLevel;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.property.PropertiesException;
import com.norbevia.jsmcommon.util.JSMCommonCategory;
import com.ibm.norbevia.jsmcommon.jms.JMSException;
import com.ibm.norbevia.jsmcommon.jms.QueueConnection;
import com.ibm.norbevia.jsmcommon.jms.QueueConnectionFactory;
import com.ibm.norbevia.jsmcommon.jms.QueueSession;

import javax.naming.NamingException;

/**
 * JMSConnection holds a queue connection to the JMS provider. The
 * connection is closed with close() and QueueSession objects are
 * created with createQueueSession().
 */
public class JMSConnection
{
	private QueueConnection _qc; //  A QueueConnection is a client's active connection to its JMS provider.
    private String _clientId;
	
	public JMSConnection() throws PropertiesException, NamingException, JMSException
	{
		// A null client id makes establishConnection use the no-argument factory method.
		this(null);
	}
	
	public JMSConnection(String inClientId) throws PropertiesException, NamingException, JMSException
	{
		_clientId = inClientId;
		establishConnection();
	}
	
	synchronized public QueueConnection getConnection()
	{
		return _qc;
	}
	
	synchronized public void start() throws JMSException
	{
		_qc.start();
	}
	
	synchronized public void stop() throws JMSException
	{
		_qc.stop();
	}
	
	synchronized public void close() throws JMSException
	{
		_qc.close();
	}
		
	private synchronized void establishConnection() throws NamingException, JMSException
    {
	    // Keeps an existing connection; it is only called from the constructor, where _qc is still
	    // null.
	    if (_qc == null)
	    {
            try
	        {
                QueueConnectionFactory qcf = NCJMSServer.instance().getQueueConnectionFactory();
                        
                if (_clientId != null)
                {
                    // The client id goes in as the first argument, with null as the second.
                    _qc = qcf.createQueueConnection(_clientId, null);
                }
                else
                {
                    _qc = qcf.createQueueConnection();
                }
            }
            catch (JMSException jmse)
            {
                SDSLogger.getLogger(JSMCommonCategory.TRACE).log(SDSLevel.DEBUG, I18NCode.GEN_3RD_PARTY_FAULT, new String [] {jmse.getMessage()});
                SDSLogger.getLogger(JSMCommonCategory.TRACE).log(SDSLevel.FATAL, I18NCode.MSG_UNABLE_EST_JMS_CONNECTION);
                // Rethrown after logging so the constructor fails instead of leaving _qc null.
                throw jmse;
            }
        }
    }


	public QueueSession createQueueSession(boolean transacted, int acknowledgeMode) throws JMSException
	{
        // Unlike the lifecycle methods, this one is not synchronized.
        return _qc.createQueueSession(transacted, acknowledgeMode);
	}
}
