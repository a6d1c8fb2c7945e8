package com.norbevia.jsmcommon.lock;

import java.util.List;

/**
 * Access to a lock store shared by several owners, such as a database table or a directory.
 */
public interface LockAccess
{
    /**
     * Tries to lock every requested resource.
     * 
     * @param resources the pending lock requests
     * @return the lock records taken or found; a request without a matching record has not been
     *         served yet and keeps waiting
     * @throws ResourceLockException if the store cannot be used
     */
    List<LockProperties> lockResources(List<ResourceLock> resources) throws ResourceLockException;

    /**
     * @return true when the store can be reached
     */
    boolean isAvailable();

    /**
     * @param resource the resource name
     * @return the stored lock of the resource, or null when it is free
     * @throws ResourceLockException if the store cannot be read
     */
    LockProperties getLock(String resource) throws ResourceLockException;

    /**
     * Removes every lock held by the owner.
     * 
     * @param owner the owner name
     * @return the number of locks removed
     * @throws ResourceLockException if the locks cannot be removed
     */
    int breakLocksForOwner(String owner) throws ResourceLockException;

    /**
     * Removes the stored lock of the resource held by the lock's owner.
     * 
     * @throws ResourceLockException if the lock cannot be removed
     */
    void unlockResource(ResourceLock resource) throws ResourceLockException;

    /**
     * @return every stored lock
     * @throws ResourceLockException if the store cannot be read
     */
    List<LockProperties> listLocks() throws ResourceLockException;
}
