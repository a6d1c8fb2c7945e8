/*
 * Implements the shared conversation calls for every client port by wrapping each remote call in a
 * PortMethod object and handing it to the inherited execute method. Each public method logs its
 * signature, builds one of the inner command classes from the stored port and its arguments, and
 * casts the Object that execute returns back to AsynchReply where the call has a result. The port
 * is the same object given to the base class as a Stub, so it must be both an Axis Stub and an
 * IServiceAPI.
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
import com.norbevia.jsmcommon.soap.util.JobBiBusHeaders;

import java.rmi.RemoteException;

import org.apache.axis.client.Stub;

/**
 * Implementation of the ServiceAPI
 */
public class ServiceAPIImpl extends ClientBase implements ServiceAPI
{
	
	/**
	 * The stub seen through IServiceAPI; set once in the constructor and passed to every command
	 * object.
	 */
	private IServiceAPI port;

	/**
	 * Constructor
	 */
	public ServiceAPIImpl(JobBiBusHeaders headers, Stub stubBinding)
	{
		super(headers, stubBinding);
		// Throws ClassCastException if the stub does not implement IServiceAPI, as the client
		// stubs and ServiceAPIStubWrapper do; a null stub gives a null port.
		port = (IServiceAPI) stubBinding;
	}

	/**
	 * @see ServiceAPI#cancel(AsynchRequest)
	 */
	public void cancel(final AsynchRequest conversation) throws SDKClientException, EMFSecurityException
	{
		logMethodCall("cancel(AsynchRequest)");
		// Cancel returns null, so there is no result to cast.
		execute(new Cancel(port, conversation));
	}

	/**
	 * @see ServiceAPI#release(AsynchRequest)
	 */
	public void release(AsynchRequest conversation) throws SDKClientException, EMFSecurityException
	{
		logMethodCall("release(AsynchRequest)");
		execute(new Release(port, conversation));
	}

	/**
	 * @see ServiceAPI#run(SearchPathSingleObject, ParameterValue[],
	 *      com.norbevia.developer.schemas.bibus._3.Option[])
	 */
	public AsynchReply run(SearchPathSingleObject objectPath, ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options)
		throws SDKClientException, EMFSecurityException
	{
		logMethodCall("run(SearchPathSingleObject, ParameterValue[], Option[])");
		return (AsynchReply) execute(new Run(port, objectPath, parameterValues, options));
	}

	/**
	 * @see ServiceAPI#runSpecification(AsynchSpecification, ParameterValue[],
	 *      com.norbevia.developer.schemas.bibus._3.Option[])
	 */
	public AsynchReply runSpecification(AsynchSpecification specification, ParameterValue[] parameterValues, Option[] options) throws SDKClientException,
		EMFSecurityException
	{
		logMethodCall("runSpecification(AsynchSpecification, ParameterValue[], Option[])");
		return (AsynchReply) execute(new RunSpecification(port, specification, parameterValues, options));
	}

	/**
	 * @see ServiceAPI#wait(AsynchRequest, ParameterValue[],
	 *      com.norbevia.developer.schemas.bibus._3.Option[])
	 */
	public AsynchReply wait(AsynchRequest conversation, ParameterValue[] parameterValues, Option[] options) throws SDKClientException, EMFSecurityException
	{
		logMethodCall("wait(AsynchRequest, ParameterValue[], Option[])");
		return (AsynchReply) execute(new Wait(port, conversation, parameterValues, options));
	}

	/**
	 * Holds the port and conversation until execute runs the void cancel call, which is why it
	 * returns null; as a non-static inner class each instance also refers to its enclosing
	 * ServiceAPIImpl.
	 */
	public class Cancel implements PortMethod
	{
		private final IServiceAPI serviceAPI;
		private AsynchRequest conversation;

		public Cancel(IServiceAPI serviceAPI, AsynchRequest conversation)
		{
			this.conversation = conversation;
			this.serviceAPI = serviceAPI;
		}

		public Object execute() throws RemoteException
		{
			serviceAPI.cancel(conversation);
			return null;
		}
	}

	/**
	 * Mirrors Cancel for release, returning null for the void call.
	 */
	public class Release implements PortMethod
	{
		private final IServiceAPI serviceAPI;
		private AsynchRequest conversation;

		public Release(IServiceAPI serviceAPI, AsynchRequest conversation)
		{
			this.conversation = conversation;
			this.serviceAPI = serviceAPI;
		}

		public Object execute() throws RemoteException
		{
			serviceAPI.release(conversation);
			return null;
		}
	}

	/**
	 * Keeps the arguments as given, without copying the arrays, and returns the stub's reply
	 * unchanged for the outer method to cast.
	 */
	public class Run implements PortMethod
	{
		private final IServiceAPI serviceAPI;
		private SearchPathSingleObject objectPath;
		private ParameterValue[] parameterValues;
		com.norbevia.developer.schemas.bibus._3.Option[] options;

		public Run(IServiceAPI serviceAPI, SearchPathSingleObject objectPath, ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options)
		{
			this.objectPath = objectPath;
			this.serviceAPI = serviceAPI;
			this.parameterValues = parameterValues;
			this.options = options;
		}

		public Object execute() throws RemoteException
		{
			return serviceAPI.run(objectPath, parameterValues, options);
		}
	}

	public class RunSpecification implements PortMethod
	{
		private final IServiceAPI serviceAPI;
		private AsynchSpecification specification;
		private ParameterValue[] parameterValues;
		private Option[] options;

		public RunSpecification(IServiceAPI serviceAPI, AsynchSpecification specification, ParameterValue[] parameterValues, Option[] options)
		{
			this.specification = specification;
			this.serviceAPI = serviceAPI;
			this.parameterValues = parameterValues;
			this.options = options;
		}

		public Object execute() throws RemoteException
		{
			return serviceAPI.runSpecification(specification, parameterValues, options);
		}
	}

	/**
	 * Same pattern as Run, but calls wait on the port; the field is named client here, yet it
	 * holds the same port.
	 */
	public class Wait implements PortMethod
	{
		private final IServiceAPI client;
		private AsynchRequest conversation;
		private ParameterValue[] parameterValues;
		private Option[] options;

		public Wait(IServiceAPI client, AsynchRequest conversation, ParameterValue[] parameterValues, Option[] options)
		{
			this.conversation = conversation;
			this.client = client;
			this.parameterValues = parameterValues;
			this.options = options;
		}

		public Object execute() throws RemoteException
		{
			// Resolves to the three-argument wait of IServiceAPI, not Object's wait, because the
			// argument types differ.
			return client.wait(conversation, parameterValues, options);
		}
	}
	
}
