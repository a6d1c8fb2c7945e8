package com.norbevia.jsmcommon.lock;

import com.norbevia.jsmcommon.objectid.GuidIdGenerator;
import com.norbevia.jsmcommon.serverinst.SDSInstanceManager;

public class SdsInstanceLockOwner implements LockOwner
{
    /**
     * This instance's guid is captured once, when the class loads.
     */
    private static String mySdsInstance = SDSInstanceManager.getInstance().getThisInstance().getGuid();

    private String sdsInstance;

    /**
     * Owned by the running instance.
     */
    public SdsInstanceLockOwner()
    {
        sdsInstance = mySdsInstance;
    }
    
    public SdsInstanceLockOwner(String instance)
    {
        sdsInstance = instance;
    }
    
    public String getName()
    {
        return sdsInstance;
    }

    public boolean isOwnerValid() throws ResourceLockException
    {
        // This instance is always valid.
        boolean valid = sdsInstance.equals(SDSInstanceManager.getInstance().getThisInstance().getGuid());
        if (!valid)
        {
            // not this instance: check for valid guid
            valid = GuidIdGenerator.validOidString(sdsInstance);
            
            // check to see if we are in the map still (if the valid guid is not in the map its a dead owner) 
            valid = valid && SDSInstanceManager.getInstance().getSDSInstance(sdsInstance) != null;            
        }
        // A foreign owner is valid only if it is a well-formed guid still registered with the
        // instance manager; otherwise lockCleanup breaks its locks.
        return valid;
    }

    public LockOwner makeOwner(String owner)
    {
        // The name is accepted as given, without validation.
        return new SdsInstanceLockOwner(owner);
    }

}
