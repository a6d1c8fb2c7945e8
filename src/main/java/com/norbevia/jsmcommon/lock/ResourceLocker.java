package com.norbevia.jsmcommon.lock;

import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.lock.jvm.JvmResourceLockFactory;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.property.CRNProperties;
import com.norbevia.jsmcommon.util.HashList;
import com.norbevia.jsmcommon.util.JSMCommonCategory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
Thread friendly locker, gets resource lock requests and services them appropriately
 */
public class ResourceLocker implements Runnable
{
    private static final String THREAD_NAME = "jsm-resource-locker-thread";

    /**
     * Both defaults are in milliseconds: 2 * 1000 is a 2-second poll interval while requests are
     * pending.
     */
    private static final int defaultLockWaitTime = 2 * 1000;
    /**
     * 600 * 1000 = 600,000 ms. This is both the longest a request may wait and the age at which a
     * held lock is checked for a dead owner.
     */
    private static final int defaultMaxLockWaitTime = (60 * 10) * 1000;  // 10 minutes

    private static final boolean sysout = false;
    private static final String debugPrefix = ResourceLocker.class.getName() + ": ";

    boolean accessIsAvailable = true;

    private LockAccess lockAccess;
    private Thread dataSourceUnlockCheckThread;
    /**
     * Besides queuing requests, pendingLocks is the monitor that guards lockedLocks and wakes the
     * worker thread.
     */
    private HashList<String, ResourceLock> pendingLocks = new HashList<String, ResourceLock>();
    private HashSet<ResourceLock> lockedLocks = new HashSet<ResourceLock>();
    private HashSet<ResourceLock> failedUnLocks = new HashSet<ResourceLock>();

    private boolean running = false;

    private static Boolean verbose = null;

    /**
     * The worker thread starts as soon as the locker is built, so the locker is usable right away.
     */
    public ResourceLocker(LockAccess lockAccess)
    {
        this.lockAccess = lockAccess;
        start();
    }

    /**
     * Requests a lock through the lock access class and waits until it is
     * locked or has failed.
     * 
     * @param lock
     *                The ResourceLock to lock.
     * @throws ResourceLockException
     *                 if error occured in the locking process
     */
    public void lock(ResourceLock lock) throws ResourceLockException{
        // Fails fast when stopped. When the cached flag is true, the store is not queried again
        // here.
        if ((accessIsAvailable || lockAccess.isAvailable()) && running)
        {
            synchronized (pendingLocks)
            {
                // Queue the request and wake a parked worker so the request is sent without
                // waiting for the poll interval.
                pendingLocks.put(lock.getResource(), lock);
                pendingLocks.notify();
                debug(" about to wait for lock " + lock);
            }
        }
        else
        {
            debug("accessIsAvailable = " + accessIsAvailable);
            debug("lockAccess.isAvailable() = " + lockAccess.isAvailable());
            debug("running = " + running);
            throw new ResourceLockException(I18NCode.MSG_LOCK_RESOURCE_FAIL, new Object[] {lock.getResource(),
                        lock.getOwner()});
        }
        
        // setLocked changes the state and notifies under this same monitor. Because the loop tests
        // the state before waiting, a result that arrived before this block is still seen.
        synchronized (lock)
        {
            // possible we may receive an interrupted exception here except
            // it is not expected to happen, will add error catching anyways
            while (!lock.isLocked() && (lock.getError() == null) )
            {
                try
                {
                    // An interrupt is only logged and the wait resumes, so the caller leaves only
                    // with a lock or an error.
                    lock.wait();                
                }
                catch (InterruptedException e)
                {
                    debug("ERROR - interrupted in wait for "+ lock);
                }
            }
        }
        
        // An error takes precedence over the locked state.
        if (lock.getError() != null)
        {
            throw lock.getError();
        }
        if (!lock.isLocked())
        {
            debug("ERROR - fallen out of the lock wait");
            throw new ResourceLockException(I18NCode.MSG_LOCK_RESOURCE_FAIL, new Object[] {lock.getResource(),
                        lock.getOwner()});
        }
    }

