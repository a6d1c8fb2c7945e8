/*
 * Runs a wait on an asynchronous service call in a pooled worker thread while the calling thread
 * blocks on this object's monitor, so that a cancel() from another thread can wake the caller at
 * any time. doWaitConversation submits a WaitWorker, which calls the service's wait repeatedly
 * until the reply reaches complete or conversationComplete, then records the reply or any
 * exception and notifies the caller. The caller then rethrows worker exceptions, adopts the
 * worker's reply and pushes the new status to registered listeners. doConversationWithRelease adds
 * a release of the primary request once the status is complete. Cancellation flags and the last
 * status persist across calls until reset() is called.
 */
package com.norbevia.jsmcommon.soap.util;

import com.norbevia.developer.schemas.bibus._3.AsynchReply;
import com.norbevia.developer.schemas.bibus._3.AsynchReplyStatusEnum;
import com.norbevia.developer.schemas.bibus._3.AsynchRequest;
import com.norbevia.developer.schemas.bibus._3.BiBusHeader;
import com.norbevia.jsmcommon.api.SDSServiceException;
import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.i18n.LocalizableException;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.security.EMFSecurityException;
import com.norbevia.jsmcommon.soap.client.SDKClientException;
import com.norbevia.jsmcommon.soap.client.ports.ServiceAPI;
import com.norbevia.jsmcommon.util.JSMCommonCategory;
import com.norbevia.jsmcommon.util.ThreadFactoryImpl;
import com.norbevia.jsmcommon.zipi.ZipiBridge;
import com.ibm.norbevia.pogo.zipi.ZipiTimer;
import com.ibm.norbevia.pogo.zipi.impl.ThreadRequestAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The class AsyncConversation is a utility class that facilitates 
 * communications with a service invocations of which may be extended 
 * in time.
 */
public final class AsyncConversation implements Serializable{
  
  /**
   * Instansiate a default AsyncConversation object.  The 
   * SDSLogger enabled cient id will be set to null
   */
  public AsyncConversation() {}
  
  /**
   * Instansiates an AsyncConversation object.
   * @param id an id to use for tracking client processes for logging
   */
  public AsyncConversation(String id) {
    super();
    // The id is used only as the EVENTID field of generated log messages; the no-argument
    // constructor leaves it null, which prints an empty EVENTID.
    m_id = id;
  }
  
  /**
   * Conforms to the ServiceAPI doWaitConversation method. This method 
   * in addition will automatically release the service if the output is 
   * ready. 
   * @param service the Async service API
   * @param reply the reply from the last activity with the service
   * @return an AsynchReply object
   * @exception LocalizableException if an exceptional event occurs
   * @see com.norbevia.jsmcommon.soap.client.ports.ServiceAPI#wait ServiceAPI:wait
   */
  public AsynchReply doConversationWithRelease(ServiceAPI service, AsynchReply rep) throws LocalizableException {
    getRTLogger().debug(
        generateLogMessage("Before calling doWaitConversation(...)", "AsyncConversation",
            "doConversationWithRelease(ServiceAPI service, AsynchReply reply)"));
    // The returned reply may be a different object from the one passed in, since
    // doWaitConversation adopts the worker's latest reply.
    rep = doWaitConversation(service, rep);
    getRTLogger().debug(
        generateLogMessage("After calling doWaitConversation(...)", "AsyncConversation",
            "doConversationWithRelease(ServiceAPI service, AsynchReply reply)"));
    
    // release the service once the output is ready
    if ( ! isCancelled() ) { 
      // getStatus() reads the status stored by the last updateStatus call, not rep.getStatus();
      // after a normal finish both hold the worker's final status.
      AsynchReplyStatusEnum status = getStatus();
      if ( AsynchReplyStatusEnum.complete.equals(status) ) {
        try {
          service.log("Response output ready, releasing service resources.");
          // Release targets the primary request of the final reply, which the worker may have
          // replaced during its waits; a security failure here becomes an SDSServiceException with
          // ACCESS_CONTROL_CONNECTION.
          service.release(rep.getPrimaryRequest());
        }
        catch ( EMFSecurityException emfse ) {
          throw new SDSServiceException ( I18NCode.ACCESS_CONTROL_CONNECTION,
                                          emfse);
        }
        // Moving to conversationComplete after the release notifies listeners that the service
        // resources were given back.
        updateStatus(rep, AsynchReplyStatusEnum.conversationComplete);
      }
    }

    // and return the result.
    return rep;
  }
  
