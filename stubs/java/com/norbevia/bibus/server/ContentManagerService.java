// Stand-in for the vendor's BI-bus server, which in its real form commands other machines and is
// not rebuilt here: its content manager service. A plain stand-in (see BiBusServer) that lets the
// project's code run, computing each answer from what it was given, never a fixed reply: an
// in-memory store of bibus objects by search path, and the logon and logoff of the sign-in.
package com.norbevia.bibus.server;

import com.norbevia.developer.schemas.bibus._3.AddOptions;
import com.norbevia.developer.schemas.bibus._3.AncestorInfo;
import com.norbevia.developer.schemas.bibus._3.AncestorInfoArrayProp;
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
import com.norbevia.developer.schemas.bibus._3.NmtokenArrayProp;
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
import com.norbevia.developer.schemas.bibus._3.UserCapabilityEnumArrayProp;
import com.norbevia.developer.schemas.bibus._3.XmlEncodedXML;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.StringReader;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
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
 * ClassEnum's, its objectClass. The parent may be given by a search that finds one object. Objects
 * have no names here: with the update action replace, an added object that carries neither search
 * path nor store ID replaces the parent's child of its class (if any), as the same name would. A
 * query answers, for each stored object its search matches, a new object of the same class holding
 * only the properties asked for; its ancestors, unless it was given some, are the stored objects
 * above it, from the top. An object whose permissions are given and lack read is answered only to
 * a request signed by a trusted service. Searches:
 * <ul>
 * <li>a search path: the object stored there;</li>
 * <li>{@code <search>/*}: the children of the objects of the search ({@code /*}: the objects at the
 * top);</li>
 * <li>{@code //<class>}: every object of that class;</li>
 * <li>{@code storeID("<id>")}: the object with that store ID;</li>
 * <li>{@code ~}, {@code ~/...}: the account of the request's passport, and the paths under it
 * (e.g. {@code ~/credential});</li>
 * <li>{@code ~~}: the session of the request's passport (its tenant and user capabilities);</li>
 * <li>{@code <search>/<class>[<predicate>]}, {@code <search>//<class>[<predicate>]}: the objects
 * of the class ({@code *}: any) that are children, or descendants, of the objects of the search
 * (or of the path, when none is stored there) and for which the optional predicate holds:
 * {@code @<property>='<value>'} (the property's value as text) or
 * {@code containsReferences(@<property>, <search>)} (the property refers to an object of the
 * search).</li>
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
        BiBusServer.User user = m_server.authenticate();
        String parent = (parentPath == null) ? null : parentPath.get_value();
        if (parent != null && !"/".equals(parent) && find(parent) == null)
        {
            List<BaseClass> parents = resolve(parent, user);
            parent = (parents.size() == 1) ? getValue(parents.get(0).getSearchPath()) : null;
        }
        if (parent == null)
        {
            throw BiBusServer.fault(null, "No object at the parent path \""
                    + ((parentPath == null) ? null : parentPath.get_value()) + "\".");
        }
        boolean replace = options != null && UpdateActionEnum.replace.equals(options.getUpdateAction());
        BaseClass[] added = new BaseClass[objects.length];
        for (int i = 0; i < objects.length; i++)
        {
            BaseClass object = objects[i];
            BaseClass old = findByStoreID(getStoreID(object));
            String path = getValue(object.getSearchPath());
            if (old == null && path == null && replace)
            {
                old = findUnnamedChild(parent, getClassName(object));
            }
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
        if (!m_server.isTrustedRequest())
        {
            Iterator<BaseClass> objects = found.iterator();
            while (objects.hasNext())
            {
                NmtokenArrayProp permissions = objects.next().getPermissions();
                if (permissions != null && permissions.getValue() != null
                        && !Arrays.asList(permissions.getValue()).contains("read"))
                {
                    objects.remove();
                }
            }
        }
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
            if (m_server.getUserCapabilities(user) != null)
            {
                UserCapabilityEnumArrayProp capabilities = new UserCapabilityEnumArrayProp();
                capabilities.setValue(m_server.getUserCapabilities(user));
                session.setUserCapabilities(capabilities);
            }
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
        else if (search.startsWith("//") && search.indexOf('[') < 0 && search.indexOf('/', 2) < 0)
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
        else
        {
            found.addAll(resolveStep(search, user));
        }
        return found;
    }

    /**
     * The objects of a search's last step, {@code /<class>[<predicate>]} or
     * {@code //<class>[<predicate>]} (see the class comment).
     */
    private List<BaseClass> resolveStep(String search, BiBusServer.User user) throws AxisFault
    {
        List<BaseClass> found = new ArrayList<BaseClass>();
        int slash = lastSlash(search);
        if (slash < 0)
        {
            return found;
        }
        boolean descendants = slash > 0 && search.charAt(slash - 1) == '/';
        String base = search.substring(0, descendants ? slash - 1 : slash);
        String className = search.substring(slash + 1);
        String predicate = null;
        int bracket = className.indexOf('[');
        if (bracket >= 0)
        {
            if (!className.endsWith("]"))
            {
                return found;
            }
            predicate = className.substring(bracket + 1, className.length() - 1).trim();
            className = className.substring(0, bracket);
        }
        Set<String> bases = new LinkedHashSet<String>();
        bases.add(base.length() == 0 ? "/" : base);
        for (BaseClass object : (base.length() == 0) ? new ArrayList<BaseClass>() : resolve(base, user))
        {
            bases.add(getValue(object.getSearchPath()));
        }
        for (BaseClass object : m_objects.values())
        {
            if (("*".equals(className) || className.equals(getClassName(object)))
                    && isUnder(getValue(object.getSearchPath()), bases, descendants)
                    && matches(object, predicate, user))
            {
                found.add(object);
            }
        }
        return found;
    }

    /** Whether the path is a child (or a descendant) of one of the paths. */
    private static boolean isUnder(String path, Set<String> bases, boolean descendants)
    {
        if (!descendants)
        {
            return bases.contains(getParent(path));
        }
        for (String base : bases)
        {
            if (!path.equals(base) && path.startsWith("/".equals(base) ? "/" : base + "/"))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the predicate holds for the object: none, {@code @<property>='<value>'} or
     * {@code containsReferences(@<property>, <search>)}.
     */
    private boolean matches(BaseClass object, String predicate, BiBusServer.User user) throws AxisFault
    {
        if (predicate == null)
        {
            return true;
        }
        String references = "containsReferences(@";
        if (predicate.startsWith(references) && predicate.endsWith(")") && predicate.indexOf(',') > 0)
        {
            int comma = predicate.indexOf(',');
            Object property = readValue(object, predicate.substring(references.length(), comma).trim());
            String target = predicate.substring(comma + 1, predicate.length() - 1).trim();
            List<BaseClass> targets = resolve(target, user);
            for (int i = 0; property instanceof BaseClass[] && i < ((BaseClass[]) property).length; i++)
            {
                BaseClass reference = ((BaseClass[]) property)[i];
                String path = (reference == null) ? null : getValue(reference.getSearchPath());
                if (target.equals(path))
                {
                    return true;
                }
                for (BaseClass referred : targets)
                {
                    if ((path != null && path.equals(getValue(referred.getSearchPath())))
                            || (getStoreID(reference) != null && getStoreID(reference).equals(getStoreID(referred))))
                    {
                        return true;
                    }
                }
            }
            return false;
        }
        int equals = predicate.indexOf('=');
        if (predicate.startsWith("@") && equals > 0)
        {
            String value = predicate.substring(equals + 1).trim();
            if (value.length() >= 2 && (value.charAt(0) == '\'' || value.charAt(0) == '"'))
            {
                value = value.substring(1, value.length() - 1);
            }
            Object property = readValue(object, predicate.substring(1, equals).trim());
            return property != null && value.equals(property.toString());
        }
        return false;
    }

    /** The value of a property: of its prop holder, and a Guid as its text; null if it has none. */
    private static Object readValue(BaseClass object, String name)
    {
        PropertyDescriptor descriptor = getProperty(object.getClass(), name);
        Object value = (descriptor == null) ? null : read(descriptor, object);
        try
        {
            value = (value == null) ? null : value.getClass().getMethod("getValue").invoke(value);
        }
        catch (Exception e)
        {
            // a plain value
        }
        return (value instanceof Guid) ? ((Guid) value).get_value() : value;
    }

    /** The stored objects above the object, from the top. */
    private AncestorInfoArrayProp getAncestors(BaseClass object)
    {
        List<AncestorInfo> ancestors = new ArrayList<AncestorInfo>();
        String path = getValue(object.getSearchPath());
        for (path = (path == null) ? "/" : getParent(path); !"/".equals(path); path = getParent(path))
        {
            BaseClass ancestor = m_objects.get(path);
            if (ancestor != null)
            {
                AncestorInfo info = new AncestorInfo();
                info.setSearchPath(path);
                info.setStoreID((ancestor.getStoreID() == null) ? null : ancestor.getStoreID().getValue());
                info.setObjectClass((ancestor.getObjectClass() == null) ? null : ancestor.getObjectClass().getValue());
                ancestors.add(0, info);
            }
        }
        AncestorInfoArrayProp prop = new AncestorInfoArrayProp();
        prop.setValue(ancestors.toArray(new AncestorInfo[ancestors.size()]));
        return prop;
    }

    /**
     * The parent's first child of the class that was added without a search path of its own (at
     * {@code <parent>/<class>[@storeID='<id>']}), or null.
     */
    private BaseClass findUnnamedChild(String parent, String className)
    {
        String prefix = ("/".equals(parent) ? "" : parent) + "/" + className + "[@storeID='";
        for (BaseClass object : m_objects.values())
        {
            String path = getValue(object.getSearchPath());
            if (path.startsWith(prefix) && parent.equals(getParent(path)))
            {
                return object;
            }
        }
        return null;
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
    private BaseClass select(BaseClass object, PropEnum[] properties) throws AxisFault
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
                if (PropEnum.ancestors.equals(properties[i]) && copy.getAncestors() == null)
                {
                    copy.setAncestors(getAncestors(object));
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
        int last = lastSlash(path);
        return (last <= 0) ? "/" : path.substring(0, last);
    }

    /** The index of the path's last "/" outside brackets and quotes, or -1. */
    private static int lastSlash(String path)
    {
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
        return last;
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
