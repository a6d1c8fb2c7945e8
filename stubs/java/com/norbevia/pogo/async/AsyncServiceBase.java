/*
 * Stand-in for the vendor's SOAP container (pogo): the engine of asynchronous
 * conversations. A primary request is worked on in its own thread; the caller is answered
 * with the result if it is ready within the threshold, else with a "working" reply and the
 * conversation id, and later wait, cancel and release requests of that conversation are
 * handed to the same service object. The service supplies the template methods.
 */
package com.norbevia.pogo.async;

import com.norbevia.pogo.impl.MessageContextImpl;
import com.norbevia.pogo.pdk.BIBusEnvelope;
import com.norbevia.pogo.pdk.Fault;
import com.norbevia.pogo.pdk.MessageContext;
import com.norbevia.pogo.pdk.PogoException;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.dom4j.Element;
import org.dom4j.QName;

/**
 * One asynchronous conversation and the service that serves it.
 * <p>
 * The host builds one service object per primary request and calls
 * {@link #process(MessageContext)} with it; for a later request it finds the conversation
 * with {@link #getConversation(MessageContext)}, from the conversation id in the request's
 * tracking header, and calls {@link #process(MessageContext)} again. Each call leaves the
 * answer on the message context, as its response envelope, and calls
 * {@link MessageContext#respond(String)}.
 * <ul>
 * <li>Primary request: {@link #invoke(AsyncContext)} runs in a worker thread on a copy of the
 * request's context. If it ends within the threshold ({@link #setAsyncThreshold(int)}),
 * {@link #responseReady(MessageContext, AsyncContext)} builds the answer and the conversation
 * ends; otherwise {@link #workingImpl(MessageContext, AsyncContext)} builds a
 * <code>working</code> reply.</li>
 * <li>wait: {@link #waitReceived(MessageContext, AsyncContext)}, then the same wait for the
 * work, then {@link #replyNow(MessageContext, AsyncContext)} (the conversation ends) or
 * {@link #stillWorkingImpl(MessageContext, AsyncContext)}.</li>
 * <li>cancel: {@link #cancelImpl(MessageContext, AsyncContext)}; release:
 * {@link #releaseImpl(MessageContext)}. Both end the conversation.</li>
 * <li>If the answer cannot be delivered, {@link #abandonImpl(AsyncContext)} is called and
 * the conversation ends.</li>
 * </ul>
 */
public abstract class AsyncServiceBase
{
    private static final String REQUEST_ENVELOPE = "request.envelope";
    private static final String ASYNC_CONTEXT_IMPL = "request.asyncContextImpl";
    private static final String RESPONSE_NAME = "response";
    private static final String ENVELOPE_SUFFIX = ".envelope";

    /** The conversations still open, by id. */
    private static final Map s_conversations = new ConcurrentHashMap();

    /** Seconds to wait for the work before answering that it is still going on. */
    private volatile int m_asyncThreshold = 0;
    private AsyncContext m_context;
    private final CountDownLatch m_done = new CountDownLatch(1);

    /**
     * Sets how long a request waits for the work before it is answered with a working
     * reply.
     *
     * @param seconds the wait in seconds; 0 or less answers at once if the work is not done
     */
    protected void setAsyncThreshold(int seconds)
    {
        m_asyncThreshold = seconds;
    }

    /**
     * Finds the open conversation that a request continues.
     *
     * @param mc the message context of the request
     * @return the conversation named by the request's tracking header, or null if the
     *         request names none or it has ended
     */
    public static AsyncServiceBase getConversation(MessageContext mc)
    {
        BIBusEnvelope request = (BIBusEnvelope) mc.getProperty(REQUEST_ENVELOPE);
        String id = request == null ? null : conversationId(request);
        return id == null ? null : (AsyncServiceBase) s_conversations.get(id);
    }

