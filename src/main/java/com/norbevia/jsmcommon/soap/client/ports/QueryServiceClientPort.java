/*
 * Declares the query service client port: the shared ServiceAPI conversation calls plus a data
 * source connection test.
 */
package com.norbevia.jsmcommon.soap.client.ports;

import com.norbevia.developer.schemas.bibus._3.XmlEncodedXML;
import com.norbevia.jsmcommon.security.EMFSecurityException;
import com.norbevia.jsmcommon.soap.client.SDKClientException;

public interface QueryServiceClientPort extends ServiceAPI
{
	public void testDataSourceConnection(String dataSourceID, XmlEncodedXML dataSources) throws SDKClientException, EMFSecurityException;
}
