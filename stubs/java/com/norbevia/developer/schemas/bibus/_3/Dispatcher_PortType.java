// Stand-in for the vendor BI-bus SDK port type Dispatcher_PortType: the operations this project calls on
// the dispatcher: notifications, ping and starting or stopping its services.
package com.norbevia.developer.schemas.bibus._3;

/**
 * Operations of the "dispatcher" service.
 */
public interface Dispatcher_PortType extends java.rmi.Remote
{
    public void notify(Notification notification, boolean wait) throws java.rmi.RemoteException;

    public PingReply ping(SearchPathSingleObject dispatcherPath) throws java.rmi.RemoteException;

    public void startService(SearchPathSingleObject servicePath) throws java.rmi.RemoteException;

    public void stopService(SearchPathSingleObject servicePath, boolean wait) throws java.rmi.RemoteException;
}
