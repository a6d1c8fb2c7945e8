package com.norbevia.jsmcommon.lock;

/**
 * Hands out resource locks of one kind (JVM, file system or database).
 */
public interface ResourceLockFactory
{
    /**
     * @param resource the resource name
     * @return a lock on the resource for the factory's default owner
     */
    ResourceLock getLock(String resource);

    /**
     * @param resource the resource name
     * @param owner the owner of the lock
     * @return a lock on the resource for the owner
     */
    ResourceLock getLock(String resource, LockOwner owner);

    /**
     * Makes the factory ready to serve locks.
     * 
     * @throws ResourceLockException if the factory cannot be started
     */
    void start() throws ResourceLockException;

    void stop();

    void close();
}