    /**
     * Processes a request of this conversation: the primary request on the first call, a
     * wait, cancel or release request afterwards.
     *
     * @param mc the message context of the request, as built by the container
     * @throws PogoException if the request has no envelope, does not continue the
     *         conversation, or its answer cannot be delivered
     */
    public synchronized void process(MessageContext mc) throws PogoException
    {
        MessageContextImpl transport = (MessageContextImpl) mc;
        BIBusEnvelope request = (BIBusEnvelope) mc.getProperty(REQUEST_ENVELOPE);
        if (request == null)
        {
            throw new PogoException("The message has no " + REQUEST_ENVELOPE);
        }
        if (m_context == null)
        {
            start(transport, request);
            return;
        }

        String id = m_context.getConversationID();
        if (!s_conversations.containsKey(id))
        {
            throw new PogoException("The conversation " + id + " has ended");
        }
        transport.setProperty(ASYNC_CONTEXT_IMPL, m_context);

        String operation = operation(request);
        if ("wait".equals(operation))
        {
            waitReceived(transport, m_context);
            if (awaitWork())
            {
                replyNow(transport, m_context);
                complete(transport, request);
            }
            else
            {
                prepareResponse(transport, request);
                stillWorkingImpl(transport, m_context);
                answer(transport, "stillWorking");
            }
        }
        else if ("cancel".equals(operation))
        {
            cancelImpl(transport, m_context);
            end();
            answerOperation(transport, request, operation);
        }
        else if ("release".equals(operation))
        {
            releaseImpl(transport);
            end();
            answerOperation(transport, request, operation);
        }
        else
        {
            throw new PogoException("The operation " + operation
                                    + " does not continue the conversation " + id);
        }
    }

    private void start(MessageContextImpl transport, BIBusEnvelope request) throws PogoException
    {
        String id = UUID.randomUUID().toString();
        setConversationId(request, id);

        m_context = new AsyncContext(id, new MessageContextImpl(transport));
        transport.setProperty(ASYNC_CONTEXT_IMPL, m_context);
        s_conversations.put(id, this);

        Thread worker = new Thread(new Runnable()
        {
            public void run()
            {
                try
                {
                    invoke(m_context);
                }
                finally
                {
                    m_done.countDown();
                }
            }
        }, "AsyncService-" + id);
        worker.setDaemon(true);
        worker.start();

        if (awaitWork())
        {
            responseReady(transport, m_context);
            complete(transport, request);
        }
        else
        {
            prepareResponse(transport, request);
            workingImpl(transport, m_context);
            answer(transport, "working");
        }
    }

    /**
     * Waits for the work for the current threshold.
     *
     * @return whether the work has ended
     */
    private boolean awaitWork()
    {
        try
        {
            return m_done.await(Math.max(0, m_asyncThreshold), TimeUnit.SECONDS);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
            return m_done.getCount() == 0;
        }
    }

    /**
     * Puts an empty response envelope on the context, carrying the request's namespaces
     * and tracking header (with the conversation id), for the reply methods to fill.
     */
    private void prepareResponse(MessageContextImpl transport, BIBusEnvelope request)
    {
        BIBusEnvelope response = new BIBusEnvelope();
        request.copyNamespacesTo(response);
        response.setTracking(request.getTracking().createCopy());
        transport.setResponseName(RESPONSE_NAME);
        transport.setProperty(RESPONSE_NAME + ENVELOPE_SUFFIX, response);
    }

    /**
     * Answers with the final response, or with a fault if the work left none, and ends the
     * conversation.
     */
    private void complete(MessageContextImpl transport, BIBusEnvelope request) throws PogoException
    {
        String name = transport.getResponseName() != null
                      ? transport.getResponseName() : RESPONSE_NAME;
        if (transport.getProperty(name + ENVELOPE_SUFFIX) == null)
        {
            Fault fault = transport.getFault();
            BIBusEnvelope envelope;
            if (fault != null && fault.getEnvelope() != null)
            {
                envelope = fault.getEnvelope();
            }
            else
            {
                envelope = new BIBusEnvelope();
                request.copyNamespacesTo(envelope);
                envelope.setTracking(request.getTracking().createCopy());
                envelope.createFaultElement("SOAP-ENV:Server",
                    "The service ended without a response");
            }
            envelope.setConversationContextStatus("conversationComplete");
            name = RESPONSE_NAME;
            transport.setProperty(name + ENVELOPE_SUFFIX, envelope);
        }
        transport.setResponseName(name);
        end();
        respond(transport, name);
    }

    /**
     * Answers with the prepared reply, stamped with the conversation status.
     */
    private void answer(MessageContextImpl transport, String status) throws PogoException
    {
        BIBusEnvelope response =
            (BIBusEnvelope) transport.getProperty(RESPONSE_NAME + ENVELOPE_SUFFIX);
        response.setConversationContextStatus(status);
        transport.setResponseName(RESPONSE_NAME);
        respond(transport, RESPONSE_NAME);
    }

