/*
 * Builds distributed locks backed by an NCDBLockAccess and manages this instance's lock rows over
 * its lifecycle. Each constructor shares one NCDBLockAccess between a ResourceLocker, which every
 * DistributedResourceLock it hands out uses, and an SdsInstanceLockOwnerListener registered with
 * the SDSInstanceManager singleton. start clears rows left by invalid owners or by the instance id
 * the manager reports as recovered from a crash, then starts the locker. stop breaks every row
 * owned by this factory's own owner.
 */
package com.norbevia.jsmcommon.lock.database;

import com.norbevia.jsmcommon.lock.DistributedResourceLock;
import com.norbevia.jsmcommon.lock.LockAccess;
import com.norbevia.jsmcommon.lock.LockOwner;
import com.norbevia.jsmcommon.lock.LockProperties;
import com.norbevia.jsmcommon.lock.ResourceLock;
import com.norbevia.jsmcommon.lock.ResourceLockException;
import com.norbevia.jsmcommon.lock.ResourceLockFactory;
import com.norbevia.jsmcommon.lock.ResourceLocker;
import com.norbevia.jsmcommon.lock.SdsInstanceLockOwner;
import com.norbevia.jsmcommon.lock.SdsInstanceLockOwnerListener;
import com.norbevia.jsmcommon.lock.jvm.JvmResourceLockFactory;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.serverinst.SDSInstanceManager;
import com.norbevia.jsmcommon.util.JSMCommonCategory;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class NCDBResourceLockFactory implements ResourceLockFactory
{
   private LockOwner sdsInstanceLockOwner;
   
   private LockAccess lockAccess = new NCDBLockAccess();
   
   private ResourceLocker resourceLocker;
   
   /**
    * Passed unchanged into each DistributedResourceLock this factory creates.
    */
   private boolean jvmLock;

   private SdsInstanceLockOwnerListener failListener;
   
   public NCDBResourceLockFactory(boolean jvmLock, SDSInstanceManager instanceManager)
   {
      // Names this factory's default owner after the current instance's guid.
      this.sdsInstanceLockOwner = new SdsInstanceLockOwner(instanceManager.getThisInstance().getGuid());
      resourceLocker = new ResourceLocker(lockAccess);
      this.jvmLock = jvmLock;
      failListener = new SdsInstanceLockOwnerListener(lockAccess);
      SDSInstanceManager.getInstance().addInstanceListener(failListener);
   }

   public NCDBResourceLockFactory(boolean jvmLock)
   {
      this.sdsInstanceLockOwner = new SdsInstanceLockOwner();
      resourceLocker = new ResourceLocker(lockAccess);
      this.jvmLock = jvmLock;
      failListener = new SdsInstanceLockOwnerListener(lockAccess);
      SDSInstanceManager.getInstance().addInstanceListener(failListener);
   }
   
   private void doStaleInstanceChecks()
   {
      try
      {
         List<LockProperties> lockProperties = lockAccess.listLocks();
         String previousId = SDSInstanceManager.getInstance().getRecoveredFromCrash();
         // One owner usually holds many rows, so each owner name is validated and broken at most
         // once per check.
         Set<String> checkedOwners = new HashSet<String>();
         for (LockProperties lostProperty : lockProperties)
         {
            if (!checkedOwners.contains(lostProperty.getOwner()))
            {
               LockOwner owner = sdsInstanceLockOwner.makeOwner(lostProperty.getOwner());
               // Locks are broken when the owner is no longer valid, or when it is the instance
               // this one recovered from after a crash.
               if (!owner.isOwnerValid() || owner.getName().equals(previousId))
               {
                  lockAccess.breakLocksForOwner(owner.getName());
               }
               checkedOwners.add(lostProperty.getOwner());
            }
         }
      }
      catch (ResourceLockException e)
      {
         // This exception can happen for various reasons but we are better off isolated
         SDSLogger.getLogger(JSMCommonCategory.AUDIT).debug("resource lock instance failed error");
         // The check is best-effort: a failure is logged and start goes on to start the locker.
         SDSLogger.getLogger(JSMCommonCategory.AUDIT).debug(e);
      }
   }

   @Override
   public ResourceLock getLock(String resource, LockOwner owner)
   {
      // The caller-supplied owner replaces the factory's default instance owner.
      return new DistributedResourceLock(jvmLock, resourceLocker, owner, resource);
   }
   
   @Override
   public ResourceLock getLock(String resource)
   {
      return new DistributedResourceLock(jvmLock, resourceLocker, sdsInstanceLockOwner, resource);
   }
   
   @Override
   public void close()
   {
      // Unlike stop, this leaves this owner's lock rows in the table.
      resourceLocker.stop();
      SDSInstanceManager.getInstance().removeInstanceListener(failListener);
   }
   
   @Override
   public void stop()
   {
      resourceLocker.stop();
      // Also stops the process-wide JVM lock factory, then removes every row held by this
      // instance's owner.
      JvmResourceLockFactory.instance().stop();
      try
      {
         lockAccess.breakLocksForOwner(sdsInstanceLockOwner.getName());
      }
      catch (ResourceLockException e)
      {
         SDSLogger.getLogger(JSMCommonCategory.AUDIT).debug("resource lock instance stop error");
      }
   }
   
   @Override
   public void start()
   {
      // The failure listener is unregistered while stale rows are cleared and the locker starts,
      // and it is registered again only once both are done.
      SDSInstanceManager.getInstance().removeInstanceListener(failListener);
      doStaleInstanceChecks();
      resourceLocker.start();
      SDSInstanceManager.getInstance().addInstanceListener(failListener);
   }
}
