package com.norbevia.jsmcommon.lock;

import java.util.Date;

/**
 * A lock on one named resource, held by one owner. The locker thread sets the result of a lock
 * request with setLock while holding the lock's monitor, and notifies the waiter on it.
 */
public interface ResourceLock
{
    /**
     * @return true while the lock is held
     */
    boolean isLocked();

    /**
     * Waits until the resource is locked.
     * 
     * @throws ResourceLockException if the lock cannot be taken
     */
    void lock() throws ResourceLockException;

    /**
     * Releases the resource.
     * 
     * @throws ResourceLockException if the lock cannot be released
     */
    void unlock() throws ResourceLockException;

    LockOwner getOwner();

    /**
     * Sets the result of a lock request: the stored lock record, or a record carrying an error.
     */
    void setLock(LockProperties lockProperties);

    LockProperties getLock();

    String getResource();

    /**
     * @return the time the lock was requested; not null while the lock is pending or held
     */
    Date getTimestamp();

    /**
     * @return the error that ended the last lock request, or null
     */
    ResourceLockException getError();
}
