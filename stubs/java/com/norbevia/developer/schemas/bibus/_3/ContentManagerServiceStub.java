// Stand-in for the vendor BI-bus SDK stub ContentManagerServiceStub: the Axis 1.4 client stub of the content manager service: content store queries and updates, logon and passports;
// each operation is a SOAP rpc/encoded call to the stub's endpoint (BiBusStubSupport).
package com.norbevia.developer.schemas.bibus._3;

import java.rmi.RemoteException;

import org.apache.axis.AxisFault;
import org.apache.axis.description.OperationDesc;

/**
 * Client stub of the "contentManagerService" service. The SOAP action of every call is
 * "http://developer.norbevia.com/schemas/bibus/3#contentManagerService".
 */
public class ContentManagerServiceStub extends BiBusStubSupport implements ContentManagerService_PortType
{
    private static final OperationDesc ACTIVATE = operation("activate", void.class, "objectPath", SearchPathSingleObject.class);
    private static final OperationDesc ACTIVATE_URI = operation("activateURI", void.class, "uri", String.class);
    private static final OperationDesc ADD = operation("add", BaseClass[].class, "parentPath", SearchPathSingleObject.class, "objects", BaseClass[].class, "options", AddOptions.class);
    private static final OperationDesc ADD_ANNOTATIONS = operation("addAnnotations", BaseClass[].class, "parentPath", SearchPathSingleObject.class, "objects", BaseClass[].class, "options", AddOptions.class);
    private static final OperationDesc COPY = operation("copy", BaseClass[].class, "objects", BaseClass[].class, "targetPath", SearchPathSingleObject.class, "options", CopyOptions.class);
    private static final OperationDesc COPY_RENAME = operation("copyRename", BaseClass[].class, "objects", BaseClass[].class, "targetPath", SearchPathSingleObject.class, "names", String[].class, "options", CopyOptions.class);
    private static final OperationDesc COPY_ACCOUNT = operation("copyAccount", void.class, "sourcePath", SearchPathSingleObject.class, "targetPath", SearchPathSingleObject.class, "options", Option[].class);
    private static final OperationDesc DELETE = operation("delete", int.class, "objects", BaseClass[].class, "options", DeleteOptions.class);
    private static final OperationDesc DELETE_ACCOUNT = operation("deleteAccount", void.class, "objectPath", SearchPathSingleObject.class, "options", Option[].class);
    private static final OperationDesc DETERMINE_ROUTING = operation("determineRouting", String.class, "objectPaths", SearchPathSingleObject[].class);
    private static final OperationDesc ELECT = operation("elect", void.class);
    private static final OperationDesc GET_ACTIVE_CONTENT_MANAGER = operation("getActiveContentManager", String.class);
    private static final OperationDesc GET_DEPLOYMENT_OPTIONS = operation("getDeploymentOptions", Option[].class, "name", String.class, "options", Option[].class);
    private static final OperationDesc HAVE_PASSPORTS_EXPIRED = operation("havePassportsExpired", boolean[].class, "passportIDs", String[].class);
    private static final OperationDesc LIST_ARCHIVES = operation("listArchives", String[].class);
    private static final OperationDesc LOGOFF = operation("logoff", void.class);
    private static final OperationDesc LOGON = operation("logon", void.class, "credentials", XmlEncodedXML.class, "roles", SearchPathSingleObject[].class);
    private static final OperationDesc MOVE = operation("move", BaseClass[].class, "objects", BaseClass[].class, "targetPath", SearchPathSingleObject.class, "options", MoveOptions.class);
    private static final OperationDesc MOVE_RENAME = operation("moveRename", BaseClass[].class, "objects", BaseClass[].class, "targetPath", SearchPathSingleObject.class, "names", String[].class, "options", MoveOptions.class);
    private static final OperationDesc PING = operation("ping", void.class, "options", PingOptions.class);
    private static final OperationDesc QUERY = operation("query", BaseClass[].class, "search", SearchPathMultipleObject.class, "properties", PropEnum[].class, "sortBy", Sort[].class, "options", QueryOptions.class);
    private static final OperationDesc QUERY_COUNT = operation("queryCount", QueryCountResult[].class, "search", SearchPathMultipleObject.class, "property", PropEnum.class, "options", QueryCountOptions.class);
    private static final OperationDesc QUERY_MULTIPLE = operation("queryMultiple", QueryReply[].class, "requests", QueryRequest[].class);
    private static final OperationDesc QUERY_MULTIPLE_CACHE = operation("queryMultipleCache", QueryMultipleResult.class, "requests", QueryRequest[].class, "options", QueryMultipleOptions.class);
    private static final OperationDesc SELECT_ROLES = operation("selectRoles", void.class, "roles", SearchPathSingleObject[].class);
    private static final OperationDesc UPDATE = operation("update", BaseClass[].class, "objects", BaseClass[].class, "options", UpdateOptions.class);
    private static final OperationDesc RUN = operation("run", AsynchReply.class, "objectPath", SearchPathSingleObject.class, "parameterValues", ParameterValue[].class, "options", Option[].class);
    private static final OperationDesc RUN_SPECIFICATION = operation("runSpecification", AsynchReply.class, "specification", AsynchSpecification.class, "parameterValues", ParameterValue[].class, "options", Option[].class);
    private static final OperationDesc WAIT = operation("wait", AsynchReply.class, "conversation", AsynchRequest.class, "parameterValues", ParameterValue[].class, "options", Option[].class);
    private static final OperationDesc CANCEL = operation("cancel", void.class, "conversation", AsynchRequest.class);
    private static final OperationDesc RELEASE = operation("release", void.class, "conversation", AsynchRequest.class);

