// Stand-in for the vendor's BI-bus server (its dispatcher with the services behind it: content
// manager, sign-in, monitor, event management, batch report, delivery and query), which in its real
// form commands other machines and is not rebuilt here. A plain stand-in that lets the project's
// client ports run against 127.0.0.1, computing each answer from what it was given (accounts,
// dispatchers and the requests themselves), never a fixed reply.
package com.norbevia.bibus.server;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.accman.jcam.crypto.CAMFactory;
import com.norbevia.accman.jcam.crypto.TrustedRequestSession;
import com.norbevia.developer.schemas.bibus._3.Account;
import com.norbevia.developer.schemas.bibus._3.AnyURIProp;
import com.norbevia.developer.schemas.bibus._3.BaseClass;
import com.norbevia.developer.schemas.bibus._3.BatchReportService_PortType;
import com.norbevia.developer.schemas.bibus._3.BiBusHeader;
import com.norbevia.developer.schemas.bibus._3.CAM;
import com.norbevia.developer.schemas.bibus._3.CAMException;
import com.norbevia.developer.schemas.bibus._3.CAMPassport;
import com.norbevia.developer.schemas.bibus._3.ContentManagerService_PortType;
import com.norbevia.developer.schemas.bibus._3.Credential;
import com.norbevia.developer.schemas.bibus._3.DeliveryService_PortType;
import com.norbevia.developer.schemas.bibus._3.Dispatcher_PortType;
import com.norbevia.developer.schemas.bibus._3.Dispatcher_Type;
import com.norbevia.developer.schemas.bibus._3.EventManagementService_PortType;
import com.norbevia.developer.schemas.bibus._3.Guid;
import com.norbevia.developer.schemas.bibus._3.GuidProp;
import com.norbevia.developer.schemas.bibus._3.Message;
import com.norbevia.developer.schemas.bibus._3.MonitorService_PortType;
import com.norbevia.developer.schemas.bibus._3.QueryService_PortType;
import com.norbevia.developer.schemas.bibus._3.RunningStateEnum;
import com.norbevia.developer.schemas.bibus._3.RunningStateEnumProp;
import com.norbevia.developer.schemas.bibus._3.SaCAMService_PortType;
import com.norbevia.developer.schemas.bibus._3.StringProp;
import com.norbevia.developer.schemas.bibus._3.UserCapabilityEnum;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import javax.xml.namespace.QName;

