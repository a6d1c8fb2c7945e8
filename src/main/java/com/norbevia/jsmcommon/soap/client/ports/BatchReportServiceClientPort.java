/*
 * Declares the batch report calls a client can make, each returning an AsynchReply and each
 * declaring SDKClientException and EMFSecurityException, so callers handle one pair of failure
 * types. The calls fall into three groups by their first argument: an AsynchRequest taken from an
 * earlier reply, a SearchPathSingleObject naming a stored object, or a specification object
 * carried in the request itself. Every call also takes a ParameterValue array and an Option array,
 * which the implementation passes straight to the generated stub for the calls it implements.
 */
package com.norbevia.jsmcommon.soap.client.ports;

import com.norbevia.developer.schemas.bibus._3.AsynchReply;
import com.norbevia.developer.schemas.bibus._3.AsynchRequest;
import com.norbevia.developer.schemas.bibus._3.AsynchSpecification;
import com.norbevia.developer.schemas.bibus._3.Option;
import com.norbevia.developer.schemas.bibus._3.ParameterValue;
import com.norbevia.developer.schemas.bibus._3.ReportServiceSpecification;
import com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject;
import com.norbevia.jsmcommon.security.EMFSecurityException;
import com.norbevia.jsmcommon.soap.client.SDKClientException;

/**
 * Extends ServiceAPI, so whatever ServiceAPI declares must also be provided by any implementation
 * of this port, such as BatchReportServiceClientPortImpl.
 */
public interface BatchReportServiceClientPort  extends ServiceAPI
{
	
	/**
	 * Calls in this style, such as back, forward and getOutput, take the AsynchRequest obtained
	 * from a previous AsynchReply together with ParameterValue answers, rather than naming a
	 * stored object.
	 */
	public AsynchReply back(AsynchRequest conversation, ParameterValue[] promptAnswers, Option[] options)throws SDKClientException, EMFSecurityException;

	/**
	 * collectParameterValues, getParameters and validate start from a stored object named by its
	 * search path instead of from an earlier request.
	 */
	public AsynchReply collectParameterValues(SearchPathSingleObject searchPathObject, ParameterValue[] parameterValues, Option[] options)throws SDKClientException, EMFSecurityException;

	public AsynchReply getParameters(SearchPathSingleObject searchPathObject, ParameterValue[] parameterValues, Option[] options)throws SDKClientException, EMFSecurityException;

	/**
	 * Each Specification variant takes the report definition inside the request in place of a
	 * search path, and otherwise matches the path-based method with the same stem.
	 */
	public AsynchReply collectParameterValuesSpecification(ReportServiceSpecification reportServiceSpec, ParameterValue[] parameterValues, Option[] options)throws SDKClientException, EMFSecurityException;

	public AsynchReply currentPage(AsynchRequest conversation, ParameterValue[] promptAnswers, Option[] options)throws SDKClientException, EMFSecurityException;

	/**
	 * The extra String identifier is the only argument that sets the edit calls apart from the
	 * other path-based calls.
	 */
	public AsynchReply editAnalysis(SearchPathSingleObject searchPathObject, String analysisID, ParameterValue[] parameterValues, Option[] options)throws SDKClientException, EMFSecurityException;

	public AsynchReply editAnalysisSpecification(ReportServiceSpecification reportServiceSpec, String analysisID, ParameterValue[] parameterValues, Option[] options)throws SDKClientException, EMFSecurityException;

	public AsynchReply editQuery(SearchPathSingleObject searchPathObject, String queryID, ParameterValue[] parameterValues, Option[] options)throws SDKClientException, EMFSecurityException;

	public AsynchReply editQuerySpecification(ReportServiceSpecification reportServiceSpec, String queryID, ParameterValue[] parameterValues, Option[] options)throws SDKClientException, EMFSecurityException;

	public AsynchReply email(AsynchRequest conversation, ParameterValue[] promptAnswers, Option[] options)throws SDKClientException, EMFSecurityException;

	public AsynchReply firstPage(AsynchRequest conversation, ParameterValue[] promptAnswers, Option[] options)throws SDKClientException, EMFSecurityException;

	public AsynchReply forward(AsynchRequest conversation, ParameterValue[] promptAnswers, Option[] options)throws SDKClientException, EMFSecurityException;

	public AsynchReply getOutput(AsynchRequest conversation, ParameterValue[] promptAnswers, Option[] options)throws SDKClientException, EMFSecurityException;

	public AsynchReply lastPage(AsynchRequest conversation, ParameterValue[] promptAnswers, Option[] options)throws SDKClientException, EMFSecurityException;

	public AsynchReply nextPage(AsynchRequest conversation, ParameterValue[] promptAnswers, Option[] options)throws SDKClientException, EMFSecurityException;

	public AsynchReply previousPage(AsynchRequest conversation, ParameterValue[] promptAnswers, Option[] options)throws SDKClientException, EMFSecurityException;

	public AsynchReply print(AsynchRequest conversation, ParameterValue[] promptAnswers, Option[] options)throws SDKClientException, EMFSecurityException;

	public AsynchReply render(AsynchRequest conversation, ParameterValue[] promptAnswers, Option[] options)throws SDKClientException, EMFSecurityException;

	public AsynchReply validate(SearchPathSingleObject searchPathObject, ParameterValue[] parameterValues, Option[] options)throws SDKClientException, EMFSecurityException;
	
	/**
	 * Takes an AsynchSpecification rather than a ReportServiceSpecification; the implementation
	 * renames the arguments, which makes no difference to callers.
	 */
	public AsynchReply getParametersSpecification(AsynchSpecification r,ParameterValue[] pv,Option[] options)throws SDKClientException, EMFSecurityException;
}
