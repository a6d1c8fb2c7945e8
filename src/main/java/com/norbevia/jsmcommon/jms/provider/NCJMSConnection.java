/*
 * Base connection that tracks its sessions and runs each one on its own thread in a shared thread
 * group. A connection starts out stopped: registered sessions start only once start is called, and
 * after that newly registered sessions start at once. close closes every session and then marks
 * the connection closed, after which the methods that call checkClosed throw. A static registry
 * keyed by name hands out one queue per name to all connections.
 */
package com.norbevia.jsmcommon.jms.provider;

import com.ibm.norbevia.jsmcommon.jms.Connection;
import com.ibm.norbevia.jsmcommon.jms.ExceptionListener;
import com.ibm.norbevia.jsmcommon.jms.JMSException;
import com.ibm.norbevia.jsmcommon.jms.Session;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public abstract class NCJMSConnection implements Connection
{
    public NCJMSConnection(String client_id)
    {
        m_client_id = client_id;
        m_group = new ThreadGroup("NCJMS.Sessions");
    }

    /**
     * Get the client id
     */
    public String getClientID() throws JMSException
    {
        checkClosed();

        return m_client_id;
    }

    /**
     * Set the client id
     */
    public void setClientID(String clientID) throws JMSException
    {
        checkClosed();

        m_client_id = clientID;
    }

    public ExceptionListener getExceptionListener() throws JMSException
    {
        checkClosed();

        return m_exception_listener;
    }

    public void setExceptionListener(ExceptionListener listener) throws JMSException
    {
        checkClosed();

        m_exception_listener = listener;
    }

    /**
     * Only a change from stopped to running does any work; calling start on a running connection
     * returns without touching its sessions.
     */
    public synchronized void start() throws JMSException
    {
        checkClosed();

        if (m_stopped)
        {
            m_stopped = false;
        }
        else
        {
            return;
        }

        Iterator itr = m_sessions.iterator();
        while (itr.hasNext())
        {
            startSession((NCJMSSession) itr.next());
        }
    }

    public synchronized void stop() throws JMSException
    {
        checkClosed();

        if (m_stopped)
        {
            return;
        }

        // Sessions are not closed or interrupted here; each one only gets notifySession.
        m_stopped = true;

        Iterator iter = m_sessions.iterator();
        while (iter.hasNext())
        {
            ((NCJMSSession) iter.next()).notifySession();
        }
    }

    public synchronized void close() throws JMSException
    {
        if (m_closed)
        {
            return;
        }

        // The set is copied first, so the loop is unaffected if closing a session removes it
        // through removeSession. That call still passes checkClosed, because m_closed is set only
        // after the loop.
        Session[] sessions = (Session[]) m_sessions.toArray(new Session[m_sessions.size()]);
        for (int i = 0; i < sessions.length; i++)
        {
            sessions[i].close();
        }

        m_closed = true;
    }

    public synchronized void registerSession(NCJMSSession session) throws JMSException
    {
        checkClosed();

        m_sessions.add(session);

        if (!m_stopped)
        {
            startSession(session);
        }
    }

    public synchronized void removeSession(Session session) throws JMSException
    {
        checkClosed();

        m_sessions.remove(session);
    }

    public synchronized boolean isStopped()
    {
        return m_stopped;
    }

    /**
     * This method is static and takes the class lock, so all connections share one queue per name.
     * The first call for a name creates an NCJMSDatabaseQueue, and later calls return that same
     * object.
     */
    public static synchronized NCJMSQueue createQueue(String queueName)
    {
        Object o = m_queues.get(queueName);
        if (o == null)
        {
            o = new NCJMSDatabaseQueue(queueName);
            m_queues.put(queueName, o);
        }

        return (NCJMSQueue) o;
    }

    private void checkClosed() throws JMSException
    {
        if (m_closed)
        {
            throw new IllegalStateException("The connection is closed.");
        }
    }

    private void startSession(NCJMSSession session)
    {
        if (session.isStarted())
        {
            session.notifySession();
        }
        else
        {
            String threadname = "JMS.Session." + session.toString();

            int threadNumber;
            synchronized (NCJMSConnection.class)
            {
                threadNumber = m_nextSessionThreadNumber;

                // Since we're using int numbers it will theoretically restart over if our
                // m_nextSessionThreadNumber ever reaches the max.

                if (m_nextSessionThreadNumber == Integer.MAX_VALUE)
                {
                    // Example: after a thread is given the number Integer.MAX_VALUE, the counter
                    // goes back to 0, so numbers repeat but never turn negative.
                    m_nextSessionThreadNumber = 0;
                }
                else
                {
                    m_nextSessionThreadNumber++;
                }
            }

            if (m_client_id != null)
            {
                // Example: with client id clientA and thread number 7, the name is
                // JMS.Session.<session toString>.clientA-7; without a client id it is
                // JMS.Session.<session toString>-7.
                threadname += "." + m_client_id + "-" + threadNumber;
            }
            else
            {
                threadname += "-" + threadNumber;
            }

            // The session is marked started before its thread launches, so a later start call
            // notifies it instead of spawning a second thread.
            session.setStarted();

            new Thread(m_group, session, threadname).start();

        }

    }

    private String m_client_id;
    private ExceptionListener m_exception_listener;
    private boolean m_stopped = true;
    private Set m_sessions = new HashSet();
    private ThreadGroup m_group;
    private boolean m_closed = false;

    private static int m_nextSessionThreadNumber = 1;

    private static Map m_queues = new HashMap();
}