  /**
   * Conforms to the ServiceAPI doWaitConversation method. 
   * @param service the Async service API
   * @param reply the reply from the last activity with the service
   * @return an AsynchReply object
   * @exception LocalizableException if an exceptional event occurs
   * @see com.norbevia.jsmcommon.soap.client.ports.ServiceAPI#wait ServiceAPI:wait
   */
  public AsynchReply doWaitConversation(ServiceAPI service, AsynchReply reply) throws LocalizableException {
    getRTLogger().debug(
        generateLogMessage("In method doWaitConversation(ServiceAPI service, AsynchReply reply)",
            "AsyncConversation", "doWaitConversation(ServiceAPI service, AsynchReply reply)"));
    AsynchReply tempReply = null;
    AsynchReplyStatusEnum tempStatus = null;
    AsynchRequest primaryRequest = null;
    // ww stays null when the conversation was already cancelled on entry; that branch sets
    // m_was_cancelled, so the early return below keeps checkException from being reached with no
    // worker.
    WaitWorker ww = null;
    
    // save status
    updateStatus(reply, reply.getStatus());

    // if the conversation is not complete yet, do some work.
    if ( ! (AsynchReplyStatusEnum.conversationComplete.equals(getStatus())
        || AsynchReplyStatusEnum.complete.equals(getStatus())) ) {
      
      // The start-and-wait sequence runs while holding this object's monitor; because the worker
      // must take the same monitor before it can set m_finished and notify, its notification
      // cannot arrive before this thread is inside wait(), so it is not missed.
      try {
        synchronized(this) {
          
          if ( ! isCancelled() ) {
            ww = new WaitWorker(this, service, reply.getPrimaryRequest()); 
            service.log("Starting async wait thread.");
            
            getRTLogger().debug(
                generateLogMessage("Starting async wait thread",
                    "AsyncConversation", "doWaitConversation(ServiceAPI service, AsynchReply reply)"));
            m_threadPool.execute(ww);
            
            // wait loop
            int interruptRetyCount = MAX_INTERRUPT_COUNT;
            while(true) {
              
              // A worker whose status already reached conversationComplete is not waited on; the
              // loop exits without calling wait().
              if(AsynchReplyStatusEnum.conversationComplete.equals(ww.getWorkerStatus())) {
                break;
              }
              try {
                getRTLogger().debug(
                    generateLogMessage("Going into wait... waiting to be woken up by Async wait thread: " + ww.getThreadName(),
                        "AsyncConversation", "doWaitConversation(ServiceAPI service, AsynchReply reply)"));
                
                // wait() releases the monitor and returns after the worker's notify in its finally
                // block, after cancel() on this object, or spuriously; the check below goes back
                // to waiting only in the last case, when the worker has not finished and no cancel
                // was requested.
                wait();
                if ( ! ww.m_finished && ! isCancelled() ) {
                  continue;
                }
                
                service.log("Woke up from " + ww.getThreadName());
                getRTLogger().debug(
                    generateLogMessage("Woke up from async wait thread: " + ww.getThreadName(),
                        "AsyncConversation", "doWaitConversation(ServiceAPI service, AsynchReply reply)"));
                break;
              } 
              catch(InterruptedException iex) {
                // Interrupts are absorbed up to MAX_INTERRUPT_COUNT times: starting from 8, the
                // eighth interrupt brings the counter to 0, flags the worker to stop and fails the
                // call with KEY_INTERRUPTED_CONVERSATION; earlier interrupts just resume waiting.
                interruptRetyCount--;
                getRTLogger().debug(
                    generateLogMessage(String.valueOf(interruptRetyCount) + " interrupted from async wait thread: " + ww.getThreadName(),
                        "AsyncConversation", "doWaitConversation(ServiceAPI service, AsynchReply reply)"));
                
                getRTLogger().debug(iex);
                if ( interruptRetyCount == 0 ) {
                  ww.cancel(); 
                  throw new SDSServiceException(I18NCode.KEY_INTERRUPTED_CONVERSATION);
                }
              }
            }
        
          }
          else {
            getRTLogger().debug(
                generateLogMessage("Cancelling executing process.",
                    "AsyncConversation", "doWaitConversation(ServiceAPI service, AsynchReply reply)"));
            
            // cancell the current request
            service.log("cancelling executing process.");
            // When cancel() came before this wait began, no worker is started; the service is told
            // to cancel the reply's primary request directly and the early return below marks the
            // conversation complete.
            service.cancel(reply.getPrimaryRequest());
            m_was_cancelled = true;
            
            getRTLogger().debug(
                generateLogMessage("Cancelled executing process.",
                    "AsyncConversation", "doWaitConversation(ServiceAPI service, AsynchReply reply)"));
          }

        }
        
        // return if cancel set.
        if ( m_was_cancelled ) {
          // Both the stored status and the reply's own status are set to conversationComplete, so
          // callers and listeners see the same ending.
          updateStatus(reply, AsynchReplyStatusEnum.conversationComplete);
          reply.setStatus( AsynchReplyStatusEnum.conversationComplete);
          return reply;
        }
          
        // Exceptions are checked before the reply is read, so a worker that failed after an
        // earlier successful wait surfaces its error rather than the older reply.
        checkException(service, ww);

        // If the worker produced no reply, reply stays the caller's object and tempStatus stays
        // null, which the status check below treats as unfinished.
        tempReply = ww.getAsynchReply();
        primaryRequest = reply.getPrimaryRequest();
        if(tempReply != null) {
          reply = tempReply;
          tempStatus = tempReply.getStatus();     
        }
        // check status
        if( !(tempStatus != null 
            && (AsynchReplyStatusEnum.conversationComplete.equals(tempStatus) 
                || AsynchReplyStatusEnum.complete.equals(tempStatus)))) {
          
          // should we set the conversation to cancel ?
          if ( isCancelled() ) {
            // Reaching here unfinished while cancelled means cancel() woke this thread; the worker
            // may still be blocked in the service's wait, so it is flagged to stop after that call
            // returns and the service is told to cancel the original primary request.
            service.log("cancelling executing process.");
            getRTLogger().debug(
                generateLogMessage("Cancelling executing process.",
                    "AsyncConversation", "doWaitConversation(ServiceAPI service, AsynchReply reply)"));
            
            ww.cancel();
            service.cancel(primaryRequest);
            tempStatus = AsynchReplyStatusEnum.conversationComplete;
            reply.setStatus( tempStatus );
            m_was_cancelled = true;
          }
          else {
            // A reply with a status other than complete or conversationComplete and a missing
            // reply both fail with KEY_UNKNOWN; only the missing case logs the service's tracking
            // details first.
            if(tempReply != null && tempStatus != null){            
              throw new SDSServiceException(I18NCode.KEY_UNKNOWN);
            } else {
              logLostReply(service);
              throw new SDSServiceException(I18NCode.KEY_UNKNOWN);
            }
          }
        }
    
        // update status
        updateStatus(tempReply, tempStatus);
      }
      catch ( EMFSecurityException emfse ) {
        service.log("Security Exception when cancelling the task: " + emfse.getLocalizedMessage());

        getRTLogger().debug(
            generateLogMessage(
                "Security Exception when cancelling the task: " + emfse.getLocalizedMessage(),
                "AsyncConversation", "doWaitConversation(ServiceAPI service, AsynchReply reply)"));
        // Security failures are mapped to ACCESS_CONTROL_CONNECTION, the same code used by the
        // worker and by the release path.
        throw new SDSServiceException ( I18NCode.ACCESS_CONTROL_CONNECTION, emfse);
      }
    }

    // The result is the worker's last reply when it produced one, otherwise the caller's reply,
    // with its status set to conversationComplete on the cancel paths.
    return reply;    
  }

