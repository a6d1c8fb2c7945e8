package com.norbevia.jsmcommon.lock;

import java.io.Serializable;
import java.util.Date;

/**
 * Record of one lock as the lock store keeps it: the resource, the owner name and the time the
 * lock was taken. The file store writes it with serialization. The error is only the result
 * handed back to a waiting request, so it is not written.
 */
public class LockProperties implements Serializable, Cloneable
{
    /**
     * Keep this value fixed so that lock files written by another build can still be read back.
     */
    private static final long serialVersionUID = 1L;

    private String resource;
    private String owner;
    private Date timestamp;
    private transient ResourceLockException error;

    /**
     * An empty record, used to carry an error only.
     */
    public LockProperties()
    {
    }

    public LockProperties(String resource, String owner, Date timestamp)
    {
        this.resource = resource;
        this.owner = owner;
        this.timestamp = timestamp;
    }

    public String getResource()
    {
        return resource;
    }

    /**
     * @return the name of the owner, see LockOwner.getName()
     */
    public String getOwner()
    {
        return owner;
    }

    public Date getTimestamp()
    {
        return timestamp;
    }

    public ResourceLockException getError()
    {
        return error;
    }

    public void setError(ResourceLockException error)
    {
        this.error = error;
    }

    /**
     * A shallow copy: the copy shares the timestamp and the error with this record.
     */
    @Override
    public LockProperties clone()
    {
        try
        {
            return (LockProperties) super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            // cannot happen, the class is Cloneable
            throw new InternalError(e.toString());
        }
    }
}
