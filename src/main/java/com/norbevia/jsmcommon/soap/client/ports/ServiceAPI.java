/*
 * Declares the asynchronous conversation calls shared by the service client ports: start a run
 * from a search path or a specification, then wait on, cancel or release the conversation, each
 * able to throw SDKClientException or EMFSecurityException.
 */
package com.norbevia.jsmcommon.soap.client.ports;

import com.norbevia.developer.schemas.bibus._3.AsynchReply;
import com.norbevia.developer.schemas.bibus._3.AsynchRequest;
import com.norbevia.developer.schemas.bibus._3.AsynchSpecification;
import com.norbevia.developer.schemas.bibus._3.Option;
import com.norbevia.developer.schemas.bibus._3.ParameterValue;
import com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject;
import com.norbevia.jsmcommon.security.EMFSecurityException;
import com.norbevia.jsmcommon.soap.client.SDKClientException;

/**
 * An interface to the Service API
 */
public interface ServiceAPI extends IClientBase
{

	public void cancel(AsynchRequest conversation) throws SDKClientException, EMFSecurityException;

	public void release(AsynchRequest conversation) throws SDKClientException, EMFSecurityException;

	public AsynchReply run(SearchPathSingleObject objectPath, ParameterValue[] parameterValues, Option[] options) throws SDKClientException, EMFSecurityException;

	public AsynchReply runSpecification(AsynchSpecification specification, ParameterValue[] parameterValues, Option[] options) throws SDKClientException,
		EMFSecurityException;

	/**
	 * Three parameters let this overload Object's final wait methods, which take none, a long, or
	 * a long and an int.
	 */
	public AsynchReply wait(AsynchRequest conversation, ParameterValue[] parameterValues, Option[] options) throws SDKClientException, EMFSecurityException;
}
