/*
 * Queue session that owns at most one receiver and runs its own delivery loop on whatever thread
 * calls run. createReceiver registers the receiver and wakes the loop. The loop then waits until
 * the connection is started and a listener is set, pulls the next message from the receiver, hands
 * it to the listener and, in auto-acknowledge mode, acknowledges it. close marks the session
 * closed, closes and drops the receiver, removes the session from its connection and interrupts
 * the loop thread. wait and notify on this object's monitor carry the hand-offs between the loop
 * and other callers.
 */
package com.norbevia.jsmcommon.jms.provider;

import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.logging.SDSLevel;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.util.JSMCommonCategory;
import com.ibm.norbevia.jsmcommon.jms.Destination;
import com.ibm.norbevia.jsmcommon.jms.InvalidDestinationException;
import com.ibm.norbevia.jsmcommon.jms.JMSException;
import com.ibm.norbevia.jsmcommon.jms.Message;
import com.ibm.norbevia.jsmcommon.jms.MessageConsumer;
import com.ibm.norbevia.jsmcommon.jms.MessageListener;
import com.ibm.norbevia.jsmcommon.jms.MessageProducer;
import com.ibm.norbevia.jsmcommon.jms.Queue;
import com.ibm.norbevia.jsmcommon.jms.QueueBrowser;
import com.ibm.norbevia.jsmcommon.jms.QueueReceiver;
import com.ibm.norbevia.jsmcommon.jms.QueueSender;
import com.ibm.norbevia.jsmcommon.jms.QueueSession;

import java.util.Iterator;

/**
 * QueueSession implementation for NC-JMS.
 */

public class NCJMSQueueSession extends NCJMSSession implements QueueSession
{
  
  
  /**
   * Status of session.
   */
  private boolean m_hasStarted;

  /**
   * Consumer for this Session. 
   */
  private transient MessageConsumer m_consumer;
  
  /**
   * Reference to the Thread object for this Session.
   */
  private Thread m_runningThread;
  
  
  
  /**
   * Constructor
   * 
   * @param connection
   * @param transacted
   * @param acknowledge_mode
   */
  public NCJMSQueueSession(NCJMSQueueConnection connection, boolean transacted, int acknowledge_mode)
  {
    // The delivery thread is not started here; some caller must run this Runnable for listener
    // delivery to happen.
    super(connection, transacted, acknowledge_mode);
  }
  
  
  public Queue createQueue(String queueName) throws JMSException
  {
    // Queue creation goes to the static factory on the connection class; unlike createSender, the
    // queue is not checked against the destination manager here.
    return NCJMSConnection.createQueue(queueName);
  }
  

  public QueueReceiver createReceiver(Queue queue) throws JMSException
  {
    trace("Creating receiver for Queue ["+ queue.getQueueName() + "]");

    checkClosed();
    // Only one receiver per session: a second call throws until close or removeConsumer clears the
    // slot.
    if (m_consumer != null)
    {
      trace("Reciever already created on this Session.");
      throw new JMSException("Reciever already created on this Session.");
    }
    
    NCJMSQueueReceiver receiver = new NCJMSQueueReceiver(this, queue);
    trace("Registering new receiver.");
    // Registering also notifies a thread blocked in getConsumer, which is how the run loop learns
    // that a receiver exists.
    registerConsumer(receiver);
    return receiver;
  }

  public QueueReceiver createReceiver(Queue queue, String messageSelector) throws JMSException
  {
    // Selectors are not supported; this throws JMSException rather than the
    // UnsupportedOperationException used by the generic create methods.
    throw new JMSException("QueueSession.createReceiver(..) unsupported.");
  }

