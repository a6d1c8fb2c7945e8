/*
 * Factory for Connection objects, called either without arguments or with a user name and
 * password.
 */
package com.ibm.norbevia.jsmcommon.jms;

public interface ConnectionFactory
{
	public Connection createConnection() throws JMSException;

	public Connection createConnection(java.lang.String userName, java.lang.String password) throws JMSException;
}
