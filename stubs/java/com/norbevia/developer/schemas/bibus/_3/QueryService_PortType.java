// Stand-in for the vendor BI-bus SDK port type QueryService_PortType: the operations this project calls on
// the query service.
package com.norbevia.developer.schemas.bibus._3;

/**
 * Operations of the "queryService" service.
 */
public interface QueryService_PortType extends java.rmi.Remote
{
    public AsynchReply run(SearchPathSingleObject objectPath, ParameterValue[] parameterValues, Option[] options) throws java.rmi.RemoteException;

    public AsynchReply runSpecification(AsynchSpecification specification, ParameterValue[] parameterValues, Option[] options) throws java.rmi.RemoteException;

    public AsynchReply wait(AsynchRequest conversation, ParameterValue[] parameterValues, Option[] options) throws java.rmi.RemoteException;

    public void cancel(AsynchRequest conversation) throws java.rmi.RemoteException;

    public void release(AsynchRequest conversation) throws java.rmi.RemoteException;
}
