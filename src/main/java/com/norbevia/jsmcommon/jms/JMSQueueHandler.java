/*
 * Obtains the JMS server from NCJMSServer.instance() when the handler is constructed, and
 * initialises it only after the base handler initialises; invoking the handler does nothing.
 */
package com.norbevia.jsmcommon.jms;

import com.norbevia.jsmcommon.jms.provider.NCJMSServer;
import com.norbevia.pogo.pdk.BasicHandler;
import com.norbevia.pogo.pdk.MessageContext;
import com.norbevia.pogo.pdk.PogoException;

public class JMSQueueHandler extends BasicHandler {
	
	private NCJMSServer m_server;
	
	/**
	 * JMSQueueHandler initializes the JMS Server.
	 */
	public JMSQueueHandler(){
		super(null);
		m_server = NCJMSServer.instance(); 		
	}

    public void invokeImpl(MessageContext ctx) throws PogoException{  }

    public void initialize(){
		super.initialize();
		m_server.initialise();
    }
}
