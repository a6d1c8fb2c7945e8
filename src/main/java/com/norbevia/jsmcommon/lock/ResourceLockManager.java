package com.norbevia.jsmcommon.lock;

/**
 * Hands out resource locks through a factory that can be swapped while running.
 */
public class ResourceLockManager
{
    private volatile ResourceLockFactory resourceLockFactory;

    /**
     * The factory is not started here; call start().
     * 
     * @param factory the factory to hand out locks through
     */
    public ResourceLockManager(ResourceLockFactory factory)
    {
        this.resourceLockFactory = factory;
    }

    public ResourceLockFactory getResourceLockfactory()
    {
        return resourceLockFactory;
    }

    /**
     * Starts the new factory and makes it the current one. Nothing happens when it is already the
     * current one. The previous factory is left as it is: locks it handed out may still be held
     * and are released through it.
     * 
     * @throws ResourceLockException if the new factory cannot be started; the current one is then
     *             kept
     */
    public synchronized void setResourceLockFactory(ResourceLockFactory factory) throws ResourceLockException
    {
        if (factory == resourceLockFactory) return;
        factory.start();
        resourceLockFactory = factory;
    }

    /**
     * @param resource the resource name
     * @return a lock on the resource for the current factory's default owner
     */
    public ResourceLock getLock(String resource)
    {
        return resourceLockFactory.getLock(resource);
    }

    /**
     * @param resource the resource name
     * @param owner the owner of the lock
     * @return a lock on the resource for the owner, from the current factory
     */
    public ResourceLock getLock(String resource, LockOwner owner)
    {
        return resourceLockFactory.getLock(resource, owner);
    }

    public void start() throws ResourceLockException
    {
        resourceLockFactory.start();
    }

    public void stop()
    {
        resourceLockFactory.stop();
    }

    public void close()
    {
        resourceLockFactory.close();
    }
}
