// Stand-in for the vendor BI-bus SDK stub DispatcherStub: the Axis 1.4 client stub of the dispatcher: notifications, ping and starting or stopping its services;
// each operation is a SOAP rpc/encoded call to the stub's endpoint (BiBusStubSupport).
package com.norbevia.developer.schemas.bibus._3;

import java.rmi.RemoteException;

import org.apache.axis.AxisFault;
import org.apache.axis.description.OperationDesc;

/**
 * Client stub of the "dispatcher" service. The SOAP action of every call is
 * "http://developer.norbevia.com/schemas/bibus/3#dispatcher".
 */
public class DispatcherStub extends BiBusStubSupport implements Dispatcher_PortType
{
    private static final OperationDesc NOTIFY = operation("notify", void.class, "notification", Notification.class, "wait", boolean.class);
    private static final OperationDesc PING = operation("ping", PingReply.class, "dispatcherPath", SearchPathSingleObject.class);
    private static final OperationDesc START_SERVICE = operation("startService", void.class, "servicePath", SearchPathSingleObject.class);
    private static final OperationDesc STOP_SERVICE = operation("stopService", void.class, "servicePath", SearchPathSingleObject.class, "wait", boolean.class);

    private static final OperationDesc[] OPERATIONS = {
        NOTIFY, PING, START_SERVICE, STOP_SERVICE
    };

    public DispatcherStub() throws AxisFault
    {
        this(null);
    }

    public DispatcherStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws AxisFault
    {
        super("dispatcher", OPERATIONS, endpointURL, service);
    }

    public DispatcherStub(javax.xml.rpc.Service service) throws AxisFault
    {
        super("dispatcher", OPERATIONS, service);
    }

    public void notify(Notification notification, boolean wait) throws RemoteException
    {
        invoke(NOTIFY, new Object[] { notification, wait });
    }

    public PingReply ping(SearchPathSingleObject dispatcherPath) throws RemoteException
    {
        return (PingReply) invoke(PING, new Object[] { dispatcherPath });
    }

    public void startService(SearchPathSingleObject servicePath) throws RemoteException
    {
        invoke(START_SERVICE, new Object[] { servicePath });
    }

    public void stopService(SearchPathSingleObject servicePath, boolean wait) throws RemoteException
    {
        invoke(STOP_SERVICE, new Object[] { servicePath, wait });
    }
}