    /**
     * Answers a cancel or release request, unless the service did: with the response it
     * left on the context, else with an empty <code>&lt;operation&gt;Response</code>.
     */
    private void answerOperation(MessageContextImpl transport, BIBusEnvelope request,
                                 String operation) throws PogoException
    {
        if (transport.isResponded())
        {
            return;
        }
        String name = transport.getResponseName();
        if (name == null || transport.getProperty(name + ENVELOPE_SUFFIX) == null)
        {
            prepareResponse(transport, request);
            BIBusEnvelope response =
                (BIBusEnvelope) transport.getProperty(RESPONSE_NAME + ENVELOPE_SUFFIX);
            response.getBody().addElement(QName.get(operation + "Response", BIBusEnvelope.NS_BUS));
            response.setConversationContextStatus("conversationComplete");
            name = RESPONSE_NAME;
        }
        respond(transport, name);
    }

    private void respond(MessageContextImpl transport, String name) throws PogoException
    {
        try
        {
            transport.respond(name);
        }
        catch (IOException e)
        {
            abandonImpl(m_context);
            end();
            throw new PogoException("The answer of conversation "
                                    + m_context.getConversationID() + " was not delivered", e);
        }
    }

    private void end()
    {
        s_conversations.remove(m_context.getConversationID());
    }

    /**
     * @return the local name of the first element of the body, or null
     */
    private static String operation(BIBusEnvelope request)
    {
        Iterator it = request.getBody().elementIterator();
        return it.hasNext() ? ((Element) it.next()).getName() : null;
    }

    private static String conversationId(BIBusEnvelope request)
    {
        Element id = child(child(child(request.getBIBusHeader(), "tracking"),
                                 "conversationContext"), "id");
        return id == null ? null : id.getTextTrim();
    }

    private static void setConversationId(BIBusEnvelope request, String conversationId)
    {
        Element tracking = request.getTracking();
        Element context = child(tracking, "conversationContext");
        if (context == null)
        {
            context = tracking.addElement("conversationContext");
        }
        Element id = child(context, "id");
        if (id == null)
        {
            id = context.addElement("id");
            id.addAttribute(BIBusEnvelope.XSI_TYPE, BIBusEnvelope.XSD_STRING);
        }
        id.setText(conversationId);
    }

    private static Element child(Element parent, String localName)
    {
        if (parent == null)
        {
            return null;
        }
        for (Iterator it = parent.elementIterator(); it.hasNext();)
        {
            Element e = (Element) it.next();
            if (localName.equals(e.getName()))
            {
                return e;
            }
        }
        return null;
    }

    /**
     * Does the work of the primary request, in a worker thread.
     *
     * @param ac the conversation; its message context holds the request
     */
    public abstract void invoke(AsyncContext ac);

    /**
     * Called when an answer of the conversation could not be delivered.
     *
     * @param ac the conversation
     */
    public abstract void abandonImpl(AsyncContext ac);

    /**
     * Handles a cancel request of the conversation.
     *
     * @param mc the message context of the cancel request
     * @param ac the conversation
     */
    protected abstract void cancelImpl(MessageContext mc, AsyncContext ac);

    /**
     * Handles a release request; the conversation is the property
     * <code>request.asyncContextImpl</code> of the context.
     *
     * @param mc the message context of the release request
     */
    public abstract void releaseImpl(MessageContext mc);

    /**
     * Fills the prepared response with a working reply to the primary request.
     *
     * @param mc the message context of the request
     * @param ac the conversation
     */
    public abstract void workingImpl(MessageContext mc, AsyncContext ac);

    /**
     * Fills the prepared response with a still-working reply to a wait request.
     *
     * @param mc the message context of the wait request
     * @param ac the conversation
     */
    public abstract void stillWorkingImpl(MessageContext mc, AsyncContext ac);

    /**
     * Called when a wait request arrives, before waiting for the work.
     *
     * @param mc the message context of the wait request
     * @param ac the conversation
     */
    public abstract void waitReceived(MessageContext mc, AsyncContext ac);

    /**
     * Builds the final answer to a wait request from the work's response.
     *
     * @param mc the message context of the wait request
     * @param ac the conversation
     */
    public abstract void replyNow(MessageContext mc, AsyncContext ac);

    /**
     * Builds the final answer to the primary request from the work's response.
     *
     * @param mc the message context of the primary request
     * @param ac the conversation
     */
    public abstract void responseReady(MessageContext mc, AsyncContext ac);
}
