/*
 * Adapts the generated BatchReportService_PortType stub to BatchReportServiceClientPort. Each
 * implemented call logs its name through logMethodCall, wraps the matching stub call in an
 * anonymous PortMethod, and hands it to the inherited execute, whose Object result is cast back to
 * AsynchReply. The binding is held twice: as the typed port used to make calls, and as an Axis
 * Stub given to ServiceAPIImpl along with the JobBiBusHeaders. The stub calls throw
 * RemoteException, but these methods declare only SDKClientException and EMFSecurityException. The
 * inherited execute therefore cannot let RemoteException escape as a checked exception, so remote
 * failures reach callers only in the form it gives them.
 */
package com.norbevia.jsmcommon.soap.client.ports;

import com.norbevia.developer.schemas.bibus._3.AsynchReply;
import com.norbevia.developer.schemas.bibus._3.AsynchRequest;
import com.norbevia.developer.schemas.bibus._3.AsynchSpecification;
import com.norbevia.developer.schemas.bibus._3.BatchReportService_PortType;
import com.norbevia.developer.schemas.bibus._3.Option;
import com.norbevia.developer.schemas.bibus._3.ParameterValue;
import com.norbevia.developer.schemas.bibus._3.ReportServiceSpecification;
import com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject;
import com.norbevia.jsmcommon.security.EMFSecurityException;
import com.norbevia.jsmcommon.soap.client.SDKClientException;
import com.norbevia.jsmcommon.soap.util.JobBiBusHeaders;

import java.rmi.RemoteException;

import org.apache.axis.client.Stub;

public class BatchReportServiceClientPortImpl extends ServiceAPIImpl implements BatchReportServiceClientPort  
{

	/**
	 * Typed view of the same object the superclass holds as a Stub; it is assigned only in the
	 * constructor and is read by every PortMethod created below.
	 */
	private BatchReportService_PortType m_stubBinding = null; 
	
	/***************************************************************
	 * Constructor
	 * 
	 ****************************************************************/
	public BatchReportServiceClientPortImpl(JobBiBusHeaders headers, BatchReportService_PortType binding)
	{
		// The cast requires the binding to be an Axis Stub; any other BatchReportService_PortType
		// fails here with ClassCastException before the object exists, while a null binding passes
		// the cast unchanged.
		super(headers, (Stub)binding);
		this.m_stubBinding = binding;
	}
		
	/***************************************************************
	 * Overridden
	 ***************************************************************/
	
