/*
 * A ResourceLockManager that switches its lock factory as cluster membership changes. When
 * SDSInstanceManager reports that no other instances exist, it uses the in-JVM factory; otherwise
 * it uses the database factory it was built with. The constructor registers a listener, runs the
 * manager's stale checks, and forces a change notification so the listener picks the first
 * factory, then calls start. A lazily built singleton uses the database factory with JVM locking
 * enabled.
 */
package com.norbevia.jsmcommon.lock.database;

import com.norbevia.jsmcommon.lock.ResourceLockException;
import com.norbevia.jsmcommon.lock.ResourceLockFactory;
import com.norbevia.jsmcommon.lock.ResourceLockManager;
import com.norbevia.jsmcommon.lock.jvm.JvmResourceLockFactory;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.serverinst.InstanceFailedEvent;
import com.norbevia.jsmcommon.serverinst.SDSInstance;
import com.norbevia.jsmcommon.serverinst.SDSInstanceListener;
import com.norbevia.jsmcommon.serverinst.SDSInstanceManager;
import com.norbevia.jsmcommon.util.JSMCommonCategory;

import java.util.List;

public class SdsInstanceAwareResourceLockManager extends ResourceLockManager
{
   private SDSInstanceListener sdsInstanceListener;
   /**
    * Field initializers run after super(factory), so this captures the factory passed to the
    * constructor. switchFactory(null) restores it.
    */
   private ResourceLockFactory originalResourceLockfactory = getResourceLockfactory();

   /**
    * volatile lets the unsynchronized first check in instance() see a fully built object.
    */
   private static volatile SdsInstanceAwareResourceLockManager instance = null;

   /**
    * Create and initialize the resource lock manager with the default factory.
    * 
    * @throws ResourceLockException
    */
   public SdsInstanceAwareResourceLockManager() throws ResourceLockException
   {
      this(new NCDBResourceLockFactory(true));
   }

   public static SdsInstanceAwareResourceLockManager instance() throws ResourceLockException
   {
      // Double-checked locking: only the first callers contend for the class lock, and the inner
      // check stops two threads from each building a manager.
      if (instance == null)
      {
         synchronized (SdsInstanceAwareResourceLockManager.class) 
         { 
            if (instance == null)
            {
               instance = new SdsInstanceAwareResourceLockManager();
            }
         }
      }
      return instance;
   }
   
   /**
    * Stops the shared manager and drops it, so the next instance() call builds and starts a new
    * one.
    */
   public static synchronized void clearInstance() 
   {
      if (instance != null)
      {
         instance.stop();
         instance = null;
      }
   }

   /**
    * Create and initialize the resource lock manager with the given factory.
    * 
    * @param factory
    *           the factory to use while other instances are running
    * @throws ResourceLockException
    */
   public SdsInstanceAwareResourceLockManager(NCDBResourceLockFactory factory) throws ResourceLockException
   {
      super(factory);
      sdsInstanceListener = new SDSInstanceListener()
      {
         @Override
         public void otherInstanceCountChanged(List<SDSInstance> otherInstances)
         {
            try
            {
               // An empty list selects the JVM factory. A null list, or any list with other
               // instances, falls back to the original database factory.
               if (otherInstances != null && otherInstances.size() == 0)
               {
                  switchFactory(JvmResourceLockFactory.instance());
               }
               else
               {
                  switchFactory(null);
               }
            }
            catch (ResourceLockException e)
            {
               // A failed switch is only logged, so the previous factory stays in use.
               SDSLogger.getLogger(JSMCommonCategory.AUDIT).debug("failed to start resourceLockFactory");
               SDSLogger.getLogger(JSMCommonCategory.AUDIT).debug(e);
               // DO not rethrow this is a listener to the Instance manager (An active object) 
               // We do not want to kill the instance because we lock.
            }
         }

         @Override
         public void instanceFailed(InstanceFailedEvent event)
         {
           // Do nothing
         }

      };
      SDSInstanceManager.getInstance().addInstanceListener(sdsInstanceListener);
      // Runs stale checks before the forced notification, so the factory choice is based on the
      // current set of other instances.
      SDSInstanceManager.getInstance().doStaleInstanceChecks();
      SDSInstanceManager.getInstance().notifyInstancesChanged(); // Make sure we are set correctly
      // By this point the notification above may already have replaced the constructor's factory.
      start();
   }

   private void switchFactory(ResourceLockFactory factory) throws ResourceLockException
   {
      // null means "go back to the factory this manager was built with".
      ResourceLockFactory newFactory = factory == null ? originalResourceLockfactory : factory;
      SDSLogger.getLogger(JSMCommonCategory.AUDIT).debug("Setting resource lock factory to " + newFactory.getClass().getName());
      setResourceLockFactory(newFactory);
   }

   @Override
   public void close()
   {
      // Runs the base close first, then unregisters the membership listener so closed managers no
      // longer switch factories.
      super.close();
      SDSInstanceManager.getInstance().removeInstanceListener(sdsInstanceListener);
   }

   public SDSInstanceListener getSdsInstanceListener()
   {
      return sdsInstanceListener;
   }

   /**
    * Replaces the instance listener.
    * 
    * @param sdsInstanceListener
    */
   public void setSdsInstanceListener(SDSInstanceListener sdsInstanceListener)
   {
      // The old listener is removed before the new one is added, so only one of them reacts to
      // membership changes.
      SDSInstanceManager.getInstance().removeInstanceListener(this.sdsInstanceListener);
      this.sdsInstanceListener = sdsInstanceListener;
      SDSInstanceManager.getInstance().addInstanceListener(sdsInstanceListener);
   }

}