    private void park()
    {
        // While the store is flagged down, probe it again. If it is still down, checkLockAccess
        // fails every request and backs off.
        if (!accessIsAvailable) checkLockAccess();
        
        synchronized (pendingLocks)
        {
            try
            {
                // With requests pending, poll every getWait() so unanswered ones are retried. With
                // only held locks, wake every getMaxWait() for stale-lock upkeep. Otherwise sleep
                // until lock() or unlock() notifies.
                if (pendingLocks.size() > 0)
                {
                    pendingLocks.wait(getWait()); // wake up periodicaly
                                                                     // to maintain any resources which are no
                                                                     // longer held by the db
                    
                }
                else if (lockedLocks.size() > 0)
                {
                    pendingLocks.wait(getMaxWait()); // wake up periodicaly to maintain any resources which are no longer held by the db
                }
                else pendingLocks.wait();
            }
            catch (InterruptedException e)
            { /* ignore */
            }
        }
    }

    private void checkLockAccess()
    {
        accessIsAvailable = lockAccess.isAvailable();
        
        if (!accessIsAvailable)
        {
            synchronized (pendingLocks)
            {
                try
                {
                    // cant access lock store
                    Collection<ResourceLock> lockers = pendingLocks.values();
                    lockers.addAll(lockedLocks);
                    // Every pending and held lock gets a failure result, so callers blocked in
                    // lock() return with an exception instead of waiting on a dead store.
                    for (ResourceLock resourceLock : lockers)
                    {
                        LockProperties lock = new LockProperties();
                        lock.setError(new ResourceLockException(I18NCode.MSG_LOCK_RESOURCE_FAIL,
                                    new Object[] { resourceLock.getResource(), resourceLock.getOwner() }));
                        setLocked(resourceLock, lock);
                    } 
                    // Back off for the full max wait before the worker tries the store again.
                    pendingLocks.wait(getMaxWait());
                }
                catch (InterruptedException e)
                {
                    // ignore
                }
            }
        }       
    }

    private String makeLockString(Collection<ResourceLock> locks)
    {
        String debug = "";
        {
            Iterator<ResourceLock> lockIterator = locks.iterator();
            while (lockIterator.hasNext())
            {
                ResourceLock lock = lockIterator.next();
                // Null entries are skipped; the result keeps a trailing ", ".
                if ( lock != null )
                {
                    debug += (lock.getResource() + ": " + lock.getOwner().getName() + ", ");
                }
            }
        }
        return debug;       
    }

    private String makeLockPropertiesString(Collection<LockProperties> lockProperties)
    {
        String debug = "";
        for (LockProperties lockProperty : lockProperties)
        {
            if (lockProperty != null) debug += (lockProperty.getResource() + ": " + lockProperty.getOwner() + ", ");
        }
        return debug;       
    }

    private void checkStaleLocks()
    {
        // Skipped while the store is down, so failed unlocks stay queued for a later pass.
        if (!lockAccess.isAvailable()) return;
        List<ResourceLock> unlocked = new ArrayList<ResourceLock>();
        for (ResourceLock waitingForUnlock : failedUnLocks)
        {
            try
            {
                waitingForUnlock.unlock();
                unlocked.add(waitingForUnlock);
            }
            catch (ResourceLockException e)
            {
                debug("unlock retry ", e);
            }
        }
        // Successes are removed after the loop, because removing inside the for-each would throw
        // ConcurrentModificationException.
        failedUnLocks.removeAll(unlocked);
        
        // Held locks older than the max wait are checked for a dead owner in the store.
        for (ResourceLock waitingForUnlock : lockedLocks)
        {
            lockCleanup(waitingForUnlock, getMaxWait());
        }
    }

