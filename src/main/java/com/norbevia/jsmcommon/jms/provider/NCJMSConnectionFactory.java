/*
 * Both ConnectionFactory methods throw UnsupportedOperationException, with or without credentials,
 * so this factory cannot produce a connection.
 */
package com.norbevia.jsmcommon.jms.provider;

import com.ibm.norbevia.jsmcommon.jms.Connection;
import com.ibm.norbevia.jsmcommon.jms.ConnectionFactory;
import com.ibm.norbevia.jsmcommon.jms.JMSException;

public class NCJMSConnectionFactory implements ConnectionFactory
{

    public Connection createConnection() throws JMSException
    {
        throw new UnsupportedOperationException();
    }

    public Connection createConnection(String userName, String password) throws JMSException
    {
        throw new UnsupportedOperationException();
    }
}
