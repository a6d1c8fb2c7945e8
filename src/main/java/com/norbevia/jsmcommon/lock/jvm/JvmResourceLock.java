package com.norbevia.jsmcommon.lock.jvm;

import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.lock.LockOwner;
import com.norbevia.jsmcommon.lock.LockProperties;
import com.norbevia.jsmcommon.lock.ResourceLock;
import com.norbevia.jsmcommon.lock.ResourceLockException;
import com.norbevia.jsmcommon.lock.ThreadLockOwner;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.util.JSMCommonCategory;

import java.util.Date;

/**
 * Per-resource lock within one JVM, held by the thread that called lock(). Every state change
 * happens under this object's monitor, which is also the monitor that waiters block on.
 */
class JvmResourceLock implements ResourceLock
{
	private static final long DEAD_OWNER_CHECK_MILLIS = 1000;
	private boolean m_lock = false;
	private String resource;
	private ThreadLockOwner owner;
    private Date lockDate;
    private ResourceLockException error;
    
	JvmResourceLock( String resource )
	{
		this.resource = resource;		
	}
	/**
	 * A lock whose owner is missing or no longer valid is released here as a side effect, so a
	 * stale lock reports as free. In that case unlock() does not throw, because its owner check
	 * fails first.
	 */
	public synchronized boolean isLocked()
	{	
		// if there is no owner or the owner isn't valid try to unlock it
		if(owner == null || !owner.isOwnerValid())
		{
			try {
				unlock();
			}catch( ResourceLockException e ){
				SDSLogger.getLogger(JSMCommonCategory.AUDIT).debug( e );
			}
		}
		return m_lock;
	}
	public synchronized void lock() throws ResourceLockException
	{
		if (m_lock) {	
			// If the thread already holding the lock calls lock() again, it fails instead of
			// waiting on itself. Threads are matched by identity, not by name.
			if (owner == null || owner.getOwner() == Thread.currentThread())
			{
				String message = null;
				if( owner == null)
					message = "jvm lock error owner is null";
				else
					message = "jvm lock error " + owner.getOwner() + " is already the owner";
				
				SDSLogger.getLogger(JSMCommonCategory.AUDIT).debug( message );
				throw new ResourceLockException(I18NCode.MSG_LOCK_RESOURCE_FAIL, new Object[] {
						resource, Thread.currentThread().getName()});
			}
			else if( !owner.isOwnerValid() )
			{
				// An invalid owner's lock is released here so the caller takes it instead of
				// waiting.
				unlock();
			}
		}
		
		// The loop re-checks after every wake-up, because notifyAll wakes all waiters and only one
		// of them gets the lock. An owner that ends without unlocking notifies nobody, so the wait
		// is timed and isLocked() releases the lock of an owner no longer valid. An interrupt is
		// swallowed and the thread goes back to waiting.
		while (isLocked()) {
			try {
				SDSLogger.getLogger(JSMCommonCategory.AUDIT).debug( "Waiting for a lock on " + this.resource );
				wait(DEAD_OWNER_CHECK_MILLIS);
			} catch (java.lang.InterruptedException e) {
			} catch (Throwable t) {
                SDSLogger.getLogger(JSMCommonCategory.AUDIT).debug( t );
				throw new ResourceLockException(I18NCode.MSG_LOCK_RESOURCE_FAIL,
						new Object[] {resource, Thread.currentThread().getName()}, t);
			}
		}
		SDSLogger.getLogger(JSMCommonCategory.AUDIT).debug( "Setting the lock on " + this.resource);
		this.owner = new ThreadLockOwner();
        this.lockDate = new Date();
		m_lock = true;
	}
	public synchronized void unlock() throws ResourceLockException
	{
		// Only a valid owner other than the calling thread blocks the release. If the lock is free
		// or has no owner, unlock() still succeeds, and notifyAll then wakes every thread waiting
		// in lock().
		if (m_lock && owner != null && owner.isOwnerValid() && owner.getOwner() != Thread.currentThread())
		{
			throw new ResourceLockException(I18NCode.MSG_LOCK_RESOURCE_ALREADY_UNLOCKED, new Object[] {
					resource, owner.getOwner().getName()});
		}

		m_lock = false;
		this.owner = null;
        lockDate = null;
		notifyAll();
        
	}
	public synchronized LockOwner getOwner()
	{
		return owner;
	}
	public synchronized void setLock(LockProperties lockProperties)
	{
	}
	public synchronized LockProperties getLock()
	{
		return null;
	}
	public String getResource()
	{
		return resource;
	}
    public synchronized Date getTimestamp(){
        return lockDate;
    }
    /**
     * Replaces the value getTimestamp returns. lock() and unlock() overwrite it.
     */
    public synchronized void setTimeStamp( Date start )
    {
        this.lockDate = start;
    }
   
    public ResourceLockException getError(){
        return this.error;
    }
}