    private void processLocks()
    {
        List<ResourceLock> lockList = null;
        List<LockProperties> lockPropertiesList = null; 

        
        // don't do anything if we don't have any pending locks
        synchronized (pendingLocks)
        {
            // A pass with nothing pending is used for stale-lock maintenance instead.
            if (pendingLocks.isEmpty())
            {
                checkStaleLocks();
                return;
            }
            lockList = pendingLocks.getFirstValues(); // need to get them all before we release lock on hash table
        }
        
        // make a blocking call on this thread to talk to the database to lock these resources
        try
        {
            verboseDebugLocks("requesting locks for ", lockList);
            // This blocking store call runs outside the monitor, so lock() callers can keep
            // queuing meanwhile.
            lockPropertiesList = lockAccess.lockResources(lockList);
            accessIsAvailable = true;
            verboseDebugLockProperties("got locks for ", lockPropertiesList); 
        }
        catch (ResourceLockException e)
        {
            debug("ERROR - lock access error ", e);
            // Pending requests are not failed here; they stay queued, and the next park() probes
            // the store again.
            accessIsAvailable = false;
            // nothing to do
            return;
        }

        // lock the pending locks again and release the requester for resources who succeded
        // returned from the call, lockBlock the pending list and see which ones we can release
        synchronized (pendingLocks)
        {
            // Matched requests get their result now. Unmatched ones stay pending until their age
            // reaches the max wait.
            for (ResourceLock lock : lockList)
            {
                LockProperties lockProperties = findLockPropertiesFromList(lockPropertiesList, lock);
                if ( lockProperties != null && lock != null )
                {
                    processOneLock(lock, lockProperties);
                }
                else if (lock != null && lock.getTimestamp() != null)
                {
                    // the lock wasn't handled, check how long the lock has been waiting and
                    // if longer than default max wait time set the error
                    processMaxWait(lock);
                }
                else
                    debug("ERROR - in ResourceLock locker thread lock resources - unmatched lockProperties");
            }
        }
        
    }
    
    /*
     * Returns lockproperty that matches resource lock from the list.
     */
    private LockProperties findLockPropertiesFromList(List<LockProperties> locksPropertiesList, ResourceLock resourceLock)
    {
        // Matches on resource and owner name; the first match wins and null entries are ignored.
        for (LockProperties properties : locksPropertiesList)
        {
            if (properties == null) continue;
            if (resourceLock.getResource().equals(properties.getResource())
                    && resourceLock.getOwner().getName().equals(properties.getOwner()))
            {
                return properties;
            }
        }
        return null;
    }
    
    /*
     * Processes one lock request. 
     * 
     * Releases the lock request with the lock results.
     * Places the resource on the locked list if the lock was successful.
     * checks if maxtime exceeded and returns. 
     */
    private void processOneLock(ResourceLock lock, LockProperties lockProperties)
    {
        
        if (lock != null && lockProperties != null)
        {
            // A row held by a different owner means the resource is taken elsewhere, so the
            // request keeps waiting until it times out.
            if(lockProperties.getOwner().equals(lock.getOwner().getName()))
            {
                setLocked(lock, lockProperties);
            }
            else 
            {
                debug("ERROR - lock has wrong owner " + lockProperties.getOwner() + ":" + 
                        lock.getOwner().getName() + " process max wait");
                processMaxWait(lock);
            }
        }
        else 
        {
            // this will happen once during contention, the lock has not been owned or denied in the database
            debug("ERROR - null lock in ResourceLocker probably due to lock access contention");            
        }
    }
    