  //
  // helper method to check the worker for exceptions and rethrow as necessary.
  //
   
  private void checkException(ServiceAPI service, WaitWorker ww) throws LocalizableException {
    // Unexpected throwables from the worker take precedence and are wrapped as AGENT_ERROR; a
    // LocalizableException it recorded is rethrown unchanged. Only one of the two is set, because
    // the worker's catch blocks are exclusive and run stores into just one field.
    if (ww.getException() != null) {
      service.log("Java exception: " + ww.getException().getMessage());
      throw new SDSServiceException(I18NCode.AGENT_ERROR, ww.getException());
    }
    else if(ww.getServiceException() != null) {
      service.log("Service exception: " + ww.getServiceException().getMessage());
      throw ww.getServiceException();
    }
  }

  //
  // helper method to log a lost reply message
  //
  
  private void logLostReply(ServiceAPI service) {
    // Reached only when the worker ended without a reply; tracking fields are logged only if the
    // header has a tracking element.
    BiBusHeader header = service.getBiBusHeader();
    SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug("lost our conversation");
    getRTLogger().debug(
        generateLogMessage("Lost our conversation.",
            "AsyncConversation", "logLostReply(ServiceAPI service)"));
    
    header = service.getBiBusHeader();
    if (header.getTracking() != null) {
      SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug(header.getTracking().getConversationContext().getStatus());
      SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug(header.getTracking().getConversationContext().getId());
      SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug(header.getTracking().getConversationContext().getNodeID());
    }
  }  
  
