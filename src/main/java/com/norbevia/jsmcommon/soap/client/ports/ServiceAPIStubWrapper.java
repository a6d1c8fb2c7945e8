package com.norbevia.jsmcommon.soap.client.ports;

import com.norbevia.developer.schemas.bibus._3.AsynchReply;
import com.norbevia.developer.schemas.bibus._3.AsynchRequest;
import com.norbevia.developer.schemas.bibus._3.AsynchSpecification;
import com.norbevia.developer.schemas.bibus._3.Option;
import com.norbevia.developer.schemas.bibus._3.ParameterValue;
import com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject;
import com.norbevia.jsmcommon.logging.SDSLevel;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.soap.client.ITypeMappingLoader;
import com.norbevia.jsmcommon.util.JSMCommonCategory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.Iterator;

import javax.xml.namespace.QName;
import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Call;
import org.apache.axis.client.Stub;
import org.apache.axis.message.SOAPHeaderElement;

/**
 * Wraps a Stub and exposes it as an IServiceAPI. The service calls are
 * looked up on the wrapped stub by reflection; all Stub methods delegate to
 * the wrapped stub.
 */
public class ServiceAPIStubWrapper extends Stub implements IServiceAPI, ITypeMappingLoader
{
	/**
	 * Extending Stub lets a plain generated stub pass both casts in ServiceAPIImpl; the delegating
	 * methods below use the wrapped stub, not this object's own Stub state.
	 */
	private Stub _stub;

	/**
	 * Constructor.
	 */
	public ServiceAPIStubWrapper(Stub stub)
	{
		// A null stub is not rejected; call() then logs and throws RemoteException, while the
		// delegating methods throw NullPointerException.
		this._stub = stub;
	}

	// ------------------------------------------------------------------------
	// ITypeMappingLoader interface
	// ------------------------------------------------------------------------

	/**
	 * @see ITypeMappingLoader#disableLoadTypeMapping()
	 */
	public void disableLoadTypeMapping()
	{
		try
		{
			// firstCall is declared on Stub and is not public, so it is found with
			// getDeclaredMethod and opened with setAccessible. A null parameter list means no
			// parameters.
			Method firstCall = Stub.class.getDeclaredMethod("firstCall", null);
			firstCall.setAccessible(true);
			// Runs on the wrapped stub, so it is that stub's first-call setup that is skipped.
			firstCall.invoke(_stub, null);
		}
		catch (InvocationTargetException e)
		{
			// Failures are logged, not thrown, so the caller cannot tell whether the setup was
			// disabled.
			SDSLogger.getLogger(JSMCommonCategory.RUNTIME).log(SDSLevel.ERROR, e.getTargetException());
		}
		catch (Exception e)
		{
			// Also covers lookup and access failures, such as a missing firstCall.
			SDSLogger.getLogger(JSMCommonCategory.RUNTIME).log(SDSLevel.ERROR, e);
		}
	}

	// ------------------------------------------------------------------------
	// Public API
	// ------------------------------------------------------------------------

	/**
	 * @see ServiceAPI#cancel(AsynchRequest)
	 */
	public void cancel(AsynchRequest conversation) throws RemoteException
	{
		// The method is looked up by this name and these exact parameter classes on every call.
		call("cancel", new Class[]
		{
			AsynchRequest.class
		}, new Object[]
		{
			conversation
		});
	}

	/**
	 * @see ServiceAPI#release(AsynchRequest)
	 */
	public void release(AsynchRequest conversation) throws RemoteException
	{
		call("release", new Class[]
		{
			AsynchRequest.class
		}, new Object[]
		{
			conversation
		});
	}

	/**
	 * @see ServiceAPI#run(SearchPathSingleObject, ParameterValue[], Option[])
	 */
	public AsynchReply run(SearchPathSingleObject objectPath, ParameterValue[] parameterValues, Option[] options) throws RemoteException
	{
		return (AsynchReply) call("run", new Class[]
		{
			SearchPathSingleObject.class, ParameterValue[].class, Option[].class
		}, new Object[]
		{
			objectPath, parameterValues, options
		});
	}

	/**
	 * @see ServiceAPI#runSpecification(AsynchSpecification, ParameterValue[],
	 *      com.norbevia.developer.schemas.bibus._3.Option[])
	 */
	public AsynchReply runSpecification(AsynchSpecification specification, ParameterValue[] parameterValues, Option[] options) throws RemoteException
	{
		return (AsynchReply) call("runSpecification", new Class[]
		{
			AsynchSpecification.class, ParameterValue[].class, Option[].class
		}, new Object[]
		{
			specification, parameterValues, options
		});
	}

