package com.norbevia.jsmcommon.serverinst;

import java.util.List;

/**
 * SDSInstanceListener allows a client to be notified of changes to server instances.
 * 
 * 
 */
public interface SDSInstanceListener {
    /**
     * Callback that indicates that an other instance just died.
     */
    public void instanceFailed(InstanceFailedEvent instanceFailedEvent);

    /**
     * Callback that indicates that the number of instances has changed.
     */
    public void otherInstanceCountChanged(List<SDSInstance> instanceList);
}