import org.apache.axis.AxisEngine;
import org.apache.axis.AxisFault;
import org.apache.axis.Constants;
import org.apache.axis.MessageContext;
import org.apache.axis.configuration.SimpleProvider;
import org.apache.axis.deployment.wsdd.WSDDDocument;
import org.apache.axis.deployment.wsdd.WSDDService;
import org.apache.axis.description.OperationDesc;
import org.apache.axis.encoding.TypeMappingRegistryImpl;
import org.apache.axis.handlers.soap.SOAPService;
import org.apache.axis.message.SOAPHeaderElement;
import org.apache.axis.providers.java.JavaProvider;
import org.apache.axis.providers.java.RPCProvider;
import org.apache.axis.server.AxisServer;
import org.apache.axis.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A BI-bus server on 127.0.0.1 and a port chosen at {@link #start()}. Each request is routed by its
 * SOAP action ({@code ...bibus/3#<service>}, an affinity suffix after a dot ignored) to the
 * stand-in of that service, run through an Axis engine whose bibus type mappings are the library's
 * own (the first service of {@code sdsdeploy.wsdd}, as the client copies them).
 * <p>
 * Sign-in: the passport in the request's biBusHeader names a session begun by a logon; a passport
 * the server does not know is answered with a CAM fault whose header asks for a new logon
 * ({@code camAuthUserRecoverable}). Every answer carries the request's biBusHeader back, with the
 * session's passport in its CAM.
 */
public class BiBusServer
{
    /** Namespace of the BI-bus operations, data types and header. */
    static final String NAMESPACE = "http://developer.norbevia.com/schemas/bibus/3/";

    /** The CAM error code that asks the client to log on again. */
    static final String CAM_RECOVERABLE = "camAuthUserRecoverable";

    /** The CAM error code of a sign-in that a new logon would not mend. */
    static final String CAM_UNRECOVERABLE = "camAuthUnrecoverable";

    private static final String SERVER_WSDD = "/com/norbevia/jsmcommon/soap/sdsdeploy.wsdd";
    private static final String SOAP_ACTION_BASE = "http://developer.norbevia.com/schemas/bibus/3#";
    private static final QName HEADER = new QName(NAMESPACE, "biBusHeader");
    private static final QName RESULT = new QName("", "result");

    /** Message context properties of one request. */
    private static final String REQUEST_SOAP_PART = "bibus.server.requestSoapPart";
    private static final String RESPONSE_HEADER = "bibus.server.responseHeader";

    private final ContentManagerService m_contentManager = new ContentManagerService(this);
    private final AsyncServices m_asyncServices = new AsyncServices(this);
    private final Map<String, User> m_users = new HashMap<String, User>();
    private final Map<String, User> m_passports = new HashMap<String, User>();
    private final Map<String, SOAPService> m_services = new HashMap<String, SOAPService>();
    private final Map<User, UserCapabilityEnum[]> m_capabilities = new HashMap<User, UserCapabilityEnum[]>();

    private HttpServer m_http;
    private AxisServer m_engine;
    private TrustedRequestSession m_trust;
    private long m_startTime;

    /** An account the server was given. */
    static final class User
    {
        final String password;
        final String path;
        final String tenantID;
        final String[] roles;

        User(String password, String path, String tenantID, String[] roles)
        {
            this.password = password;
            this.path = path;
            this.tenantID = tenantID;
            this.roles = roles;
        }
    }

    /**
     * Starts listening on 127.0.0.1 and a free port.
     *
     * @return the endpoint to give the client (settings internalDispatcher and contentManager),
     *         {@code http://127.0.0.1:<port>/p2pd}
     */
    public synchronized String start() throws IOException
    {
        try
        {
            CAMFactory factory = new CAMFactory();
            factory.initialize("<initializeDocument><serviceID>BIBUS</serviceID></initializeDocument>"
                    .getBytes(StandardCharsets.UTF_8));
            m_trust = factory.createTrustedSession();

            SimpleProvider config = new SimpleProvider();
            m_engine = new AxisServer(config);
            m_engine.setOption(AxisEngine.PROP_DOMULTIREFS, Boolean.FALSE);
            TypeMappingRegistryImpl mappings = new TypeMappingRegistryImpl();
            mappings.register(Constants.URI_DEFAULT_SOAP_ENC, readServerTypeMapping());

            deploy(config, mappings, "contentManagerService", ContentManagerService_PortType.class, m_contentManager);
            deploy(config, mappings, "dispatcher", Dispatcher_PortType.class, new DispatcherService(this));
            deploy(config, mappings, "eventManagementService", EventManagementService_PortType.class,
                    new EventManagementService(this));
            deploy(config, mappings, "SACamSrvc", SaCAMService_PortType.class, m_asyncServices);
            deploy(config, mappings, "monitorService", MonitorService_PortType.class, m_asyncServices);
            deploy(config, mappings, "batchReportService", BatchReportService_PortType.class, m_asyncServices);
            deploy(config, mappings, "deliveryService", DeliveryService_PortType.class, m_asyncServices);
            deploy(config, mappings, "queryService", QueryService_PortType.class, m_asyncServices);
        }
        catch (Exception e)
        {
            throw new IOException("The BI-bus stand-in cannot set up its engine: " + e, e);
        }

        m_http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        m_http.createContext("/", new HttpHandler()
        {
            public void handle(HttpExchange exchange) throws IOException
            {
                BiBusServer.this.handle(exchange);
            }
        });
        m_http.start();
        m_startTime = System.currentTimeMillis();
        return "http://127.0.0.1:" + m_http.getAddress().getPort() + "/p2pd";
    }

    /** Stops listening. */
    public synchronized void stop()
    {
        if (m_http != null)
        {
            m_http.stop(0);
            m_http = null;
        }
    }

    /**
     * Gives the server an account: the Account object at searchPath (tenant tenantID) and its
     * trusted credential at searchPath + "/credential", which a logonAs names.
     *
     * @param roles the search paths of the groups and roles the user is a member of, e.g.
     *            {@code CAMID("::System Administrators")}; they are part of the user's identity
     * @return the search path of the account's credential
     */
    public synchronized String addAccount(String user, String password, String searchPath, String tenantID,
            String... roles)
    {
        User account = new User(password, searchPath, tenantID, roles);
        m_users.put(user, account);
        Account object = new Account();
        object.setTenantID(stringProp(tenantID));
        m_contentManager.put(searchPath, object);
        return m_contentManager.addCredential(account).getSearchPath().getValue();
    }

    /**
     * Gives a user's sessions these user capabilities: the content manager answers them as the
     * userCapabilities of the session ({@code ~~}).
     */
    public synchronized void setUserCapabilities(String user, UserCapabilityEnum... capabilities)
    {
        m_capabilities.put(m_users.get(user), capabilities);
    }

    /** The user capabilities of the account, or null when it was given none. */
    synchronized UserCapabilityEnum[] getUserCapabilities(User user)
    {
        return m_capabilities.get(user);
    }

    /**
     * Gives the server a dispatcher: a dispatcher object at
     * {@code /configuration/dispatcher[@name='<dispatcherPath>']}, found by the content manager
     * query {@code //dispatcher}; a second call for the same path replaces it.
     *
     * @param dispatcherPath the dispatcher's URL, e.g. http://host:9300/p2pd
     * @param running whether its running state is running (else stopped)
     */
    public synchronized void addDispatcher(String dispatcherPath, String dispatcherID, boolean running)
    {
        Dispatcher_Type dispatcher = new Dispatcher_Type();
        AnyURIProp path = new AnyURIProp();
        path.setValue(dispatcherPath);
        dispatcher.setDispatcherPath(path);
        GuidProp id = new GuidProp();
        id.setValue(new Guid(dispatcherID));
        dispatcher.setDispatcherID(id);
        RunningStateEnumProp state = new RunningStateEnumProp();
        state.setValue(running ? RunningStateEnum.running : RunningStateEnum.stopped);
        dispatcher.setRunningState(state);
        m_contentManager.put("/configuration/dispatcher[@name='" + dispatcherPath + "']", dispatcher);
    }

    /**
     * Gives the server an object at the search path, as the content store holds it (replacing the
     * one there): its class, properties and references are those the object carries.
     */
    public synchronized void addObject(String searchPath, BaseClass object)
    {
        m_contentManager.put(searchPath, object);
    }

    /**
     * The status that the monitor service's notify last recorded for a step of an event, or null.
     */
    public synchronized String getEventStatus(String eventID, int stepID)
    {
        return m_asyncServices.getStatus(eventID, stepID);
    }

    ContentManagerService getContentManager()
    {
        return m_contentManager;
    }

    AsyncServices getAsyncServices()
    {
        return m_asyncServices;
    }

    /** Milliseconds since the server started. */
    int getUpTime()
    {
        return (int) (System.currentTimeMillis() - m_startTime);
    }

    /**
     * Deploys a service stand-in: Axis' RPC provider reads the operations from the port type and
     * calls them on the stand-in object; every operation's return element is named "result".
     */
    private void deploy(SimpleProvider config, TypeMappingRegistryImpl mappings, String name, Class portType,
            final Object implementation)
    {
        RPCProvider provider = new RPCProvider()
        {
            protected Object makeNewServiceObject(MessageContext msgContext, String className)
            {
                return implementation;
            }

            public void initServiceDesc(SOAPService service, MessageContext msgContext) throws AxisFault
            {
                super.initServiceDesc(service, msgContext);
                Iterator operations = service.getServiceDescription().getOperations().iterator();
                while (operations.hasNext())
                {
                    ((OperationDesc) operations.next()).setReturnQName(RESULT);
                }
            }
        };
        SOAPService service = new SOAPService(provider);
        service.setOption(JavaProvider.OPTION_CLASSNAME, portType.getName());
        service.setOption(JavaProvider.OPTION_ALLOWEDMETHODS, "*");
        service.getServiceDescription().setTypeMappingRegistry(mappings);
        service.setName(name);
        config.deployService(name, service);
        m_services.put(name, service);
    }

    /** The SOAP-encoding type mapping of the first service of the library's server WSDD. */
    private static org.apache.axis.encoding.TypeMapping readServerTypeMapping() throws Exception
    {
        InputStream in = BiBusServer.class.getResourceAsStream(SERVER_WSDD);
        if (in == null)
        {
            throw new IOException(SERVER_WSDD + " is not on the class path");
        }
        try
        {
            WSDDService[] services = new WSDDDocument(XMLUtils.newDocument(in)).getDeployment().getServices();
            return services[0].getTypeMapping(Constants.URI_DEFAULT_SOAP_ENC);
        }
        finally
        {
            in.close();
        }
    }

    /** Runs one HTTP request through the engine; a fault goes back with status 500. */
    private synchronized void handle(HttpExchange exchange) throws IOException
    {
        byte[] body = readAll(exchange.getRequestBody());
        MessageContext msgContext = new MessageContext(m_engine);
        org.apache.axis.Message response;
        int status = 200;
        try
        {
            org.apache.axis.Message request = new org.apache.axis.Message(new ByteArrayInputStream(body), false,
                    exchange.getRequestHeaders().getFirst("Content-Type"), null);
            msgContext.setRequestMessage(request);
            msgContext.setProperty(REQUEST_SOAP_PART, request.getSOAPPartAsBytes());
            String action = exchange.getRequestHeaders().getFirst("SOAPAction");
            action = (action == null) ? "" : action.replace("\"", "");
            msgContext.setSOAPActionURI(action);
            SOAPService service = m_services.get(getServiceName(action));
            if (service == null)
            {
                throw fault(null, "The BI-bus stand-in serves no service for the SOAP action \"" + action + "\".");
            }
            msgContext.setService(service);
            m_engine.invoke(msgContext);
            response = msgContext.getResponseMessage();
        }
        catch (AxisFault fault)
        {
            response = new org.apache.axis.Message(fault);
            msgContext.setResponseMessage(response);
            status = 500;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try
        {
            response.writeTo(out);
        }
        catch (Exception e)
        {
            throw new IOException("The BI-bus stand-in cannot write its answer: " + e, e);
        }
        exchange.getResponseHeaders().set("Content-Type", response.getContentType(msgContext.getSOAPConstants()));
        exchange.sendResponseHeaders(status, out.size());
        OutputStream stream = exchange.getResponseBody();
        stream.write(out.toByteArray());
        stream.close();
    }

    /** The service named by a SOAP action: the part after "#", without an affinity suffix. */
    private static String getServiceName(String action)
    {
        if (!action.startsWith(SOAP_ACTION_BASE))
        {
            return "";
        }
        String name = action.substring(SOAP_ACTION_BASE.length());
        int dot = name.indexOf('.');
        return (dot < 0) ? name : name.substring(0, dot);
    }

    private static byte[] readAll(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0;)
        {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Signs in the current request, as its CAM asks, and sets up the answer's biBusHeader (the
     * request's header, whose CAM then holds the session's passport). Every served operation
     * starts with this call.
     * <ul>
     * <li>action logonAs: a request signed by a trusted service that names the credential of an
     * account begins a session for that account;</li>
     * <li>a passport: the session it names, or a CAM fault asking for a new logon when there is
     * none;</li>
     * <li>action clonePassport: a new session for the passport's account;</li>
     * <li>action generateTC: the passport's account gets its trusted credential (again).</li>
     * </ul>
     *
     * @return the account of the session, or null for a request without passport
     */
    synchronized User authenticate() throws AxisFault
    {
        MessageContext msgContext = MessageContext.getCurrentContext();
        BiBusHeader header = null;
        SOAPHeaderElement element = msgContext.getRequestMessage().getSOAPEnvelope()
                .getHeaderByName(NAMESPACE, HEADER.getLocalPart());
        if (element != null)
        {
            try
            {
                header = (BiBusHeader) element.getValueAsType(HEADER);
            }
            catch (Exception e)
            {
                throw fault(null, "The biBusHeader of the request cannot be read: " + e);
            }
        }
        if (header == null)
        {
            header = new BiBusHeader();
        }
        CAM cam = header.getCAM();
        String action = (cam == null) ? null : cam.getAction();
        String passport = (cam == null || cam.getCAMPassport() == null) ? null : cam.getCAMPassport().getId();
        if (passport != null && passport.length() == 0)
        {
            passport = null;
        }

        User user = null;
        if ("logonAs".equals(action))
        {
            user = logonAs(cam.getCAMCredentialPath(), (byte[]) msgContext.getProperty(REQUEST_SOAP_PART));
            passport = newPassport(user);
        }
        else
        {
            if (passport != null)
            {
                user = m_passports.get(passport);
                if (user == null)
                {
                    throw camFault(CAM_RECOVERABLE, "The passport \"" + passport
                            + "\" names no session of this server: log on again.");
                }
            }
            if ("clonePassport".equals(action))
            {
                passport = newPassport(requireUser(user));
            }
            else if ("generateTC".equals(action))
            {
                m_contentManager.addCredential(requireUser(user));
            }
            else if (action != null && action.length() > 0)
            {
                throw fault(null, "The CAM action \"" + action + "\" is not served by the BI-bus stand-in.");
            }
        }

        CAM responseCam = new CAM();
        if (user != null)
        {
            CAMPassport id = new CAMPassport();
            id.setId(passport);
            responseCam.setCAMPassport(id);
        }
        if (cam != null)
        {
            responseCam.setCAMCredentialPath(cam.getCAMCredentialPath());
        }
        header.setCAM(responseCam);
        header.setCAMProtect(null);
        msgContext.getResponseMessage().getSOAPEnvelope().addHeader(
                new SOAPHeaderElement(NAMESPACE, HEADER.getLocalPart(), header));
        msgContext.setProperty(RESPONSE_HEADER, header);
        return user;
    }

    /** Whether the current request is signed by a trusted service. */
    boolean isTrustedRequest()
    {
        byte[] soapPart = (byte[]) MessageContext.getCurrentContext().getProperty(REQUEST_SOAP_PART);
        try
        {
            return soapPart != null && m_trust.isTrusted(soapPart);
        }
        catch (CAMCryptoException e)
        {
            return false;
        }
    }

    /** The biBusHeader of the current answer, set up by {@link #authenticate()}. */
    BiBusHeader getResponseHeader()
    {
        return (BiBusHeader) MessageContext.getCurrentContext().getProperty(RESPONSE_HEADER);
    }

    /**
     * Begins a session for the user of a logon: the answer's CAM gets its passport.
     */
    synchronized void logon(User user)
    {
        CAMPassport id = new CAMPassport();
        id.setId(newPassport(user));
        getResponseHeader().getCAM().setCAMPassport(id);
    }

    /** Ends the current request's session: its passport is no longer known. */
    synchronized void logoff()
    {
        CAM cam = getResponseHeader().getCAM();
        if (cam.getCAMPassport() != null)
        {
            m_passports.remove(cam.getCAMPassport().getId());
            cam.setCAMPassport(null);
        }
    }

    /** The account with this user name and password, or null. */
    synchronized User findUser(String name, String password)
    {
        User user = m_users.get(name);
        return (user != null && user.password.equals(password)) ? user : null;
    }

    private User logonAs(String credentialPath, byte[] soapPart) throws AxisFault
    {
        boolean trusted;
        try
        {
            trusted = soapPart != null && m_trust.isTrusted(soapPart);
        }
        catch (CAMCryptoException e)
        {
            trusted = false;
        }
        if (!trusted)
        {
            throw camFault(CAM_UNRECOVERABLE, "A logonAs must come from a trusted service: the request is not signed.");
        }
        BaseClass credential = (credentialPath == null) ? null : m_contentManager.find(credentialPath);
        if (credential instanceof Credential)
        {
            for (User user : m_users.values())
            {
                if (credentialPath.equals(user.path + "/credential"))
                {
                    return user;
                }
            }
        }
        throw camFault(CAM_UNRECOVERABLE, "No account has the credential \"" + credentialPath + "\".");
    }

    private String newPassport(User user)
    {
        String passport = UUID.randomUUID().toString().replace("-", "");
        m_passports.put(passport, user);
        return passport;
    }

    /** The user, or a CAM fault asking for a logon when there is none. */
    static User requireUser(User user) throws AxisFault
    {
        if (user == null)
        {
            throw camFault(CAM_RECOVERABLE, "The request carries no passport: log on first.");
        }
        return user;
    }

    static StringProp stringProp(String value)
    {
        StringProp prop = new StringProp();
        prop.setValue(value);
        return prop;
    }

    /**
     * A SOAP fault with the message; with an error code, its detail holds a bibus exception
     * {@code <exception><errorCode>code</errorCode><message><messageString>message</messageString></message></exception>}.
     */
    static AxisFault fault(String errorCode, String message)
    {
        Element[] details = null;
        if (errorCode != null)
        {
            try
            {
                Document document = XMLUtils.newDocument();
                Element exception = document.createElementNS(NAMESPACE, "bus:exception");
                exception.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:bus", NAMESPACE);
                Element code = document.createElementNS(NAMESPACE, "bus:errorCode");
                code.appendChild(document.createTextNode(errorCode));
                exception.appendChild(code);
                Element messageElement = document.createElementNS(NAMESPACE, "bus:message");
                Element messageString = document.createElementNS(NAMESPACE, "bus:messageString");
                messageString.appendChild(document.createTextNode(message));
                messageElement.appendChild(messageString);
                exception.appendChild(messageElement);
                details = new Element[] { exception };
            }
            catch (Exception e)
            {
                details = null;
            }
        }
        return new AxisFault(Constants.FAULT_SERVER_USER, message, null, details);
    }

    /**
     * A fault of the sign-in: error code cmHeaderFault, and a biBusHeader whose CAM exception
     * holds the CAM error code and the message.
     */
    static AxisFault camFault(String camErrorCode, String message)
    {
        AxisFault fault = fault("cmHeaderFault", message);
        CAMException exception = new CAMException();
        exception.setErrorCodeString(camErrorCode);
        Message text = new Message();
        text.setMessageString(message);
        exception.setMessages(new Message[] { text });
        CAM cam = new CAM();
        cam.setException(exception);
        BiBusHeader header = new BiBusHeader();
        header.setCAM(cam);
        fault.addHeader(new SOAPHeaderElement(NAMESPACE, HEADER.getLocalPart(), header));
        return fault;
    }

    /** The fault of an operation the stand-in does not serve. */
    static AxisFault notServed(String service, String operation)
    {
        return fault(null, "The BI-bus stand-in does not serve " + service + "." + operation + ".");
    }
}
