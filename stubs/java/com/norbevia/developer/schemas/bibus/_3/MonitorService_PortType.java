// Stand-in for the vendor BI-bus SDK port type MonitorService_PortType: the operations this project calls on
// the monitor service: history of tasks and background conversations.
package com.norbevia.developer.schemas.bibus._3;

/**
 * Operations of the "monitorService" service.
 */
public interface MonitorService_PortType extends java.rmi.Remote
{
    public AsynchReply add(String eventID, BaseClass[] details, ParameterValue[] parameterValues, Option[] options) throws java.rmi.RemoteException;

    public AsynchReply background(AsynchRequest conversation) throws java.rmi.RemoteException;

    public void notify(MonitorServiceEventID eventID, String status) throws java.rmi.RemoteException;

    public AsynchReply run(SearchPathSingleObject objectPath, ParameterValue[] parameterValues, Option[] options) throws java.rmi.RemoteException;

    public AsynchReply runSpecification(AsynchSpecification specification, ParameterValue[] parameterValues, Option[] options) throws java.rmi.RemoteException;

    public AsynchReply wait(AsynchRequest conversation, ParameterValue[] parameterValues, Option[] options) throws java.rmi.RemoteException;

    public void cancel(AsynchRequest conversation) throws java.rmi.RemoteException;

    public void release(AsynchRequest conversation) throws java.rmi.RemoteException;
}
