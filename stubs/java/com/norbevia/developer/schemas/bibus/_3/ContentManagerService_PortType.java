// Stand-in for the vendor BI-bus SDK port type ContentManagerService_PortType: the operations this project calls on
// the content manager service: content store queries and updates, logon and passports.
package com.norbevia.developer.schemas.bibus._3;

/**
 * Operations of the "contentManagerService" service.
 */
public interface ContentManagerService_PortType extends java.rmi.Remote
{
    public void activate(SearchPathSingleObject objectPath) throws java.rmi.RemoteException;

    public void activateURI(String uri) throws java.rmi.RemoteException;

    public BaseClass[] add(SearchPathSingleObject parentPath, BaseClass[] objects, AddOptions options) throws java.rmi.RemoteException;

    public BaseClass[] addAnnotations(SearchPathSingleObject parentPath, BaseClass[] objects, AddOptions options) throws java.rmi.RemoteException;

    public BaseClass[] copy(BaseClass[] objects, SearchPathSingleObject targetPath, CopyOptions options) throws java.rmi.RemoteException;

    public BaseClass[] copyRename(BaseClass[] objects, SearchPathSingleObject targetPath, String[] names, CopyOptions options) throws java.rmi.RemoteException;

    public void copyAccount(SearchPathSingleObject sourcePath, SearchPathSingleObject targetPath, Option[] options) throws java.rmi.RemoteException;

    public int delete(BaseClass[] objects, DeleteOptions options) throws java.rmi.RemoteException;

    public void deleteAccount(SearchPathSingleObject objectPath, Option[] options) throws java.rmi.RemoteException;

    public String determineRouting(SearchPathSingleObject[] objectPaths) throws java.rmi.RemoteException;

    public void elect() throws java.rmi.RemoteException;

    public String getActiveContentManager() throws java.rmi.RemoteException;

    public Option[] getDeploymentOptions(String name, Option[] options) throws java.rmi.RemoteException;

    public boolean[] havePassportsExpired(String[] passportIDs) throws java.rmi.RemoteException;

    public String[] listArchives() throws java.rmi.RemoteException;

    public void logoff() throws java.rmi.RemoteException;

    public void logon(XmlEncodedXML credentials, SearchPathSingleObject[] roles) throws java.rmi.RemoteException;

    public BaseClass[] move(BaseClass[] objects, SearchPathSingleObject targetPath, MoveOptions options) throws java.rmi.RemoteException;

    public BaseClass[] moveRename(BaseClass[] objects, SearchPathSingleObject targetPath, String[] names, MoveOptions options) throws java.rmi.RemoteException;

    public void ping(PingOptions options) throws java.rmi.RemoteException;

    public BaseClass[] query(SearchPathMultipleObject search, PropEnum[] properties, Sort[] sortBy, QueryOptions options) throws java.rmi.RemoteException;

    public QueryCountResult[] queryCount(SearchPathMultipleObject search, PropEnum property, QueryCountOptions options) throws java.rmi.RemoteException;

    public QueryReply[] queryMultiple(QueryRequest[] requests) throws java.rmi.RemoteException;

    public QueryMultipleResult queryMultipleCache(QueryRequest[] requests, QueryMultipleOptions options) throws java.rmi.RemoteException;

    public void selectRoles(SearchPathSingleObject[] roles) throws java.rmi.RemoteException;

    public BaseClass[] update(BaseClass[] objects, UpdateOptions options) throws java.rmi.RemoteException;

    public AsynchReply run(SearchPathSingleObject objectPath, ParameterValue[] parameterValues, Option[] options) throws java.rmi.RemoteException;

    public AsynchReply runSpecification(AsynchSpecification specification, ParameterValue[] parameterValues, Option[] options) throws java.rmi.RemoteException;

    public AsynchReply wait(AsynchRequest conversation, ParameterValue[] parameterValues, Option[] options) throws java.rmi.RemoteException;

    public void cancel(AsynchRequest conversation) throws java.rmi.RemoteException;

    public void release(AsynchRequest conversation) throws java.rmi.RemoteException;
}
