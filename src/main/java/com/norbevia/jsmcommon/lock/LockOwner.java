package com.norbevia.jsmcommon.lock;

/**
 * The holder of a lock. Locks are matched to their owner by name, so two owners with the same
 * name count as the same owner.
 */
public interface LockOwner
{
    /**
     * @return the owner name stored with every lock this owner holds
     */
    String getName();

    /**
     * @return false when the owner is gone, so that the locks it still holds may be broken
     * @throws ResourceLockException if the check itself fails
     */
    boolean isOwnerValid() throws ResourceLockException;

    /**
     * Builds an owner of the same kind from a name read back from the lock store, so that its
     * validity can be checked.
     * 
     * @param owner the stored owner name
     * @return the owner with that name
     */
    LockOwner makeOwner(String owner);
}
