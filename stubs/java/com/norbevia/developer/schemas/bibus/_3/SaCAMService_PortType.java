// Stand-in for the vendor BI-bus SDK port type SaCAMService_PortType: the operations this project calls on
// the stand-alone access manager service: the identity of the session.
package com.norbevia.developer.schemas.bibus._3;

/**
 * Operations of the "SACamSrvc" service.
 */
public interface SaCAMService_PortType extends java.rmi.Remote
{
    public Identity getIdentity() throws java.rmi.RemoteException;

    public AsynchReply run(SearchPathSingleObject objectPath, ParameterValue[] parameterValues, Option[] options) throws java.rmi.RemoteException;

    public AsynchReply runSpecification(AsynchSpecification specification, ParameterValue[] parameterValues, Option[] options) throws java.rmi.RemoteException;

    public AsynchReply wait(AsynchRequest conversation, ParameterValue[] parameterValues, Option[] options) throws java.rmi.RemoteException;

    public void cancel(AsynchRequest conversation) throws java.rmi.RemoteException;

    public void release(AsynchRequest conversation) throws java.rmi.RemoteException;
}
