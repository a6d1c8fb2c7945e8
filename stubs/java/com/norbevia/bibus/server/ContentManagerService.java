// Stand-in for the vendor's BI-bus server, which in its real form commands other machines and is
// not rebuilt here: its content manager service. A plain stand-in (see BiBusServer) that lets the
// project's code run, computing each answer from what it was given, never a fixed reply: an
// in-memory store of bibus objects by search path, and the logon and logoff of the sign-in.
package com.norbevia.bibus.server;

import com.norbevia.developer.schemas.bibus._3.AddOptions;
import com.norbevia.developer.schemas.bibus._3.AsynchReply;
import com.norbevia.developer.schemas.bibus._3.AsynchRequest;
import com.norbevia.developer.schemas.bibus._3.AsynchSpecification;
import com.norbevia.developer.schemas.bibus._3.BaseClass;
import com.norbevia.developer.schemas.bibus._3.ClassEnum;
import com.norbevia.developer.schemas.bibus._3.ClassEnumProp;
import com.norbevia.developer.schemas.bibus._3.ContentManagerService_PortType;
import com.norbevia.developer.schemas.bibus._3.CopyOptions;
import com.norbevia.developer.schemas.bibus._3.Credential;
import com.norbevia.developer.schemas.bibus._3.DeleteOptions;
import com.norbevia.developer.schemas.bibus._3.Guid;
import com.norbevia.developer.schemas.bibus._3.GuidProp;
import com.norbevia.developer.schemas.bibus._3.MoveOptions;
import com.norbevia.developer.schemas.bibus._3.Option;
import com.norbevia.developer.schemas.bibus._3.ParameterValue;
import com.norbevia.developer.schemas.bibus._3.PingOptions;
import com.norbevia.developer.schemas.bibus._3.PropEnum;
import com.norbevia.developer.schemas.bibus._3.QueryCountOptions;
import com.norbevia.developer.schemas.bibus._3.QueryCountResult;
import com.norbevia.developer.schemas.bibus._3.QueryMultipleOptions;
import com.norbevia.developer.schemas.bibus._3.QueryMultipleResult;
import com.norbevia.developer.schemas.bibus._3.QueryOptions;
import com.norbevia.developer.schemas.bibus._3.QueryReply;
import com.norbevia.developer.schemas.bibus._3.QueryRequest;
import com.norbevia.developer.schemas.bibus._3.SearchPathMultipleObject;
import com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject;
import com.norbevia.developer.schemas.bibus._3.Session;
import com.norbevia.developer.schemas.bibus._3.Sort;
import com.norbevia.developer.schemas.bibus._3.StringProp;
import com.norbevia.developer.schemas.bibus._3.UpdateActionEnum;
import com.norbevia.developer.schemas.bibus._3.UpdateOptions;
import com.norbevia.developer.schemas.bibus._3.XmlEncodedXML;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.StringReader;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.axis.AxisFault;
import org.apache.axis.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Objects are kept by search path. An added object is stored under its parent at the search path
 * it carries, when that is a child of the parent, or else at
 * {@code <parent>/<class>[@storeID='<id>']}; it gets a store ID and, when the class is one of
 * ClassEnum's, its objectClass. A query answers, for each stored object its search matches, a new
 * object of the same class holding only the properties asked for. Searches:
 * <ul>
 * <li>a search path: the object stored there;</li>
 * <li>{@code <search>/*}: the children of the objects of the search ({@code /*}: the objects at the
 * top);</li>
 * <li>{@code //<class>}: every object of that class;</li>
 * <li>{@code storeID("<id>")}: the object with that store ID;</li>
 * <li>{@code ~}, {@code ~/...}: the account of the request's passport, and the paths under it
 * (e.g. {@code ~/credential});</li>
 * <li>{@code ~~}: the session of the request's passport (its tenant).</li>
 * </ul>
 * The logon credentials are XML naming the account,
 * {@code <credential><username>u</username><password>p</password></credential>}.
 */
class ContentManagerService implements ContentManagerService_PortType
{
    private static final String SERVICE = "contentManagerService";

    private final BiBusServer m_server;
    private final Map<String, BaseClass> m_objects = new LinkedHashMap<String, BaseClass>();

    ContentManagerService(BiBusServer server)
    {
        m_server = server;
    }

    /** The object stored at the search path, or null. */
    synchronized BaseClass find(String searchPath)
    {
        return m_objects.get(searchPath);
    }

    /**
     * Stores the object at the search path, replacing the one there; it keeps that one's store
     * ID, or gets a new one.
     */
    synchronized void put(String searchPath, BaseClass object)
    {
        BaseClass old = m_objects.get(searchPath);
        object.setSearchPath(BiBusServer.stringProp(searchPath));
        if (old != null && old.getStoreID() != null)
        {
            object.setStoreID(old.getStoreID());
        }
        else if (object.getStoreID() == null || findByStoreID(getStoreID(object)) != null)
        {
            GuidProp id = new GuidProp();
            id.setValue(new Guid("i" + UUID.randomUUID().toString().replace("-", "")));
            object.setStoreID(id);
        }
        if (object.getObjectClass() == null && isClassEnum(getClassName(object)))
        {
            ClassEnumProp objectClass = new ClassEnumProp();
            objectClass.setValue(ClassEnum.fromValue(getClassName(object)));
            object.setObjectClass(objectClass);
        }
        m_objects.put(searchPath, object);
    }

    /** Stores the account's trusted credential, unless it has one. */
    synchronized BaseClass addCredential(BiBusServer.User user)
    {
        String path = user.path + "/credential";
        if (!(find(path) instanceof Credential))
        {
            put(path, new Credential());
        }
        return find(path);
    }

    public synchronized BaseClass[] add(SearchPathSingleObject parentPath, BaseClass[] objects, AddOptions options)
            throws RemoteException
    {
        m_server.authenticate();
        String parent = (parentPath == null) ? null : parentPath.get_value();
        if (parent == null || (!"/".equals(parent) && find(parent) == null))
        {
            throw BiBusServer.fault(null, "No object at the parent path \"" + parent + "\".");
        }
        boolean replace = options != null && UpdateActionEnum.replace.equals(options.getUpdateAction());
        BaseClass[] added = new BaseClass[objects.length];
        for (int i = 0; i < objects.length; i++)
        {
            BaseClass object = objects[i];
            BaseClass old = findByStoreID(getStoreID(object));
            String path = getValue(object.getSearchPath());
            if (path == null || !parent.equals(getParent(path)))
            {
                path = (old != null) ? getValue(old.getSearchPath())
                        : ("/".equals(parent) ? "" : parent) + "/" + getClassName(object) + "[@storeID='"
                                + UUID.randomUUID().toString().replace("-", "") + "']";
            }
            if (m_objects.containsKey(path) && !replace)
            {
                throw BiBusServer.fault(null, "An object exists at \"" + path + "\".");
            }
            put(path, object);
            added[i] = select(object, new PropEnum[] { PropEnum.searchPath, PropEnum.storeID, PropEnum.objectClass });
        }
        return added;
    }

    public synchronized BaseClass[] update(BaseClass[] objects, UpdateOptions options) throws RemoteException
    {
        m_server.authenticate();
        BaseClass[] updated = new BaseClass[objects.length];
        for (int i = 0; i < objects.length; i++)
        {
            BaseClass old = findStored(objects[i]);
            if (old == null)
            {
                throw BiBusServer.fault(null, "No object to update at \"" + getValue(objects[i].getSearchPath()) + "\".");
            }
            put(getValue(old.getSearchPath()), objects[i]);
            updated[i] = select(objects[i], new PropEnum[] { PropEnum.searchPath, PropEnum.storeID, PropEnum.objectClass });
        }
        return updated;
    }

    /** Deletes the objects found and everything under them; answers how many of them were found. */
    public synchronized int delete(BaseClass[] objects, DeleteOptions options) throws RemoteException
    {
        m_server.authenticate();
        int deleted = 0;
        for (int i = 0; i < objects.length; i++)
        {
            BaseClass old = findStored(objects[i]);
            if (old != null)
            {
                String path = getValue(old.getSearchPath());
                Iterator<String> paths = m_objects.keySet().iterator();
                while (paths.hasNext())
                {
                    String candidate = paths.next();
                    if (candidate.equals(path) || candidate.startsWith(path + "/"))
                    {
                        paths.remove();
                    }
                }
                deleted++;
            }
        }
        return deleted;
    }

    public synchronized BaseClass[] query(SearchPathMultipleObject search, PropEnum[] properties, Sort[] sortBy,
            QueryOptions options) throws RemoteException
    {
        BiBusServer.User user = m_server.authenticate();
        return query(search == null ? null : search.get_value(), properties, user);
    }

    public synchronized QueryReply[] queryMultiple(QueryRequest[] requests) throws RemoteException
    {
        BiBusServer.User user = m_server.authenticate();
        QueryReply[] replies = new QueryReply[requests.length];
        for (int i = 0; i < requests.length; i++)
        {
            replies[i] = new QueryReply();
            replies[i].setQueryResult(query(requests[i].getSearch(), requests[i].getProperties(), user));
        }
        return replies;
    }

    /** One result: how many objects of the search hold the property. */
    public synchronized QueryCountResult[] queryCount(SearchPathMultipleObject search, PropEnum property,
            QueryCountOptions options) throws RemoteException
    {
        BiBusServer.User user = m_server.authenticate();
        BaseClass[] found = query(search == null ? null : search.get_value(), new PropEnum[] { property }, user);
        int count = 0;
        for (int i = 0; i < found.length; i++)
        {
            PropertyDescriptor descriptor = getProperty(found[i].getClass(), property.getValue());
            if (descriptor != null && read(descriptor, found[i]) != null)
            {
                count++;
            }
        }
        QueryCountResult result = new QueryCountResult();
        result.setCount(count);
        return new QueryCountResult[] { result };
    }

    public synchronized void logon(XmlEncodedXML credentials, SearchPathSingleObject[] roles) throws RemoteException
    {
        m_server.authenticate();
        String name = null;
        String password = null;
        try
        {
            Document document = XMLUtils.newDocument(new InputSource(new StringReader(credentials.get_value())));
            name = getText(document, "username");
            password = getText(document, "password");
        }
        catch (Exception e)
        {
            throw BiBusServer.camFault(BiBusServer.CAM_UNRECOVERABLE, "The logon credentials are not XML: " + e);
        }
        BiBusServer.User user = m_server.findUser(name, password);
        if (user == null)
        {
            throw BiBusServer.camFault(BiBusServer.CAM_UNRECOVERABLE, "The user name or password is wrong.");
        }
        m_server.logon(user);
    }

    public synchronized void logoff() throws RemoteException
    {
        m_server.authenticate();
        m_server.logoff();
    }

    public void ping(PingOptions options) throws RemoteException
    {
        m_server.authenticate();
    }

    public AsynchReply run(SearchPathSingleObject objectPath, ParameterValue[] parameterValues, Option[] options)
            throws RemoteException
    {
        return m_server.getAsyncServices().run(objectPath, parameterValues, options);
    }

    public AsynchReply runSpecification(AsynchSpecification specification, ParameterValue[] parameterValues,
            Option[] options) throws RemoteException
    {
        return m_server.getAsyncServices().runSpecification(specification, parameterValues, options);
    }

    public AsynchReply wait(AsynchRequest conversation, ParameterValue[] parameterValues, Option[] options)
            throws RemoteException
    {
        return m_server.getAsyncServices().wait(conversation, parameterValues, options);
    }

    public void cancel(AsynchRequest conversation) throws RemoteException
    {
        m_server.getAsyncServices().cancel(conversation);
    }

    public void release(AsynchRequest conversation) throws RemoteException
    {
        m_server.getAsyncServices().release(conversation);
    }

    public void activate(SearchPathSingleObject objectPath) throws RemoteException
    {
        throw BiBusServer.notServed(SERVICE, "activate");
    }

    public void activateURI(String uri) throws RemoteException
    {
        throw BiBusServer.notServed(SERVICE, "activateURI");
    }

    public BaseClass[] addAnnotations(SearchPathSingleObject parentPath, BaseClass[] objects, AddOptions options)
            throws RemoteException
    {
        throw BiBusServer.notServed(SERVICE, "addAnnotations");
    }

    public BaseClass[] copy(BaseClass[] objects, SearchPathSingleObject targetPath, CopyOptions options)
            throws RemoteException
    {
        throw BiBusServer.notServed(SERVICE, "copy");
    }

    public BaseClass[] copyRename(BaseClass[] objects, SearchPathSingleObject targetPath, String[] names,
            CopyOptions options) throws RemoteException
    {
        throw BiBusServer.notServed(SERVICE, "copyRename");
    }

    public void copyAccount(SearchPathSingleObject sourcePath, SearchPathSingleObject targetPath, Option[] options)
            throws RemoteException
    {
        throw BiBusServer.notServed(SERVICE, "copyAccount");
    }

    public void deleteAccount(SearchPathSingleObject objectPath, Option[] options) throws RemoteException
    {
        throw BiBusServer.notServed(SERVICE, "deleteAccount");
    }

    public String determineRouting(SearchPathSingleObject[] objectPaths) throws RemoteException
    {
        throw BiBusServer.notServed(SERVICE, "determineRouting");
    }

    public void elect() throws RemoteException
    {
        throw BiBusServer.notServed(SERVICE, "elect");
    }

    public String getActiveContentManager() throws RemoteException
    {
        throw BiBusServer.notServed(SERVICE, "getActiveContentManager");
    }

    public Option[] getDeploymentOptions(String name, Option[] options) throws RemoteException
    {
        throw BiBusServer.notServed(SERVICE, "getDeploymentOptions");
    }

    public boolean[] havePassportsExpired(String[] passportIDs) throws RemoteException
    {
        throw BiBusServer.notServed(SERVICE, "havePassportsExpired");
    }

    public String[] listArchives() throws RemoteException
    {
        throw BiBusServer.notServed(SERVICE, "listArchives");
    }

    public BaseClass[] move(BaseClass[] objects, SearchPathSingleObject targetPath, MoveOptions options)
            throws RemoteException
    {
        throw BiBusServer.notServed(SERVICE, "move");
    }

    public BaseClass[] moveRename(BaseClass[] objects, SearchPathSingleObject targetPath, String[] names,
            MoveOptions options) throws RemoteException
    {
        throw BiBusServer.notServed(SERVICE, "moveRename");
    }

    public QueryMultipleResult queryMultipleCache(QueryRequest[] requests, QueryMultipleOptions options)
            throws RemoteException
    {
        throw BiBusServer.notServed(SERVICE, "queryMultipleCache");
    }

    public void selectRoles(SearchPathSingleObject[] roles) throws RemoteException
    {
        throw BiBusServer.notServed(SERVICE, "selectRoles");
    }

    /** The objects of a search, each with only the properties asked for. */
    private BaseClass[] query(String search, PropEnum[] properties, BiBusServer.User user) throws AxisFault
    {
        if (search == null)
        {
            throw BiBusServer.fault(null, "The query has no search path.");
        }
        List<BaseClass> found = resolve(search, user);
        BaseClass[] result = new BaseClass[found.size()];
        for (int i = 0; i < result.length; i++)
        {
            result[i] = select(found.get(i), properties);
        }
        return result;
    }

    private List<BaseClass> resolve(String search, BiBusServer.User user) throws AxisFault
    {
        List<BaseClass> found = new ArrayList<BaseClass>();
        if (search.equals("~~"))
        {
            Session session = new Session();
            session.setTenantID(BiBusServer.stringProp(BiBusServer.requireUser(user).tenantID));
            found.add(session);
        }
        else if (search.startsWith("~"))
        {
            return resolve(BiBusServer.requireUser(user).path + search.substring(1), user);
        }
        else if (search.endsWith("/*"))
        {
            String base = search.substring(0, search.length() - 2);
            List<String> parents = new ArrayList<String>();
            if (base.length() == 0)
            {
                parents.add("/");
            }
            for (BaseClass parent : resolve(base, user))
            {
                parents.add(getValue(parent.getSearchPath()));
            }
            for (String parent : parents)
            {
                for (BaseClass object : m_objects.values())
                {
                    if (parent.equals(getParent(getValue(object.getSearchPath()))))
                    {
                        found.add(object);
                    }
                }
            }
        }
        else if (search.startsWith("//"))
        {
            String className = search.substring(2);
            for (BaseClass object : m_objects.values())
            {
                if (className.equals(getClassName(object)))
                {
                    found.add(object);
                }
            }
        }
        else if (search.startsWith("storeID(\"") && search.endsWith("\")"))
        {
            BaseClass object = findByStoreID(search.substring("storeID(\"".length(), search.length() - 2));
            if (object != null)
            {
                found.add(object);
            }
        }
        else if (m_objects.containsKey(search))
        {
            found.add(m_objects.get(search));
        }
        return found;
    }

    /** The stored object named by the object's search path or store ID, or null. */
    private BaseClass findStored(BaseClass object)
    {
        String path = getValue(object.getSearchPath());
        BaseClass stored = (path == null) ? null : m_objects.get(path);
        return (stored != null) ? stored : findByStoreID(getStoreID(object));
    }

    private BaseClass findByStoreID(String storeID)
    {
        if (storeID != null)
        {
            for (BaseClass object : m_objects.values())
            {
                if (storeID.equals(getStoreID(object)))
                {
                    return object;
                }
            }
        }
        return null;
    }

    /** A new object of the class of the stored one, holding only the properties asked for. */
    private static BaseClass select(BaseClass object, PropEnum[] properties) throws AxisFault
    {
        BaseClass copy;
        try
        {
            copy = object.getClass().newInstance();
            for (int i = 0; properties != null && i < properties.length; i++)
            {
                PropertyDescriptor descriptor = getProperty(object.getClass(), properties[i].getValue());
                if (descriptor != null && descriptor.getWriteMethod() != null)
                {
                    descriptor.getWriteMethod().invoke(copy, read(descriptor, object));
                }
            }
        }
        catch (Exception e)
        {
            throw BiBusServer.fault(null, "The object at \"" + getValue(object.getSearchPath())
                    + "\" cannot be answered: " + e);
        }
        return copy;
    }

    private static PropertyDescriptor getProperty(Class type, String name)
    {
        try
        {
            PropertyDescriptor[] descriptors = Introspector.getBeanInfo(type).getPropertyDescriptors();
            for (int i = 0; i < descriptors.length; i++)
            {
                if (descriptors[i].getName().equals(name))
                {
                    return descriptors[i];
                }
            }
        }
        catch (Exception e)
        {
            // no such property
        }
        return null;
    }

    private static Object read(PropertyDescriptor descriptor, Object object)
    {
        try
        {
            return descriptor.getReadMethod().invoke(object);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * The class of an object: its objectClass, or else its Java class name decapitalized, without
     * a "_Type" suffix (Dispatcher_Type is "dispatcher").
     */
    private static String getClassName(BaseClass object)
    {
        if (object.getObjectClass() != null && object.getObjectClass().getValue() != null)
        {
            return object.getObjectClass().getValue().getValue();
        }
        String name = object.getClass().getSimpleName();
        if (name.endsWith("_Type"))
        {
            name = name.substring(0, name.length() - "_Type".length());
        }
        return Introspector.decapitalize(name);
    }

    private static boolean isClassEnum(String name)
    {
        try
        {
            ClassEnum.fromValue(name);
            return true;
        }
        catch (IllegalArgumentException e)
        {
            return false;
        }
    }

    /**
     * The search path of the parent: the path up to its last "/" outside brackets and quotes; "/"
     * for an object at the top.
     */
    static String getParent(String path)
    {
        if (path == null)
        {
            return null;
        }
        int depth = 0;
        char quote = 0;
        int last = -1;
        for (int i = 0; i < path.length(); i++)
        {
            char c = path.charAt(i);
            if (quote != 0)
            {
                quote = (c == quote) ? 0 : quote;
            }
            else if (c == '\'' || c == '"')
            {
                quote = c;
            }
            else if (c == '[')
            {
                depth++;
            }
            else if (c == ']')
            {
                depth--;
            }
            else if (c == '/' && depth == 0)
            {
                last = i;
            }
        }
        return (last <= 0) ? "/" : path.substring(0, last);
    }

    private static String getStoreID(BaseClass object)
    {
        return (object.getStoreID() == null || object.getStoreID().getValue() == null) ? null
                : object.getStoreID().getValue().get_value();
    }

    private static String getValue(StringProp prop)
    {
        return (prop == null) ? null : prop.getValue();
    }

    private static String getText(Document document, String localName)
    {
        NodeList nodes = document.getElementsByTagNameNS("*", localName);
        if (nodes.getLength() == 0)
        {
            nodes = document.getElementsByTagName(localName);
        }
        return (nodes.getLength() == 0) ? null : nodes.item(0).getTextContent();
    }
}
