package com.norbevia.jsmcommon.lock;

import com.norbevia.jsmcommon.lock.jvm.JvmResourceLockFactory;

import java.util.Date;

/**
 * Lock on a resource kept in a store shared between processes. The request is served by the
 * ResourceLocker thread; when asked, the JVM lock of the same resource is taken first, so that
 * threads of this JVM queue on it instead of on the store.
 */
public class DistributedResourceLock implements ResourceLock
{
    private boolean aquireJvmLock;
    private ResourceLocker locker;
    private LockOwner owner;
    private String resource;

    private LockProperties lock;
    private ResourceLockException error;
    private Date timestamp;
    /**
     * The JVM lock taken by lock(), until unlock() releases it.
     */
    private ResourceLock jvmLock;

    public DistributedResourceLock(boolean aquireJvmLock, ResourceLocker locker, LockOwner owner, String resource)
    {
        this.aquireJvmLock = aquireJvmLock;
        this.locker = locker;
        this.owner = owner;
        this.resource = resource;
    }

    public void setAquireJvmLock(boolean aquireJvmLock)
    {
        this.aquireJvmLock = aquireJvmLock;
    }

    /**
     * Takes the JVM lock when asked, then waits in the locker until the locker thread has set the
     * result. The JVM lock is released again if the request fails.
     */
    public void lock() throws ResourceLockException
    {
        ResourceLock jvm = null;
        if (aquireJvmLock)
        {
            jvm = JvmResourceLockFactory.instance().getLock(resource);
            jvm.lock();
        }
        // The state is reset under this monitor, which is the one the locker thread sets the
        // result under. The request time must be set before the request is queued.
        synchronized (this)
        {
            lock = null;
            error = null;
            timestamp = new Date();
            jvmLock = jvm;
        }
        boolean locked = false;
        try
        {
            locker.lock(this);
            locked = true;
        }
        finally
        {
            if (!locked)
            {
                releaseJvmLock();
            }
        }
    }

    /**
     * Releases the lock through the locker, then the JVM lock. When the locker fails, it keeps
     * the lock and calls unlock() again from its own thread; the JVM lock is released only by the
     * first call.
     */
    public void unlock() throws ResourceLockException
    {
        try
        {
            locker.unlock(this);
            synchronized (this)
            {
                lock = null;
            }
        }
        finally
        {
            releaseJvmLock();
        }
    }

    private void releaseJvmLock() throws ResourceLockException
    {
        ResourceLock jvm;
        synchronized (this)
        {
            jvm = jvmLock;
            jvmLock = null;
        }
        if (jvm != null)
        {
            jvm.unlock();
        }
    }

    /**
     * Locked when the locker thread has set a lock record without an error.
     */
    public synchronized boolean isLocked()
    {
        return lock != null && error == null;
    }

    public LockOwner getOwner()
    {
        return owner;
    }

    /**
     * Called by the locker thread with the result of the request.
     */
    public synchronized void setLock(LockProperties lockProperties)
    {
        this.lock = lockProperties;
        this.error = lockProperties.getError();
    }

    public synchronized LockProperties getLock()
    {
        return lock;
    }

    public String getResource()
    {
        return resource;
    }

    public synchronized Date getTimestamp()
    {
        return timestamp;
    }

    public synchronized ResourceLockException getError()
    {
        return error;
    }

    @Override
    public String toString()
    {
        return "DistributedResourceLock[" + resource + ", " + (owner == null ? null : owner.getName()) + ", requested "
                + timestamp + ", locked " + isLocked() + "]";
    }
}
