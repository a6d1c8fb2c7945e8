// Stand-in for the vendor BI-bus SDK stub DeliveryServiceStub: the Axis 1.4 client stub of the delivery service;
// each operation is a SOAP rpc/encoded call to the stub's endpoint (BiBusStubSupport).
package com.norbevia.developer.schemas.bibus._3;

import java.rmi.RemoteException;

import org.apache.axis.AxisFault;
import org.apache.axis.description.OperationDesc;

/**
 * Client stub of the "deliveryService" service. The SOAP action of every call is
 * "http://developer.norbevia.com/schemas/bibus/3#deliveryService".
 */
public class DeliveryServiceStub extends BiBusStubSupport implements DeliveryService_PortType
{
    private static final OperationDesc VALIDATE = operation("validate", AsynchReply.class, "objectPath", SearchPathSingleObject.class, "parameterValues", ParameterValue[].class, "options", Option[].class);
    private static final OperationDesc VALIDATE_SPECIFICATION = operation("validateSpecification", AsynchReply.class, "specification", AsynchSpecification.class, "parameterValues", ParameterValue[].class, "options", Option[].class);
    private static final OperationDesc RUN = operation("run", AsynchReply.class, "objectPath", SearchPathSingleObject.class, "parameterValues", ParameterValue[].class, "options", Option[].class);
    private static final OperationDesc RUN_SPECIFICATION = operation("runSpecification", AsynchReply.class, "specification", AsynchSpecification.class, "parameterValues", ParameterValue[].class, "options", Option[].class);
    private static final OperationDesc WAIT = operation("wait", AsynchReply.class, "conversation", AsynchRequest.class, "parameterValues", ParameterValue[].class, "options", Option[].class);
    private static final OperationDesc CANCEL = operation("cancel", void.class, "conversation", AsynchRequest.class);
    private static final OperationDesc RELEASE = operation("release", void.class, "conversation", AsynchRequest.class);

    private static final OperationDesc[] OPERATIONS = {
        VALIDATE, VALIDATE_SPECIFICATION, RUN, RUN_SPECIFICATION, WAIT, CANCEL, RELEASE
    };

    public DeliveryServiceStub() throws AxisFault
    {
        this(null);
    }

    public DeliveryServiceStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws AxisFault
    {
        super("deliveryService", OPERATIONS, endpointURL, service);
    }

    public DeliveryServiceStub(javax.xml.rpc.Service service) throws AxisFault
    {
        super("deliveryService", OPERATIONS, service);
    }

    public AsynchReply validate(SearchPathSingleObject objectPath, ParameterValue[] parameterValues, Option[] options) throws RemoteException
    {
        return (AsynchReply) invoke(VALIDATE, new Object[] { objectPath, parameterValues, options });
    }

    public AsynchReply validateSpecification(AsynchSpecification specification, ParameterValue[] parameterValues, Option[] options) throws RemoteException
    {
        return (AsynchReply) invoke(VALIDATE_SPECIFICATION, new Object[] { specification, parameterValues, options });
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
