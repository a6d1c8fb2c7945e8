/*
 * Shows SdsInstanceAwareResourceLockManager switching factories. While no other instance is known,
 * it hands out the JVM factory's singleton. Once its instance listener reports another instance,
 * it moves to NCDBResourceLockFactory, whose locks are distributed and written to the lock table
 * under this instance's GUID.
 */
package com.norbevia.jsmcommon.lock.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.norbevia.jsmcommon.TestSupport;
import com.norbevia.jsmcommon.lock.DistributedResourceLock;
import com.norbevia.jsmcommon.lock.ResourceLock;
import com.norbevia.jsmcommon.lock.jvm.JvmResourceLockFactory;
import com.norbevia.jsmcommon.objectid.GuidIdGenerator;
import com.norbevia.jsmcommon.serverinst.SDSInstance;
import com.norbevia.jsmcommon.serverinst.SDSInstanceManager;

import java.util.Collections;

import org.junit.Test;

public class SdsInstanceAwareResourceLockManagerTest
{
  @Test
  public void locksInTheJvmAloneAndInTheDatabaseBesideOtherInstances() throws Exception
  {
    TestSupport.installSchema("SdsInstanceAwareResourceLockManagerTest");
    SdsInstanceAwareResourceLockManager manager = SdsInstanceAwareResourceLockManager.instance();
    // With no other instance reported yet, locking stays inside this JVM.
    assertSame(JvmResourceLockFactory.instance(), manager.getResourceLockfactory());

    // the instance manager reports another instance
    SDSInstance other = new SDSInstance(GuidIdGenerator.createNew().toString(), "http://127.0.0.1:9/p2pd");
    // The listener is called directly with a one-element list, as the instance manager would call
    // it on a change.
    manager.getSdsInstanceListener().otherInstanceCountChanged(Collections.singletonList(other));
    assertTrue(manager.getResourceLockfactory() instanceof NCDBResourceLockFactory);
    ResourceLock lock = manager.getLock("job-1");
    assertTrue(lock instanceof DistributedResourceLock);
    lock.lock();
    assertEquals(SDSInstanceManager.getInstance().getThisInstance().getGuid(),
        new NCDBLockAccess().getLock("job-1").getOwner());
    lock.unlock();
  }
}