  public QueueSender createSender(Queue queue) throws JMSException
  {
    trace("Creating receiver for Queue ["+ queue.getQueueName() + "]");

    checkClosed();

    // The sender requires the queue to be registered with the destination manager already, as
    // NCJMSServer.bindQueue does for the configured queues.
    if (!DestinationManager.getInstance().contains(queue))
    {
      trace("Queue does not exist.");
      throw new InvalidDestinationException("Queue does not exist.");
    }

    return new NCJMSQueueSender(this, queue);
  }

  
  public QueueBrowser createBrowser(Queue queue) throws JMSException
  {
    QueueBrowser queueBrowser = null;
    // Only database-backed queues can be browsed; any other queue, including null, yields a null
    // browser rather than an exception.
    if (queue instanceof NCJMSDatabaseQueue) 
    {
      queueBrowser = new NCJMSQueueBrowser( (NCJMSDatabaseQueue)queue );
    }
    return queueBrowser; 
  }

  
  public QueueBrowser createBrowser(Queue queue, String messageSelector) throws JMSException
  {
    throw new JMSException("QueueSession.createBrowser(..) unsupported.");
  }

  
  /**
   * Hands every unacknowledged message back to the destination manager, oldest first, then empties
   * the list. It is synchronized on the session, as are acknowledge and addUnacknowledged, so the
   * list does not change during the iteration.
   */
  public synchronized void recover() throws JMSException
  {
    DestinationManager dm = DestinationManager.getInstance();
    for (Iterator iter = getUnacknowledged().iterator(); iter.hasNext();) 
    {
      dm.recover((Message)iter.next());
    }
    getUnacknowledged().clear();
  }

  
  public synchronized void registerConsumer(MessageConsumer consumer)
  {
    // The class must match exactly, so even a subclass of NCJMSQueueReceiver is rejected with
    // IllegalArgumentException. Called directly, this replaces an existing receiver without
    // closing it; createReceiver is the path that enforces one receiver.
    if (consumer.getClass().equals(NCJMSQueueReceiver.class))
    {
      m_consumer = (NCJMSQueueReceiver)consumer;
      // The consumer is now set, so notify anyone waiting for it.
      notify();
    }
    else
    {
      throw new IllegalArgumentException();
    }
  }

  
  synchronized MessageConsumer getConsumer()
  {
    try
    {
      // Blocks until a receiver is registered; registerConsumer is the notifier. If the thread is
      // interrupted, as close does, the wait ends and the current value, which may be null, is
      // returned.
      while (m_consumer == null)
      {
        wait();
      }    
    }
    catch (InterruptedException e)
    {
    }
    return m_consumer;
  }
  
  
  public MessageListener getMessageListener() throws JMSException
  {
    // Reads the receiver without taking the monitor; returns null when no receiver is registered.
    return m_consumer == null ? null : m_consumer.getMessageListener();
  }
  
  
  /**
   * Detaches the receiver without closing it; close calls this and then closes the returned
   * receiver itself.
   */
  public synchronized MessageConsumer removeConsumer()
  {
    MessageConsumer consumer = m_consumer;
    m_consumer = null;
    return consumer;
  }

  
  public void run()
  {
    trace("Starting QueueSession thread.");
    
    synchronized(this)
    {
      // Only one thread may run a session at a time; a second run while the first is active
      // throws. The reference is cleared in the finally block below once the session is closed.
      if (m_runningThread != null)
      {
        throw new IllegalStateException("Starting an already started session");
      }
      m_runningThread = Thread.currentThread();
    }

    // Nothing shown here resets this flag, so isStarted stays true after close.
    setStarted();
    
    while (!isClosed())
    {      
      try
      {
        
        trace("Getting Message Listener for QueueSession.");  
        MessageListener l = null;
        // May block here until a receiver is registered; an interrupt from close releases it,
        // possibly with null.
        MessageConsumer c = getConsumer();
        if (c != null)
        {
          l = c.getMessageListener();
        }
        
        // If the system is stopped wait for it to start again.
        synchronized (this)
        {
          // Sleeps while the connection is stopped or no listener is set. It wakes when another
          // thread calls notifySession or registerConsumer, or when close interrupts it.
          if (!isClosed() && (getConnection().isStopped() || l == null))
          {
            try
            {
              wait();
            }
            catch (InterruptedException e)
            {
              // If interruption occurs, we'll recheck in the front of the loop.
            }
          }          
        }
        
        // If we've been closed, return.
        if (isClosed())
        {
          trace("Session closed, breaking thread.");
          break;
        }

        trace("Session not closed, processing message.");  

        
        // Retrieve then deliver the next message to the listener.
        if (l != null)
        {
          Message msg = null;
          trace("Waiting to receive new message.");
          // The next message is read through the field, not through c, and this call may block; a
          // null result means nothing was delivered this pass, and the loop goes round again.
          msg = m_consumer.receive();
          if (msg != null)
          {
            trace("Delivering message to listener.");
            l.onMessage(msg);
            
            // The message is acknowledged only after onMessage returns normally; if the listener
            // throws, the Throwable handler logs it and the message stays unacknowledged.
            // acknowledge also releases every earlier unacknowledged message.
            if (getAcknowledgeMode() == AUTO_ACKNOWLEDGE)
            {
              acknowledge(msg);
            }
          }
          // To retrieve the next message we need the Listener again to
          // ensure that we are using the correct Listener.
          else 
          {
            trace("No message returned, attempt to receive next message.");
          }            
        }
        else
        {
          trace("No listener retrieved, attempt to retrieve listener again.");
        }          
      }
      catch(JMSException e)
      {
        SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug(e);
        SDSLogger.getLogger(JSMCommonCategory.RUNTIME).log(SDSLevel.INFO,I18NCode.MSG_ERROR_DELIVERING_MESSAGE);
        // After a JMS failure the loop pauses 500 ms before retrying, so a persistent error does
        // not spin; an interrupt only cuts the pause short.
        try
        {
          Thread.sleep(500);
        }
        catch (InterruptedException e1)
        {
        }
      }
      
      // This Catch handles a Session that is closed (either manually, or by 
      // getting Thread.interrupted); the loop condition then ends the thread.
      catch(IllegalStateException e)
      {
        SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug(e);
      }
      catch(Throwable t)
      {
        SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug(t);
      }
      
      finally
      {
        synchronized(this)
        {
          // The thread reference is cleared only once the session is closed, so run cannot be
          // entered again while an open session's loop is still active.
          if (isClosed())
          {
            m_runningThread = null;             
          }
        }
      }
    }
    trace("Stopping QueueSession thread.");  
  }


