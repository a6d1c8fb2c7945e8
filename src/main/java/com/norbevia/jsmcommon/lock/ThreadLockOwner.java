package com.norbevia.jsmcommon.lock;

public class ThreadLockOwner implements LockOwner
{
    private Thread owner;
    
    public ThreadLockOwner()
    {
        // currentThread is always alive at this point
        owner = Thread.currentThread();
    }

    public String getName()
    {
        // Thread names need not be unique, so owner names can collide.
        return owner.getName();
    }

    public boolean isOwnerValid()
    {
        // Valid only while the thread runs; once it ends, its locks count as dead.
        return owner.isAlive();
    }
    
    /*
     * Thread owners cannot be made from a name.
     */

    public LockOwner makeOwner(String owner)
    {
        throw new UnsupportedOperationException(owner);
    }

    public Thread getOwner()
    {
        return owner;
    }

}