    /*
     * Set the lock to fail if it has reached its timeout 
     */
    private void processMaxWait(ResourceLock lock)
    {
    	Date now = new Date();
    	// Example: timestamp 1,000 ms, now 601,000 ms gives a wait of 600,000. That is not below
    	// the 600,000 default, so the request fails.
    	long wait = now.getTime() - lock.getTimestamp().getTime();
    	if (wait < getMaxWait())
    	{	
    	    return;
    	}
    
        if (getVerbose())
        {
            try
            {
                List<LockProperties> existingLocks = lockAccess.listLocks();
                verboseDebugLockProperties("existing locks ", existingLocks);
            }
            catch (ResourceLockException e)
            {
                debug("error listing locks ", e);
            }
        }         
    
        
        debug("processing max wait .. " + lock);
        LockProperties lockProperties = null;
        // use try catch just in case of some really big db problem
        try
       {
            // The store's current record is attached to the failure. If the lookup throws, an
            // empty LockProperties still carries the error.
            lockProperties = lockAccess.getLock(lock.getResource());
        }
        catch (ResourceLockException e)
        {
            lockProperties = new LockProperties();
        }
        if (lockProperties == null)
        {
            lockProperties = new LockProperties();
        }

        lockProperties.setError(new ResourceLockException(I18NCode.MSG_LOCK_RESOURCE_WAIT_TIMEOUT, new Object[] {
                lock.getResource(), wait }));
        setLocked(lock, lockProperties);
        // After failing the waiter, check whether the blocking holder is dead so a later request
        // can succeed.
        lockCleanup(lock, getMaxWait());
    }
    
    private void lockCleanup(ResourceLock resource, long max_wait)
    {        
        Date now = new Date();
        long wait = now.getTime() - resource.getTimestamp().getTime();
        if (wait < max_wait)
        {    
            return;
        }
        
        try 
        {
            LockProperties deadLock = lockAccess.getLock(resource.getResource());
            // No row in the store means there is nothing to break.
            if (deadLock == null)
            {
                return;
            }
            // Rebuilds an owner of the same kind from the stored name. For thread owners makeOwner
            // throws, which ends in the catch below.
            LockOwner otherOwner = resource.getOwner().makeOwner(deadLock.getOwner());
            if (otherOwner != null && !otherOwner.isOwnerValid())
            {
                debug("processing lock cleanup for deadOwner " + otherOwner.getName());
                int count = lockAccess.breakLocksForOwner(otherOwner.getName());
                // Keeps the JVM-level lock cache in line with the store.
                JvmResourceLockFactory.instance().breakLocksForOwner(otherOwner); // maintain jvm cache
                debug("cleaned " + count + " locks for deadOwner " + otherOwner.getName());
            }
        }
        catch (Throwable e)
        {
            debug("ERROR - attempting cleanup for dead owner " + resource.getOwner().getName(), e);
			// Any failure here marks the store unavailable, so the next park() probes it.
			accessIsAvailable = false;
        }
    }
    
    /**
     * Unlocks a resource lock through the lock access class and
     * removes it from the locked list.
     * 
     * @throws ResourceLockException if the unlock fails
     */
    public void unlock(ResourceLock lock) throws ResourceLockException
    {
        try 
        {
            // The store call holds the lock's monitor, so it cannot interleave with setLocked on
            // the same lock.
            synchronized (lock)
            {
                lockAccess.unlockResource(lock);
            }
            
            synchronized (pendingLocks)
            {
                if (!lockedLocks.remove(lock))
                {
                    debug("ERROR - " + lock + " lock not found in map");
                }
                else
                {
                    debug("unlocked " + lock);
                }
                // Wakes the worker, which may be parked with no timeout.
                pendingLocks.notify();            
            }
        }
        catch (ResourceLockException e)
        {
            debug("ERROR - unlocking " + lock, e);
            // Kept for retry in checkStaleLocks, and still rethrown to the caller.
            synchronized (pendingLocks)
            {
                failedUnLocks.add(lock);
            }
            throw e;
        }
    }
    
    /*
     * After the resource has been locked or failed we set the lockedlocks 
     * and lockpending keys accordingly. 
     * In all cases we respond to the lock request and inform them of the
     * lock status (error)
     * There may be 2 cases where the locks did not update ie if there was an error.
     */
    private void setLocked(ResourceLock lock, LockProperties lockProperties)
    {
        synchronized (lock)
        {
            try
            {
                // The result is set before the bookkeeping, so any waiter that wakes sees the
                // final state.
                lock.setLock(lockProperties);
                synchronized (pendingLocks)
                {
                    // Removes only this lock instance, so other requests for the same resource
                    // stay pending.
                    pendingLocks.remove(lock.getResource(), lock);
                    if (lockProperties.getError() == null)
                    {
                        lockedLocks.add(lock);
                        debug("locked resource " + lock);
                    }
                    else
                    {
                        debug("error locking resource " + lock, lockProperties.getError());
                    }
                    
                }   
            }
            finally
            {
                // In a finally block so the waiter in lock() is woken even if the bookkeeping
                // throws.
                lock.notifyAll();
            }
        }
    }
    
