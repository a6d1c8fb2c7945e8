// Stand-in for the vendor BI-bus SDK stub SaCAMServiceStub: the Axis 1.4 client stub of the stand-alone access manager service: the identity of the session;
// each operation is a SOAP rpc/encoded call to the stub's endpoint (BiBusStubSupport).
package com.norbevia.developer.schemas.bibus._3;

import java.rmi.RemoteException;

import org.apache.axis.AxisFault;
import org.apache.axis.description.OperationDesc;

/**
 * Client stub of the "SACamSrvc" service. The SOAP action of every call is
 * "http://developer.norbevia.com/schemas/bibus/3#SACamSrvc".
 */
public class SaCAMServiceStub extends BiBusStubSupport implements SaCAMService_PortType
{
    private static final OperationDesc GET_IDENTITY = operation("getIdentity", Identity.class);
    private static final OperationDesc RUN = operation("run", AsynchReply.class, "objectPath", SearchPathSingleObject.class, "parameterValues", ParameterValue[].class, "options", Option[].class);
    private static final OperationDesc RUN_SPECIFICATION = operation("runSpecification", AsynchReply.class, "specification", AsynchSpecification.class, "parameterValues", ParameterValue[].class, "options", Option[].class);
    private static final OperationDesc WAIT = operation("wait", AsynchReply.class, "conversation", AsynchRequest.class, "parameterValues", ParameterValue[].class, "options", Option[].class);
    private static final OperationDesc CANCEL = operation("cancel", void.class, "conversation", AsynchRequest.class);
    private static final OperationDesc RELEASE = operation("release", void.class, "conversation", AsynchRequest.class);

    private static final OperationDesc[] OPERATIONS = {
        GET_IDENTITY, RUN, RUN_SPECIFICATION, WAIT, CANCEL, RELEASE
    };

    public SaCAMServiceStub() throws AxisFault
    {
        this(null);
    }

    public SaCAMServiceStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws AxisFault
    {
        super("SACamSrvc", OPERATIONS, endpointURL, service);
    }

    public SaCAMServiceStub(javax.xml.rpc.Service service) throws AxisFault
    {
        super("SACamSrvc", OPERATIONS, service);
    }

    public Identity getIdentity() throws RemoteException
    {
        return (Identity) invoke(GET_IDENTITY, new Object[0]);
    }

    public AsynchReply run(SearchPathSingleObject objectPath, ParameterValue[] parameterValues, Option[] options) throws RemoteException
    {
        return (AsynchReply) invoke(RUN, new Object[] { objectPath, parameterValues, options });
    }

    public AsynchReply runSpecification(AsynchSpecification specification, ParameterValue[] parameterValues, Option[] options) throws RemoteException
    {
        return (AsynchReply) invoke(RUN_SPECIFICATION, new Object[] { specification, parameterValues, options });
    }

    public AsynchReply wait(AsynchRequest conversation, ParameterValue[] parameterValues, Option[] options) throws RemoteException
    {
        return (AsynchReply) invoke(WAIT, new Object[] { conversation, parameterValues, options });
    }

    public void cancel(AsynchRequest conversation) throws RemoteException
    {
        invoke(CANCEL, new Object[] { conversation });
    }

    public void release(AsynchRequest conversation) throws RemoteException
    {
        invoke(RELEASE, new Object[] { conversation });
    }
}