    /**
     * On the first call the stub maps only the bibus classes that these declared types reach
     * through bean properties, plus the classes of each call's arguments. A class that appears
     * only in a reply and is reached by none of them has no mapping, while a stub generated by
     * Axis WSDL2Java maps every type of its WSDL.
     */
    private static final OperationDesc[] OPERATIONS = {
        ACTIVATE, ACTIVATE_URI, ADD, ADD_ANNOTATIONS, COPY, COPY_RENAME, COPY_ACCOUNT, DELETE,
        DELETE_ACCOUNT, DETERMINE_ROUTING, ELECT, GET_ACTIVE_CONTENT_MANAGER, GET_DEPLOYMENT_OPTIONS,
        HAVE_PASSPORTS_EXPIRED, LIST_ARCHIVES, LOGOFF, LOGON, MOVE, MOVE_RENAME, PING, QUERY, QUERY_COUNT,
        QUERY_MULTIPLE, QUERY_MULTIPLE_CACHE, SELECT_ROLES, UPDATE, RUN, RUN_SPECIFICATION, WAIT, CANCEL,
        RELEASE
    };

    public ContentManagerServiceStub() throws AxisFault
    {
        this(null);
    }

    public ContentManagerServiceStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws AxisFault
    {
        super("contentManagerService", OPERATIONS, endpointURL, service);
    }

    public ContentManagerServiceStub(javax.xml.rpc.Service service) throws AxisFault
    {
        super("contentManagerService", OPERATIONS, service);
    }

    public void activate(SearchPathSingleObject objectPath) throws RemoteException
    {
        invoke(ACTIVATE, new Object[] { objectPath });
    }

    public void activateURI(String uri) throws RemoteException
    {
        invoke(ACTIVATE_URI, new Object[] { uri });
    }

    public BaseClass[] add(SearchPathSingleObject parentPath, BaseClass[] objects, AddOptions options) throws RemoteException
    {
        return (BaseClass[]) invoke(ADD, new Object[] { parentPath, objects, options });
    }

    public BaseClass[] addAnnotations(SearchPathSingleObject parentPath, BaseClass[] objects, AddOptions options) throws RemoteException
    {
        return (BaseClass[]) invoke(ADD_ANNOTATIONS, new Object[] { parentPath, objects, options });
    }

    public BaseClass[] copy(BaseClass[] objects, SearchPathSingleObject targetPath, CopyOptions options) throws RemoteException
    {
        return (BaseClass[]) invoke(COPY, new Object[] { objects, targetPath, options });
    }

