/*
 * Handles the failure of a server instance by asking the LockAccess to break the locks recorded
 * under that instance's guid, so they stop blocking other owners; changes in instance count are
 * ignored.
 */
package com.norbevia.jsmcommon.lock;

import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.serverinst.InstanceFailedEvent;
import com.norbevia.jsmcommon.serverinst.SDSInstance;
import com.norbevia.jsmcommon.serverinst.SDSInstanceListener;
import com.norbevia.jsmcommon.util.JSMCommonCategory;

import java.util.List;

public class SdsInstanceLockOwnerListener implements SDSInstanceListener
{
    private LockAccess access;

    public SdsInstanceLockOwnerListener(LockAccess access)
    {
        this.access = access;
    }
    
    /**
     *  implementation for SDSInstanceListener delete locks associated with an instance
     */
    public void instanceFailed(InstanceFailedEvent event)
    {

        try
        {
            // SdsInstanceLockOwner uses the instance guid as its owner name, so this matches locks
            // that the failed instance took.
            access.breakLocksForOwner(event.getFailedInstance().getGuid());
        }
        catch (ResourceLockException e)
        {
            // The error is only logged and is not rethrown to the caller.
            SDSLogger.getLogger(JSMCommonCategory.AUDIT).debug("resource lock instance failed error");
            SDSLogger.getLogger(JSMCommonCategory.AUDIT).debug(e);
        }
    }

    public void otherInstanceCountChanged(List<SDSInstance> instances)
    {
    }

}
