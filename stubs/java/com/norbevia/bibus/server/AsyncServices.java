// Stand-in for the vendor's BI-bus server, which in its real form commands other machines and is
// not rebuilt here: its asynchronous services (batch report, delivery, query, monitor and the
// stand-alone sign-in service). A plain stand-in (see BiBusServer) that lets the project's code
// run, computing each answer from what it was given, never a fixed reply: conversations, the
// monitor's history records and the identity of a session.
package com.norbevia.bibus.server;

import com.norbevia.developer.schemas.bibus._3.AsynchDetail;
import com.norbevia.developer.schemas.bibus._3.AsynchDetailMonitorServiceEventID;
import com.norbevia.developer.schemas.bibus._3.AsynchReply;
import com.norbevia.developer.schemas.bibus._3.AsynchReplyStatusEnum;
import com.norbevia.developer.schemas.bibus._3.AsynchRequest;
import com.norbevia.developer.schemas.bibus._3.AsynchSpecification;
import com.norbevia.developer.schemas.bibus._3.BaseClass;
import com.norbevia.developer.schemas.bibus._3.BatchReportService_PortType;
import com.norbevia.developer.schemas.bibus._3.ConversationContext;
import com.norbevia.developer.schemas.bibus._3.DeliveryService_PortType;
import com.norbevia.developer.schemas.bibus._3.History;
import com.norbevia.developer.schemas.bibus._3.Identity;
import com.norbevia.developer.schemas.bibus._3.MonitorAddOptionBoolean;
import com.norbevia.developer.schemas.bibus._3.MonitorAddOptionEnum;
import com.norbevia.developer.schemas.bibus._3.MonitorServiceEventID;
import com.norbevia.developer.schemas.bibus._3.MonitorService_PortType;
import com.norbevia.developer.schemas.bibus._3.Option;
import com.norbevia.developer.schemas.bibus._3.ParameterValue;
import com.norbevia.developer.schemas.bibus._3.QueryService_PortType;
import com.norbevia.developer.schemas.bibus._3.SaCAMService_PortType;
import com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject;
import com.norbevia.developer.schemas.bibus._3.Tenancy;
import com.norbevia.developer.schemas.bibus._3.Tracking;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.axis.AxisFault;

/**
 * A conversation begins with run, runSpecification, validate, validateSpecification or the
 * monitor's add: the answer is {@code working} with a primary request, and the conversation's id
 * goes back in the conversationContext of the biBusHeader's tracking, which the client sends
 * again with its next request. wait on it answers {@code complete} (with the details of the
 * conversation); cancel and release end it. run and validate need the object to be in the
 * content store.
 * <p>
 * Monitor: add stores the history details under the event's history object
 * {@code /history[@eventID='<eventID>']} (a new event id when none is given) and assigns the next
 * step id of the event when the option dependentStep is true (else step 0); its conversation's
 * details name the event and step. notify records a step's status.
 */