	public AsynchReply back(final AsynchRequest conversation,final  ParameterValue[] promptAnswers,final  Option[] options)throws SDKClientException, EMFSecurityException
	{
		// Logging runs before the remote call, so a call that later fails is still recorded.
		logMethodCall("back(AsynchRequest, ParameterValue[], Option[]");

		// The anonymous PortMethod defers the stub call so that the inherited execute decides when
		// and how it runs; the parameters are final so the inner class can capture them.
		return (AsynchReply)execute(new PortMethod() { 
			public Object execute() throws RemoteException { 
				// Reaches the server through the Axis stub; a RemoteException thrown here is
				// declared by PortMethod.execute and is left for the outer execute to handle.
				return m_stubBinding.back(conversation, promptAnswers, options);
			} 
		});
	}

	
	public AsynchReply collectParameterValues(final  SearchPathSingleObject searchPathObject, final  ParameterValue[] parameterValues,final   Option[] options)throws SDKClientException, EMFSecurityException
	{
		logMethodCall("collectParameterValues(AsynchRequest, ParameterValue[], Option[])");

		return (AsynchReply)execute(new PortMethod() { 
			public Object execute() throws RemoteException { 
				// Same pattern as back, but the stub call starts from a search path instead of an
				// earlier AsynchRequest.
				return m_stubBinding.collectParameterValues(searchPathObject, parameterValues, options);
			} 
		});
	}

	
	public AsynchReply getParameters(final  SearchPathSingleObject searchPathObject, final  ParameterValue[] parameterValues,final   Option[] options)throws SDKClientException, EMFSecurityException
	{
		logMethodCall("getParameters(AsynchRequest, ParameterValue[], Option[])");

		return (AsynchReply)execute(new PortMethod() { 
			public Object execute() throws RemoteException { 
				return m_stubBinding.getParameters(searchPathObject, parameterValues, options);
			} 
		});
	}

	
	public AsynchReply collectParameterValuesSpecification(ReportServiceSpecification reportServiceSpec, ParameterValue[] parameterValues, Option[] options)throws SDKClientException, EMFSecurityException
	{
		throw new UnsupportedOperationException();
	}

	
	public AsynchReply currentPage(AsynchRequest conversation, ParameterValue[] promptAnswers, Option[] options)throws SDKClientException, EMFSecurityException
	{
		throw new UnsupportedOperationException();
	}

	
	public AsynchReply editAnalysis(SearchPathSingleObject searchPathObject, String analysisID, ParameterValue[] parameterValues, Option[] options)throws SDKClientException, EMFSecurityException
	{
		throw new UnsupportedOperationException();
	}

	
	public AsynchReply editAnalysisSpecification(ReportServiceSpecification reportServiceSpec, String analysisID, ParameterValue[] parameterValues, Option[] options)throws SDKClientException, EMFSecurityException
	{
		throw new UnsupportedOperationException();
	}

	
	public AsynchReply editQuery(SearchPathSingleObject searchPathObject, String queryID, ParameterValue[] parameterValues, Option[] options)throws SDKClientException, EMFSecurityException
	{
		throw new UnsupportedOperationException();
	}

	
	public AsynchReply editQuerySpecification(ReportServiceSpecification reportServiceSpec, String queryID, ParameterValue[] parameterValues, Option[] options)throws SDKClientException, EMFSecurityException
	{
		throw new UnsupportedOperationException();
	}

	
	public AsynchReply email(AsynchRequest conversation, ParameterValue[] promptAnswers, Option[] options)throws SDKClientException, EMFSecurityException
	{
		throw new UnsupportedOperationException();
	}

	
	public AsynchReply firstPage(AsynchRequest conversation, ParameterValue[] promptAnswers, Option[] options)throws SDKClientException, EMFSecurityException
	{
		throw new UnsupportedOperationException();
	}

	
	public AsynchReply forward(final  AsynchRequest conversation, final  ParameterValue[] promptAnswers, final  Option[] options)throws SDKClientException, EMFSecurityException
	{
		logMethodCall("forward(AsynchRequest, ParameterValue[], Option[]");

		// If execute returns anything other than an AsynchReply, this cast throws
		// ClassCastException; a null result passes through as null.
		return (AsynchReply)execute(new PortMethod() { 
			public Object execute() throws RemoteException { 
				return m_stubBinding.forward(conversation, promptAnswers, options);
			} 
		});
	}

	
	public AsynchReply getOutput(final  AsynchRequest conversation, final  ParameterValue[] promptAnswers, final  Option[] options)throws SDKClientException, EMFSecurityException
	{
		logMethodCall("getOutput(AsynchRequest, ParameterValue[], Option[]");

		return (AsynchReply)execute(new PortMethod() { 
			public Object execute() throws RemoteException { 
				return m_stubBinding.getOutput(conversation, promptAnswers, options);
			} 
		});
	}

	
	public AsynchReply lastPage(AsynchRequest conversation, ParameterValue[] promptAnswers, Option[] options)throws SDKClientException, EMFSecurityException
	{
		throw new UnsupportedOperationException();
	}

	
	public AsynchReply nextPage(AsynchRequest conversation, ParameterValue[] promptAnswers, Option[] options)throws SDKClientException, EMFSecurityException
	{
		throw new UnsupportedOperationException();
	}

	
	public AsynchReply previousPage(AsynchRequest conversation, ParameterValue[] promptAnswers, Option[] options)throws SDKClientException, EMFSecurityException
	{
		throw new UnsupportedOperationException();
	}

	
	public AsynchReply print(AsynchRequest conversation, ParameterValue[] promptAnswers, Option[] options)throws SDKClientException, EMFSecurityException
	{
		throw new UnsupportedOperationException();
	}

	
	public AsynchReply render(AsynchRequest conversation, ParameterValue[] promptAnswers, Option[] options)throws SDKClientException, EMFSecurityException
	{
		throw new UnsupportedOperationException();
	}

	
	public AsynchReply validate(final  SearchPathSingleObject searchPathObject, final  ParameterValue[] parameterValues, final  Option[] options)throws SDKClientException, EMFSecurityException
	{
		logMethodCall("validate(SearchPathSingleObject searchPathObject, ParameterValue[], Option[]");

		return (AsynchReply)execute(new PortMethod() { 
			public Object execute() throws RemoteException { 
				return m_stubBinding.validate(searchPathObject, parameterValues, options);
			} 
		});
	}

	
	public AsynchReply getParametersSpecification(final  AsynchSpecification rsms, final  ParameterValue[] pv, final  Option[] options)throws SDKClientException, EMFSecurityException
	{
		logMethodCall("getParametersSpecification(ReportServiceMetadataSpecification, ParameterValue[], Option[]");

		return (AsynchReply)execute(new PortMethod() { 
			public Object execute() throws RemoteException { 
				// The AsynchSpecification is passed through as it is; this class does no
				// conversion to ReportServiceSpecification.
				return m_stubBinding.getParametersSpecification(rsms, pv, options);
			} 
		});
	}

	

}