  public synchronized void close() throws JMSException
  {

    // close can be called again safely: a second call returns at once.
    if (isClosed())
    {
      // Session is already closed, just return.
      return;
    }
    
    try
    {
      // Set Closed so that our thread will stop cleanly.
      setClosed(true);
  
      // Now clean up the Consumer and Session
      MessageConsumer consumer;
      trace("Removing Message Consumer from the Session.");
      consumer = removeConsumer();
      if (consumer != null)
      {
        trace("Closing the Message Consumer.");
        consumer.close();
      }

      trace("Removing the Session from the Connection.");
      // If closing the receiver throws, this removal is skipped, but the finally block still
      // interrupts the run thread.
      getConnection().removeSession(this);
    }
    finally
    {
      // Interrupt the Session Thread.
      // This is called in the finally clause of the try just above to ensure the thread is terminated.
      synchronized (this)
      {
        // Interrupting breaks the loop thread out of either wait and out of the retry sleep, so it
        // reaches the closed check. The monitor is already held here, and re-entering it is
        // allowed.
        if(m_runningThread != null)
        {
          m_runningThread.interrupt();
        }
      }
    }
    trace("Session Closed.");
    
  }

  public boolean equals(Object obj)
  {
    // Adds to the base comparison of connection, transaction flag, unacknowledged list,
    // acknowledge mode and closed flag: the receivers must also be equal, and two null receivers
    // count as equal.
    boolean equal = super.equals(obj);
    equal = equal && obj instanceof NCJMSQueueSession;
    if (equal)
    {
      NCJMSQueueSession other = (NCJMSQueueSession)obj;
      equal = equal && (m_consumer != null ? m_consumer.equals(other.m_consumer) : other.m_consumer == null);
    }

    return equal;
  }


  //--------------------------------------------------------------------------
  //------------------------------------------------------------------------
  // Below are unsupported methods
  // --------------------------------------------------------------------------
  
  public MessageConsumer createConsumer(Destination destination, String messageSelector, boolean noLocal) throws JMSException
  {
    // The generic Destination-based factories are not supported; receivers and senders are created
    // only through the queue-typed methods.
    throw new UnsupportedOperationException();
  }

  public MessageConsumer createConsumer(Destination destination, String messageSelector) throws JMSException
  {
    throw new UnsupportedOperationException();
  }

  public MessageConsumer createConsumer(Destination destination) throws JMSException
  {
    throw new UnsupportedOperationException();
  }

  public MessageProducer createProducer(Destination destination) throws JMSException
  {
    throw new UnsupportedOperationException();
  }

  public void unsubscribe(String name) throws JMSException
  {
    throw new UnsupportedOperationException();
  }
  
  
  boolean isStarted()
  {
    return m_hasStarted;
  }

  
  void setStarted()
  {
    m_hasStarted = true;
  }
  
  
  synchronized void notifySession()
  {
    // Wakes one thread waiting on this session's monitor, such as the run loop waiting for a
    // started connection or a listener; it uses notify rather than notifyAll, so only a single
    // waiter is released.
    notify();
  }

  
  public String toString()
  {
    String name = "QueueSession";
    try
    {
      if (m_consumer != null)
      {
        // Uses the receiver's queue name as a readable label; any failure, including a failed
        // cast, leaves the default "QueueSession".
        name = ((NCJMSQueueReceiver)m_consumer).getQueue().getQueueName();
      }
    }
    catch(Throwable e)
    {
      //Don't care, thread info is only for debugging..
    }
    return name;
  }


  /**
   * Dummy method for NCJMSQueueSession trace
   * @param s - message to trace
   */
  private static final void trace(String s)
  {
    
  }
}