class AsyncServices implements BatchReportService_PortType, DeliveryService_PortType, QueryService_PortType,
        SaCAMService_PortType, MonitorService_PortType
{
    private final BiBusServer m_server;
    private final Map<String, AsynchReply> m_conversations = new HashMap<String, AsynchReply>();
    private final Map<String, Integer> m_lastSteps = new HashMap<String, Integer>();
    private final Map<String, String> m_statuses = new HashMap<String, String>();

    AsyncServices(BiBusServer server)
    {
        m_server = server;
    }

    synchronized String getStatus(String eventID, int stepID)
    {
        return m_statuses.get(eventID + "#" + stepID);
    }

    public synchronized AsynchReply run(SearchPathSingleObject objectPath, ParameterValue[] parameterValues,
            Option[] options) throws RemoteException
    {
        m_server.authenticate();
        requireObject(objectPath);
        return begin(null);
    }

    public synchronized AsynchReply runSpecification(AsynchSpecification specification,
            ParameterValue[] parameterValues, Option[] options) throws RemoteException
    {
        m_server.authenticate();
        requireSpecification(specification);
        return begin(null);
    }

    public synchronized AsynchReply validate(SearchPathSingleObject objectPath, ParameterValue[] parameterValues,
            Option[] options) throws RemoteException
    {
        return run(objectPath, parameterValues, options);
    }

    public synchronized AsynchReply validateSpecification(AsynchSpecification specification,
            ParameterValue[] parameterValues, Option[] options) throws RemoteException
    {
        return runSpecification(specification, parameterValues, options);
    }

    public synchronized AsynchReply wait(AsynchRequest conversation, ParameterValue[] parameterValues,
            Option[] options) throws RemoteException
    {
        m_server.authenticate();
        AsynchReply reply = getConversation();
        reply.setStatus(AsynchReplyStatusEnum.complete);
        m_server.getResponseHeader().getTracking().getConversationContext().setStatus(reply.getStatus().getValue());
        return reply;
    }

    public synchronized void cancel(AsynchRequest conversation) throws RemoteException
    {
        end();
    }

    public synchronized void release(AsynchRequest conversation) throws RemoteException
    {
        end();
    }

    public synchronized Identity getIdentity() throws RemoteException
    {
        BiBusServer.User user = BiBusServer.requireUser(m_server.authenticate());
        SearchPathSingleObject[] self = new SearchPathSingleObject[1 + user.roles.length];
        self[0] = new SearchPathSingleObject(user.path);
        for (int i = 0; i < user.roles.length; i++)
        {
            self[i + 1] = new SearchPathSingleObject(user.roles[i]);
        }
        Tenancy tenancy = new Tenancy();
        tenancy.setTenantID(user.tenantID);
        tenancy.setWriteTenantID(user.tenantID);
        Identity identity = new Identity();
        identity.setSelf(self);
        identity.setTenancy(tenancy);
        return identity;
    }

    public synchronized AsynchReply add(String eventID, BaseClass[] details, ParameterValue[] parameterValues,
            Option[] options) throws RemoteException
    {
        m_server.authenticate();
        if (eventID == null || eventID.length() == 0)
        {
            eventID = UUID.randomUUID().toString().replace("-", "");
        }
        int stepID = 0;
        for (int i = 0; options != null && i < options.length; i++)
        {
            if (options[i] instanceof MonitorAddOptionBoolean
                    && MonitorAddOptionEnum.dependentStep.equals(((MonitorAddOptionBoolean) options[i]).getName())
                    && ((MonitorAddOptionBoolean) options[i]).isValue())
            {
                Integer last = m_lastSteps.get(eventID);
                stepID = (last == null) ? 1 : last + 1;
                m_lastSteps.put(eventID, stepID);
            }
        }
        ContentManagerService store = m_server.getContentManager();
        String history = "/history[@eventID='" + eventID + "']";
        if (store.find(history) == null)
        {
            store.put(history, new History());
        }
        for (int i = 0; details != null && i < details.length; i++)
        {
            store.put(history + "/historyDetail[@storeID='" + UUID.randomUUID().toString().replace("-", "") + "']",
                    details[i]);
        }
        MonitorServiceEventID id = new MonitorServiceEventID();
        id.setEventID(eventID);
        id.setStepID(stepID);
        AsynchDetailMonitorServiceEventID detail = new AsynchDetailMonitorServiceEventID();
        detail.setEventID(id);
        return begin(new AsynchDetail[] { detail });
    }

    public synchronized void notify(MonitorServiceEventID eventID, String status) throws RemoteException
    {
        m_server.authenticate();
        if (eventID == null || eventID.getEventID() == null)
        {
            throw BiBusServer.fault(null, "notify names no event.");
        }
        m_statuses.put(eventID.getEventID() + "#" + eventID.getStepID(), status);
    }

    public AsynchReply background(AsynchRequest conversation) throws RemoteException
    {
        throw BiBusServer.notServed("monitorService", "background");
    }

    public AsynchReply back(AsynchRequest conversation, ParameterValue[] parameterValues, Option[] options)
            throws RemoteException
    {
        throw BiBusServer.notServed("batchReportService", "back");
    }

    public AsynchReply forward(AsynchRequest conversation, ParameterValue[] parameterValues, Option[] options)
            throws RemoteException
    {
        throw BiBusServer.notServed("batchReportService", "forward");
    }

    public AsynchReply getOutput(AsynchRequest conversation, ParameterValue[] parameterValues, Option[] options)
            throws RemoteException
    {
        throw BiBusServer.notServed("batchReportService", "getOutput");
    }

    public AsynchReply collectParameterValues(SearchPathSingleObject objectPath, ParameterValue[] parameterValues,
            Option[] options) throws RemoteException
    {
        throw BiBusServer.notServed("batchReportService", "collectParameterValues");
    }

    public AsynchReply getParameters(SearchPathSingleObject objectPath, ParameterValue[] parameterValues,
            Option[] options) throws RemoteException
    {
        throw BiBusServer.notServed("batchReportService", "getParameters");
    }

    public AsynchReply getParametersSpecification(AsynchSpecification specification,
            ParameterValue[] parameterValues, Option[] options) throws RemoteException
    {
        throw BiBusServer.notServed("batchReportService", "getParametersSpecification");
    }

    /** Begins a conversation: its id goes back in the answer's conversationContext. */
    private AsynchReply begin(AsynchDetail[] details)
    {
        String id = UUID.randomUUID().toString().replace("-", "");
        AsynchReply reply = new AsynchReply();
        reply.setStatus(AsynchReplyStatusEnum.working);
        reply.setPrimaryRequest(new AsynchRequest());
        reply.setDetails(details);
        m_conversations.put(id, reply);
        ConversationContext context = new ConversationContext();
        context.setId(id);
        context.setStatus(reply.getStatus().getValue());
        Tracking tracking = m_server.getResponseHeader().getTracking();
        if (tracking == null)
        {
            tracking = new Tracking();
            m_server.getResponseHeader().setTracking(tracking);
        }
        tracking.setConversationContext(context);
        return reply;
    }

    /** The conversation named by the request's conversationContext. */
    private AsynchReply getConversation() throws AxisFault
    {
        Tracking tracking = m_server.getResponseHeader().getTracking();
        String id = (tracking == null || tracking.getConversationContext() == null) ? null
                : tracking.getConversationContext().getId();
        AsynchReply reply = (id == null) ? null : m_conversations.get(id);
        if (reply == null)
        {
            throw BiBusServer.fault(null, "The request names no conversation of this server (conversationContext \""
                    + id + "\").");
        }
        return reply;
    }

    /** Ends the request's conversation; the answer carries no conversationContext. */
    private void end() throws RemoteException
    {
        m_server.authenticate();
        getConversation();
        Tracking tracking = m_server.getResponseHeader().getTracking();
        m_conversations.remove(tracking.getConversationContext().getId());
        tracking.setConversationContext(null);
    }

    private void requireObject(SearchPathSingleObject objectPath) throws AxisFault
    {
        String path = (objectPath == null) ? null : objectPath.get_value();
        if (path == null || m_server.getContentManager().find(path) == null)
        {
            throw BiBusServer.fault(null, "No object to run at \"" + path + "\".");
        }
    }

    private static void requireSpecification(AsynchSpecification specification) throws AxisFault
    {
        if (specification == null)
        {
            throw BiBusServer.fault(null, "The request gives no specification.");
        }
    }
}