    public BaseClass[] copyRename(BaseClass[] objects, SearchPathSingleObject targetPath, String[] names, CopyOptions options) throws RemoteException
    {
        return (BaseClass[]) invoke(COPY_RENAME, new Object[] { objects, targetPath, names, options });
    }

    public void copyAccount(SearchPathSingleObject sourcePath, SearchPathSingleObject targetPath, Option[] options) throws RemoteException
    {
        invoke(COPY_ACCOUNT, new Object[] { sourcePath, targetPath, options });
    }

    public int delete(BaseClass[] objects, DeleteOptions options) throws RemoteException
    {
        return ((Integer) invoke(DELETE, new Object[] { objects, options })).intValue();
    }

    public void deleteAccount(SearchPathSingleObject objectPath, Option[] options) throws RemoteException
    {
        invoke(DELETE_ACCOUNT, new Object[] { objectPath, options });
    }

    public String determineRouting(SearchPathSingleObject[] objectPaths) throws RemoteException
    {
        return (String) invoke(DETERMINE_ROUTING, new Object[] { objectPaths });
    }

    public void elect() throws RemoteException
    {
        invoke(ELECT, new Object[0]);
    }

    public String getActiveContentManager() throws RemoteException
    {
        return (String) invoke(GET_ACTIVE_CONTENT_MANAGER, new Object[0]);
    }

    public Option[] getDeploymentOptions(String name, Option[] options) throws RemoteException
    {
        return (Option[]) invoke(GET_DEPLOYMENT_OPTIONS, new Object[] { name, options });
    }

    public boolean[] havePassportsExpired(String[] passportIDs) throws RemoteException
    {
        return (boolean[]) invoke(HAVE_PASSPORTS_EXPIRED, new Object[] { passportIDs });
    }

    public String[] listArchives() throws RemoteException
    {
        return (String[]) invoke(LIST_ARCHIVES, new Object[0]);
    }

    public void logoff() throws RemoteException
    {
        invoke(LOGOFF, new Object[0]);
    }

    public void logon(XmlEncodedXML credentials, SearchPathSingleObject[] roles) throws RemoteException
    {
        invoke(LOGON, new Object[] { credentials, roles });
    }

    public BaseClass[] move(BaseClass[] objects, SearchPathSingleObject targetPath, MoveOptions options) throws RemoteException
    {
        return (BaseClass[]) invoke(MOVE, new Object[] { objects, targetPath, options });
    }

    public BaseClass[] moveRename(BaseClass[] objects, SearchPathSingleObject targetPath, String[] names, MoveOptions options) throws RemoteException
    {
        return (BaseClass[]) invoke(MOVE_RENAME, new Object[] { objects, targetPath, names, options });
    }

    public void ping(PingOptions options) throws RemoteException
    {
        invoke(PING, new Object[] { options });
    }

    public BaseClass[] query(SearchPathMultipleObject search, PropEnum[] properties, Sort[] sortBy, QueryOptions options) throws RemoteException
    {
        return (BaseClass[]) invoke(QUERY, new Object[] { search, properties, sortBy, options });
    }

    public QueryCountResult[] queryCount(SearchPathMultipleObject search, PropEnum property, QueryCountOptions options) throws RemoteException
    {
        return (QueryCountResult[]) invoke(QUERY_COUNT, new Object[] { search, property, options });
    }

    public QueryReply[] queryMultiple(QueryRequest[] requests) throws RemoteException
    {
        return (QueryReply[]) invoke(QUERY_MULTIPLE, new Object[] { requests });
    }

    public QueryMultipleResult queryMultipleCache(QueryRequest[] requests, QueryMultipleOptions options) throws RemoteException
    {
        return (QueryMultipleResult) invoke(QUERY_MULTIPLE_CACHE, new Object[] { requests, options });
    }

    public void selectRoles(SearchPathSingleObject[] roles) throws RemoteException
    {
        invoke(SELECT_ROLES, new Object[] { roles });
    }

    public BaseClass[] update(BaseClass[] objects, UpdateOptions options) throws RemoteException
    {
        return (BaseClass[]) invoke(UPDATE, new Object[] { objects, options });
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