	/**
	 * @see ServiceAPI#wait(AsynchRequest, ParameterValue[], Option[])
	 */
	public AsynchReply wait(AsynchRequest conversation, ParameterValue[] parameterValues, Option[] options) throws RemoteException
	{
		return (AsynchReply) call("wait", new Class[]
		{
			AsynchRequest.class, ParameterValue[].class, Option[].class
		}, new Object[]
		{
			conversation, parameterValues, options
		});
	}

	// ------------------------------------------------------------------------
	// Private Methods
	// ------------------------------------------------------------------------

	/**
	 * Calls the specified method with the given parameters.
	 * 
	 * @param method
	 *            the method to call
	 * @param callParams
	 *            the parameter classes used to disambiguate the method call.
	 * @param params
	 *            the parameters passed to the method.
	 * @return the result of the method call if it is not void
	 * @throws RemoteException
	 *             on remote exception.
	 */
	private Object call(String method, Class[] callParams, Object[] params) throws RemoteException
	{
		try
		{
			// getMethod sees only public methods, inherited ones included, and needs an exact
			// match of parameter classes.
			Method m = _stub.getClass().getMethod(method, callParams);
			return m.invoke(_stub, params);
		}
		catch (InvocationTargetException e)
		{
			SDSLogger.getLogger(JSMCommonCategory.RUNTIME).log(SDSLevel.ERROR, e.getTargetException());
			// Remote faults, runtime exceptions and errors thrown by the stub reach the caller.
			if (e.getTargetException() instanceof RemoteException)
			{
				throw (RemoteException) e.getTargetException();
			}
			if (e.getTargetException() instanceof RuntimeException)
			{
				throw (RuntimeException) e.getTargetException();
			}
			if (e.getTargetException() instanceof Error)
			{
				throw (Error) e.getTargetException();
			}
		}
		catch (Exception e)
		{
			// Reflection failures, such as a missing method, are logged and reported as well.
			SDSLogger.getLogger(JSMCommonCategory.RUNTIME).log(SDSLevel.ERROR, e);
			throw new RemoteException(e.getMessage(), e);
		}

		// Reached only when the stub throws a checked exception other than RemoteException.
		return null;
	}

	// ------------------------------------------------------------------------
	// Delegating Stub methods.
	// ------------------------------------------------------------------------

	public Call _createCall() throws ServiceException
	{
		// These delegate to the wrapped stub, so headers, properties, credentials and timeouts set
		// through the wrapper apply to it.
		return _stub._createCall();
	}

	public Call _getCall()
	{
		return _stub._getCall();
	}

	public Object _getProperty(String name)
	{
		return _stub._getProperty(name);
	}

	public Iterator _getPropertyNames()
	{
		return _stub._getPropertyNames();
	}

	public Service _getService()
	{
		return _stub._getService();
	}

	public void _setProperty(String name, Object value)
	{
		_stub._setProperty(name, value);
	}

	public void addAttachment(Object handler)
	{
		_stub.addAttachment(handler);
	}

	public void clearAttachments()
	{
		_stub.clearAttachments();
	}

	public void clearHeaders()
	{
		_stub.clearHeaders();
	}

	public void extractAttachments(Call call)
	{
		_stub.extractAttachments(call);
	}

	public Object[] getAttachments()
	{
		return _stub.getAttachments();
	}

	public SOAPHeaderElement getHeader(String namespace, String partName)
	{
		return _stub.getHeader(namespace, partName);
	}

	public SOAPHeaderElement[] getHeaders()
	{
		return _stub.getHeaders();
	}

	public String getPassword()
	{
		return _stub.getPassword();
	}

	public QName getPortName()
	{
		return _stub.getPortName();
	}

	public SOAPHeaderElement getResponseHeader(String namespace, String partName)
	{
		return _stub.getResponseHeader(namespace, partName);
	}

	public SOAPHeaderElement[] getResponseHeaders()
	{
		return _stub.getResponseHeaders();
	}

	public int getTimeout()
	{
		return _stub.getTimeout();
	}

	public String getUsername()
	{
		return _stub.getUsername();
	}

	public Object removeProperty(String name)
	{
		return _stub.removeProperty(name);
	}

	public void setHeader(SOAPHeaderElement header)
	{
		_stub.setHeader(header);
	}

	public void setHeader(String namespace, String partName, Object headerValue)
	{
		_stub.setHeader(namespace, partName, headerValue);
	}

	public void setMaintainSession(boolean session)
	{
		_stub.setMaintainSession(session);
	}

	public void setPassword(String password)
	{
		_stub.setPassword(password);
	}

	public void setPortName(QName portName)
	{
		_stub.setPortName(portName);
	}

	public void setPortName(String portName)
	{
		_stub.setPortName(portName);
	}

	public void setTimeout(int timeout)
	{
		_stub.setTimeout(timeout);
	}

	public void setUsername(String username)
	{
		_stub.setUsername(username);
	}

}