  //
  // this class is for use within the conversation.  It is 
  // used to allow this class to operate as the exclusive locking 
  // object, while another thread calls wait(...) on the service and 
  // notifies the owner when it is done.
  //
  private class WaitWorker implements Runnable {
    /**
     * The owner is the AsyncConversation whose monitor the worker notifies; a fresh
     * ThreadRequestAdapter per worker backs the timer started in run.
     */
    public WaitWorker(Object owner, ServiceAPI serviceAPI, AsynchRequest asynchRequest) {
      m_owner = owner;
      m_serviceAPI = serviceAPI;
      m_asynchRequest = asynchRequest;
      m_threadRequestAdapter = new ThreadRequestAdapter();
    }

    public String getThreadName() {
    	return m_threadName;
    }
    
    public void run() {  
      // The timer is stopped in the finally block, so it is closed on every exit path, exceptions
      // included.
      ZipiTimer zipiTimer = ZipiBridge.startTimer(m_threadRequestAdapter, "WaitWorker.run");
      try {    
    	m_threadName = Thread.currentThread().getName();   
    	
        while(true) {
        	
          // m_cancelled is volatile so a cancel from the caller thread is seen here, but it is
          // checked only between service waits; a wait already in progress runs until it returns.
          if ( m_cancelled ) {
            break;
          }
          
          if (AsynchReplyStatusEnum.conversationComplete.equals(m_workerStatus)) {
            break;
          }
          if (
                   AsynchReplyStatusEnum.complete.equals(m_workerStatus)
       
                   ) {
            break;
          }
             
          getRTLogger().debug(
              generateLogMessage("Before calling wait(...) on the target service",
                  "WaitWorker", "run()"));
          // Each iteration waits on the most recent primary request, which the reply handling
          // below may replace.
          m_asynchReply = m_serviceAPI.wait(m_asynchRequest, null, null);
          getRTLogger().debug(
              generateLogMessage("After calling wait(...) on the target service",
                  "WaitWorker", "run()"));
          
          // A missing reply or status ends the loop with m_asynchReply possibly null, which the
          // caller treats as a lost conversation. Example: a working status loops again; complete
          // or conversationComplete stops the loop at the next check.
          if(m_asynchReply == null || m_asynchReply.getStatus() == null) {
            break;
          } else {
            m_workerStatus = m_asynchReply.getStatus();
            if(m_asynchReply.getPrimaryRequest() != null) {
              m_asynchRequest = m_asynchReply.getPrimaryRequest();
            }
          }
        }
      } catch (SDKClientException e) {
        m_service_exception = e;
        getRTLogger().debug(e);
      } catch (EMFSecurityException e) {
        m_service_exception = new SDSServiceException(I18NCode.ACCESS_CONTROL_CONNECTION, e);
        getRTLogger().debug( e );
      } catch (Throwable rt){
        m_runtime = rt;
        getRTLogger().debug(rt);
      } finally {
        // Setting m_finished and notifying under the owner's monitor is what lets the caller's
        // wait() return and tell a real finish from a spurious wakeup; it runs on success, failure
        // and cancellation alike.
        synchronized(m_owner) {
          m_finished = true;
          m_owner.notify();
        }

        zipiTimer.stopAndClear();
      }
    }

    /**
     * This locks the worker itself, not the owner, so the caller can call it while holding the
     * owner's monitor.
     */
    public synchronized void cancel() {
      m_cancelled = true; 
      getRTLogger().debug(
          generateLogMessage("cancel() called",
              "WaitWorker", "cancel()"));
    }
    
    public Throwable getException() {
      return m_runtime;
    }
    
    public LocalizableException getServiceException() {
      return m_service_exception;
    }
    
    public AsynchReply getAsynchReply() {
      return this.m_asynchReply;
    }
    
    public AsynchReplyStatusEnum getWorkerStatus() {
      return this.m_workerStatus;
    }
    
    private Object m_owner;
    private ServiceAPI m_serviceAPI;
    private AsynchReply m_asynchReply;
    private AsynchRequest m_asynchRequest;
    private Throwable m_runtime;
    private LocalizableException m_service_exception;
    private volatile boolean m_cancelled = false;
    /**
     * Written and read only under the owner's monitor, which makes it visible to the waiting
     * caller.
     */
    private boolean m_finished = false;
    private String m_threadName ="";
    /**
     * Starts at working so both the caller's pre-wait check and the run loop proceed until a reply
     * changes it.
     */
    private AsynchReplyStatusEnum m_workerStatus = AsynchReplyStatusEnum.working;
    private ThreadRequestAdapter m_threadRequestAdapter;    
  }
  
