/*
 * Operations for moving a message's data between memory and persistent storage.
 */
package com.norbevia.jsmcommon.jms.provider;

public interface INCJMSMessageProxy 
{
	void clearMemory();
	void saveProxy() throws Exception;
	void retrieveProxy() throws Exception;
	void deleteProxy() throws Exception;
}
