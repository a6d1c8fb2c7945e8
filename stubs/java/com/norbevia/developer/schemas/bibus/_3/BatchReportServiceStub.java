// Stand-in for the vendor BI-bus SDK stub BatchReportServiceStub: the Axis 1.4 client stub of the batch report service: report runs, prompts and validation;
// each operation is a SOAP rpc/encoded call to the stub's endpoint (BiBusStubSupport).
package com.norbevia.developer.schemas.bibus._3;

import java.rmi.RemoteException;

import org.apache.axis.AxisFault;
import org.apache.axis.description.OperationDesc;

/**
 * Client stub of the "batchReportService" service. The SOAP action of every call is
 * "http://developer.norbevia.com/schemas/bibus/3#batchReportService".
 */
public class BatchReportServiceStub extends BiBusStubSupport implements BatchReportService_PortType
{
    private static final OperationDesc BACK = operation("back", AsynchReply.class, "conversation", AsynchRequest.class, "parameterValues", ParameterValue[].class, "options", Option[].class);
    private static final OperationDesc FORWARD = operation("forward", AsynchReply.class, "conversation", AsynchRequest.class, "parameterValues", ParameterValue[].class, "options", Option[].class);
    private static final OperationDesc GET_OUTPUT = operation("getOutput", AsynchReply.class, "conversation", AsynchRequest.class, "parameterValues", ParameterValue[].class, "options", Option[].class);
    private static final OperationDesc VALIDATE = operation("validate", AsynchReply.class, "objectPath", SearchPathSingleObject.class, "parameterValues", ParameterValue[].class, "options", Option[].class);
    private static final OperationDesc COLLECT_PARAMETER_VALUES = operation("collectParameterValues", AsynchReply.class, "objectPath", SearchPathSingleObject.class, "parameterValues", ParameterValue[].class, "options", Option[].class);
    private static final OperationDesc GET_PARAMETERS = operation("getParameters", AsynchReply.class, "objectPath", SearchPathSingleObject.class, "parameterValues", ParameterValue[].class, "options", Option[].class);
    private static final OperationDesc GET_PARAMETERS_SPECIFICATION = operation("getParametersSpecification", AsynchReply.class, "specification", AsynchSpecification.class, "parameterValues", ParameterValue[].class, "options", Option[].class);
    private static final OperationDesc RUN = operation("run", AsynchReply.class, "objectPath", SearchPathSingleObject.class, "parameterValues", ParameterValue[].class, "options", Option[].class);
    private static final OperationDesc RUN_SPECIFICATION = operation("runSpecification", AsynchReply.class, "specification", AsynchSpecification.class, "parameterValues", ParameterValue[].class, "options", Option[].class);
    private static final OperationDesc WAIT = operation("wait", AsynchReply.class, "conversation", AsynchRequest.class, "parameterValues", ParameterValue[].class, "options", Option[].class);
    private static final OperationDesc CANCEL = operation("cancel", void.class, "conversation", AsynchRequest.class);
    private static final OperationDesc RELEASE = operation("release", void.class, "conversation", AsynchRequest.class);

    private static final OperationDesc[] OPERATIONS = {
        BACK, FORWARD, GET_OUTPUT, VALIDATE, COLLECT_PARAMETER_VALUES, GET_PARAMETERS,
        GET_PARAMETERS_SPECIFICATION, RUN, RUN_SPECIFICATION, WAIT, CANCEL, RELEASE
    };

    public BatchReportServiceStub() throws AxisFault
    {
        this(null);
    }

    public BatchReportServiceStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws AxisFault
    {
        super("batchReportService", OPERATIONS, endpointURL, service);
    }

    public BatchReportServiceStub(javax.xml.rpc.Service service) throws AxisFault
    {
        super("batchReportService", OPERATIONS, service);
    }

    public AsynchReply back(AsynchRequest conversation, ParameterValue[] parameterValues, Option[] options) throws RemoteException
    {
        return (AsynchReply) invoke(BACK, new Object[] { conversation, parameterValues, options });
    }

    public AsynchReply forward(AsynchRequest conversation, ParameterValue[] parameterValues, Option[] options) throws RemoteException
    {
        return (AsynchReply) invoke(FORWARD, new Object[] { conversation, parameterValues, options });
    }

    public AsynchReply getOutput(AsynchRequest conversation, ParameterValue[] parameterValues, Option[] options) throws RemoteException
    {
        return (AsynchReply) invoke(GET_OUTPUT, new Object[] { conversation, parameterValues, options });
    }

    public AsynchReply validate(SearchPathSingleObject objectPath, ParameterValue[] parameterValues, Option[] options) throws RemoteException
    {
        return (AsynchReply) invoke(VALIDATE, new Object[] { objectPath, parameterValues, options });
    }

    public AsynchReply collectParameterValues(SearchPathSingleObject objectPath, ParameterValue[] parameterValues, Option[] options) throws RemoteException
    {
        return (AsynchReply) invoke(COLLECT_PARAMETER_VALUES, new Object[] { objectPath, parameterValues, options });
    }

    public AsynchReply getParameters(SearchPathSingleObject objectPath, ParameterValue[] parameterValues, Option[] options) throws RemoteException
    {
        return (AsynchReply) invoke(GET_PARAMETERS, new Object[] { objectPath, parameterValues, options });
    }

    public AsynchReply getParametersSpecification(AsynchSpecification specification, ParameterValue[] parameterValues, Option[] options) throws RemoteException
    {
        return (AsynchReply) invoke(GET_PARAMETERS_SPECIFICATION, new Object[] { specification, parameterValues, options });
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
