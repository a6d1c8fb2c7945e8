// Stand-in for the vendor BI-bus SDK stub MonitorServiceStub: the Axis 1.4 client stub of the monitor service: history of tasks and background conversations;
// each operation is a SOAP rpc/encoded call to the stub's endpoint (BiBusStubSupport).
package com.norbevia.developer.schemas.bibus._3;

import java.rmi.RemoteException;

import org.apache.axis.AxisFault;
import org.apache.axis.description.OperationDesc;

/**
 * Client stub of the "monitorService" service. The SOAP action of every call is
 * "http://developer.norbevia.com/schemas/bibus/3#monitorService".
 */
public class MonitorServiceStub extends BiBusStubSupport implements MonitorService_PortType
{
    private static final OperationDesc ADD = operation("add", AsynchReply.class, "eventID", String.class, "details", BaseClass[].class, "parameterValues", ParameterValue[].class, "options", Option[].class);
    private static final OperationDesc BACKGROUND = operation("background", AsynchReply.class, "conversation", AsynchRequest.class);
    private static final OperationDesc NOTIFY = operation("notify", void.class, "eventID", MonitorServiceEventID.class, "status", String.class);
    private static final OperationDesc RUN = operation("run", AsynchReply.class, "objectPath", SearchPathSingleObject.class, "parameterValues", ParameterValue[].class, "options", Option[].class);
    private static final OperationDesc RUN_SPECIFICATION = operation("runSpecification", AsynchReply.class, "specification", AsynchSpecification.class, "parameterValues", ParameterValue[].class, "options", Option[].class);
    private static final OperationDesc WAIT = operation("wait", AsynchReply.class, "conversation", AsynchRequest.class, "parameterValues", ParameterValue[].class, "options", Option[].class);
    private static final OperationDesc CANCEL = operation("cancel", void.class, "conversation", AsynchRequest.class);
    private static final OperationDesc RELEASE = operation("release", void.class, "conversation", AsynchRequest.class);

    private static final OperationDesc[] OPERATIONS = {
        ADD, BACKGROUND, NOTIFY, RUN, RUN_SPECIFICATION, WAIT, CANCEL, RELEASE
    };

    public MonitorServiceStub() throws AxisFault
    {
        this(null);
    }

    public MonitorServiceStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws AxisFault
    {
        super("monitorService", OPERATIONS, endpointURL, service);
    }

    public MonitorServiceStub(javax.xml.rpc.Service service) throws AxisFault
    {
        super("monitorService", OPERATIONS, service);
    }

    public AsynchReply add(String eventID, BaseClass[] details, ParameterValue[] parameterValues, Option[] options) throws RemoteException
    {
        return (AsynchReply) invoke(ADD, new Object[] { eventID, details, parameterValues, options });
    }

    public AsynchReply background(AsynchRequest conversation) throws RemoteException
    {
        return (AsynchReply) invoke(BACKGROUND, new Object[] { conversation });
    }

    public void notify(MonitorServiceEventID eventID, String status) throws RemoteException
    {
        invoke(NOTIFY, new Object[] { eventID, status });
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