    private String getState()
    {
        synchronized (pendingLocks)
        {           
            return  " pending locks(" + makeLockString(pendingLocks.values()) + ") held locks(" + makeLockString(lockedLocks);
        }        
    }

    
    /**
     *  initialization after properties have been set
     */
    public void start()
    {
        // Repeated calls are ignored while running. The thread is a daemon, so it does not keep
        // the JVM alive.
        if (running) return;  // multiple start :-) ...
        running = true;
        dataSourceUnlockCheckThread = new Thread(this);
        dataSourceUnlockCheckThread.setName(THREAD_NAME);
        dataSourceUnlockCheckThread.setDaemon(true);
        dataSourceUnlockCheckThread.start();
    }
    
    public void stop()
    {
    	if (!running) return;
    	// Cleared before the interrupt, so the run loop exits after the interrupted park() pass.
    	running = false;
    	
    	if ( dataSourceUnlockCheckThread != null )
    	{
    		dataSourceUnlockCheckThread.interrupt();
    		dataSourceUnlockCheckThread = null;
    	}
		// clear everthing waiting for a lock
		synchronized (pendingLocks)
		{
			// Pending requesters fail with an empty owner name; held locks are left as they are.
			for (ResourceLock lock : pendingLocks.values())
			{
				LockProperties lockProperties = new LockProperties();
				lockProperties.setError(new ResourceLockException(I18NCode.MSG_LOCK_RESOURCE_FAIL, new Object[] { lock.getResource(), "" }));

				setLocked(lock, lockProperties);
			}
		}

    }
    
    private void verboseDebugLocks(String message, Collection<ResourceLock> locks)
    {
        if (getVerbose())
        {
            debug(message + makeLockString(locks) + getState());
        }
    }
    
    private void verboseDebugLockProperties(String message, Collection<LockProperties> lockProperties)
    {
        if (getVerbose())
        {
            debug(message + makeLockPropertiesString(lockProperties) + getState());
        }
    }
        
    private void debug(String message, Throwable t)
    {
        debug(message);
        SDSLogger.getLogger(JSMCommonCategory.AUDIT).debug(t);
    }       
    
    private void debug(String message)
    {        
        message = debugPrefix + message;
        SDSLogger.getLogger(JSMCommonCategory.AUDIT).debug(message);
    }    

    /**
     * runtime thread behaviour of the unlocker.
     */
    public void run()
    {
        while ( running )
        {
            try
            {
                park();
                processLocks();
            }
            catch (Throwable t)
            {
                debug("error in ResourceLock unlocker thread", t);
                accessIsAvailable = false;
                // dont stop due to error
            }
        }
        debug(THREAD_NAME + " finished run");
    }

    private static boolean getVerbose()
    {
        // Read once and cached. If reading throws, false is returned and the read is tried again
        // on the next call.
        if (verbose == null)
        {
            // check property
            try
            {
                verbose = Boolean.valueOf(CRNProperties.getInstance().getProperty("com.norbevia.jsmcommon.lock.verbose"));
            }
            catch (Throwable t)
            {
                return false;
            }
        }
        return verbose.booleanValue();
    }

    public static long getWait()
    {           
        // Looked up on every call rather than cached; the value is in milliseconds.
        return CRNProperties.getInstance().getIntProperty("com.norbevia.jsmcommon.lock.wait.interval", defaultLockWaitTime ); 
    }
    
    public static long getMaxWait()
    {
        return CRNProperties.getInstance().getIntProperty("com.norbevia.jsmcommon.lock.wait.timeout", defaultMaxLockWaitTime );
    }
}