  /**
   * Returns the status last stored through updateStatus, or null before any call and after
   * reset().
   */
  public AsynchReplyStatusEnum getStatus() {
    return this.m_status;
  }
  
  /**
   * Clears the cancel flags and stored status so the object can be reused; registered listeners
   * stay in place.
   */
  public void reset() {
    m_set_to_cancel = false;
    m_was_cancelled = false;
    m_status = null;
  }
  
  /**
   * Cancels a conversation.
   */
  public synchronized void cancel() {
    getRTLogger().debug(
        generateLogMessage("cancel() method called.",
            "AsyncConversation", "cancel()"));
    // Setting the flag, informing listeners and calling notify() all happen under this monitor, so
    // a thread blocked in doWaitConversation wakes and then sees isCancelled() return true.
    m_set_to_cancel = true;
    Iterator iter = m_status_listeners.iterator();
    while(iter.hasNext()) {
      AsyncConversationStatusListener listener = (AsyncConversationStatusListener)iter.next(); 
      listener.onConversationCancel();
    }
    notify();
  }
  
  /**
   * Checks if the the conversation has been cancelled.
   */
  public synchronized boolean isCancelled() {return m_set_to_cancel;}
  
  /**
   * Checks if a conversation cancel() was successful.
   */
  public boolean didCancelSucceed() { return m_was_cancelled; }
    
  /**
   * Updates the status of a conversation.
   */
  public void updateStatus(AsynchReply reply, AsynchReplyStatusEnum status) throws LocalizableException {
    // only notify if our status is different
    if ((status == null) || (!status.equals(getStatus()))) {
      // Listeners hear only real changes, but a null status always notifies. Example: working then
      // working notifies once; null then null notifies twice.
      m_status = status;

      Iterator listener_iter = m_status_listeners.iterator();
      while(listener_iter.hasNext()) {
        AsyncConversationStatusListener listener = (AsyncConversationStatusListener)listener_iter.next(); 
        listener.updateConversationStatus(reply,m_status);
      }
    }
  }
  
  /**
   * Add a status listener.
   */
  public void addStatusListener(AsyncConversationStatusListener statusListener) {
    m_status_listeners.add(statusListener);
  }
  
  /**
   * Remove a status listener.
   */
  public void removeStatusListener(AsyncConversationStatusListener statusListener) {
    m_status_listeners.remove(statusListener);
  }
  
  /**
   * Remove all status listeners.
   */
  public void clearStatusListeners(AsyncConversationStatusListener statusListener) {
    m_status_listeners.clear();
  }
  
  /**
   * Null names become empty strings. Example: msg "x", objectName "WaitWorker", methodName "run()"
   * and a null m_id give " TASK:LOG:START: OBJECT=WaitWorker : METHOD=run() : EVENTID= : MSG=x :
   * TASK:LOG:END".
   */
  private String generateLogMessage(String msg, String objectName, String methodName) {
    String oName = "";
    String mName = "";
    if (objectName != null) {
      oName = objectName;  
    }
    if (methodName != null) {
      mName = methodName;
    }
    StringBuffer sb = new StringBuffer();
    
    sb.append(" TASK:LOG:START: OBJECT=");
    sb.append(oName);
    sb.append(" : METHOD=");
    sb.append(mName);
    sb.append(" : EVENTID=");
    if (m_id != null) {
      sb.append(m_id);
    }
    sb.append(" : MSG=");
    sb.append(msg);
    sb.append(" : TASK:LOG:END");    
    
    return sb.toString();
  }
  
  SDSLogger getRTLogger() {
    return SDSLogger.getLogger(JSMCommonCategory.RUNTIME);
  }
  // 
  // List of async conversation status listeners
  //
  ArrayList m_status_listeners = new ArrayList();
  
  //
  // The current async reply status
  //
  AsynchReplyStatusEnum m_status = null;
  
  //
  // A flag set when the conversation is to be cancelled.
  //
  boolean m_set_to_cancel = false;
  
  //
  // A flag for determining the cancellation was successful.
  //
  boolean m_was_cancelled = false;
  
  //
  // Logging client id
  //
  String m_id; 

  private static final ExecutorService m_threadPool;
  static {
    // One static cached pool serves every AsyncConversation, so each concurrent wait gets its own
    // thread, created on demand and reused when idle; the factory is built with the
    // "TaskRunner.wait:" label.
    m_threadPool = Executors.newCachedThreadPool(new ThreadFactoryImpl("TaskRunner.wait:"));
  }
  
  /**
   * Number of InterruptedExceptions the caller's wait loop absorbs; the eighth one ends the
   * conversation.
   */
  private static final int MAX_INTERRUPT_COUNT=8;
}
