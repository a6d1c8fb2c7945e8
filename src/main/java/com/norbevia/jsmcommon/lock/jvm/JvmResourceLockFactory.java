package com.norbevia.jsmcommon.lock.jvm;

import com.norbevia.jsmcommon.lock.LockOwner;
import com.norbevia.jsmcommon.lock.ResourceLock;
import com.norbevia.jsmcommon.lock.ResourceLockException;
import com.norbevia.jsmcommon.lock.ResourceLockFactory;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.util.JSMCommonCategory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Process-wide singleton that hands out one JvmResourceLock per resource ID. The map holds its
 * keys weakly, so an entry can be dropped by the garbage collector once no strong reference to its
 * key string remains.
 */
public final class JvmResourceLockFactory implements ResourceLockFactory
{
	private static JvmResourceLockFactory instance = new JvmResourceLockFactory();
	private WeakHashMap<String,JvmResourceLock> locks = new WeakHashMap<String,JvmResourceLock>();

	public static JvmResourceLockFactory instance()
	{
		return instance;
	}

	/**
	 * 
	 * @param resource	The ID of the resource.
	 * @return the lock for the resource, created if not yet known
	 */
	public synchronized ResourceLock getLock( String resource )
	{
		SDSLogger.getLogger(JSMCommonCategory.AUDIT).debug( "getting JvmresourceLock for "  + resource );

		// The check and the put both run under the factory monitor, so concurrent callers for the
		// same ID get the same lock object while the entry exists.
		if( !locks.containsKey( resource ))
		{
			locks.put( resource, new JvmResourceLock(resource ));
		}
		return (ResourceLock) locks.get( resource );
	}
	
	public synchronized void start(){
	} 
	
	public synchronized void stop(){
		close();
	}
	
	/**
	 * The owner is ignored.
	 * @param resource	The ID of the resource.
	 * @return the lock for the resource, created if not yet known
	 */
	public synchronized ResourceLock getLock( String resource, LockOwner owner )
	{
		return getLock(resource);
	}

	/**
     * Answers the number of locked resource locks
     * 
     * @return int the number
     */
    public synchronized int countLocks() {
        int lockCount = 0;
        
        Iterator it = locks.values().iterator();
        while ( it.hasNext() ) {
            JvmResourceLock lock = (JvmResourceLock) it.next();
            // isLocked() can release stale locks as it counts. Each lock's monitor is taken while
            // the factory monitor is held.
            if ( lock.isLocked() ) lockCount++;
        }
        return lockCount;
    }
	
	/**
	 * Removes the locks held by the given owner.
	 * @throws ResourceLockException
	 */
	public synchronized void breakLocksForOwner(LockOwner owner) throws ResourceLockException
	{
		SDSLogger.getLogger(JSMCommonCategory.AUDIT).debug( "breaking JvmresourceLock for owner" + owner );

        List<String> toRemove = new ArrayList<String>();
        Iterator<JvmResourceLock> it = locks.values().iterator();
        while ( it.hasNext() ) {
            JvmResourceLock lock = it.next();
            // Owners are matched by name. Only the map entries are removed; the removed locks keep
            // their state, and any threads holding or waiting on them keep using them.
            if(lock.getOwner() != null && lock.getOwner().getName().equals(owner.getName()) ){
                toRemove.add(lock.getResource());
            }
        }
        locks.keySet().removeAll(toRemove);
	}
	
	private JvmResourceLockFactory()
	{
	}
	
	/**
	 * notify wakes one waiter per lock. Because lock() re-checks m_lock, a woken thread waits
	 * again if the lock is still held. Clearing the map makes later getLock calls create new lock
	 * objects.
	 */
	public synchronized void close(){
        Iterator it = locks.values().iterator();
        while ( it.hasNext() ) {
            JvmResourceLock lock = (JvmResourceLock) it.next();
            synchronized( lock )
            {
            	lock.notify();
            }
        }       
        locks.clear();
	}
}
