/*
 * Runs NCDBResourceLockFactory on a freshly installed lock table with a short wait interval and
 * timeout, and reads the table back through NCDBLockAccess as "resource=owner" strings. In one
 * test this instance holds a lock while a thread asks for it as another registered instance and
 * gets it only after the release. The other test shows that a request for a resource held by an
 * unregistered owner times out and breaks that owner's lock, so the next request succeeds.
 */
package com.norbevia.jsmcommon.lock.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norbevia.jsmcommon.TestSupport;
import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.lock.LockProperties;
import com.norbevia.jsmcommon.lock.ResourceLock;
import com.norbevia.jsmcommon.lock.ResourceLockException;
import com.norbevia.jsmcommon.lock.SdsInstanceLockOwner;
import com.norbevia.jsmcommon.objectid.GuidIdGenerator;
import com.norbevia.jsmcommon.property.CRNProperties;
import com.norbevia.jsmcommon.serverinst.SDSInstance;
import com.norbevia.jsmcommon.serverinst.SDSInstanceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.BeforeClass;
import org.junit.Test;

public class NCDBResourceLockFactoryTest
{
  private static NCDBResourceLockFactory factory;

  @BeforeClass
  public static void installSchema() throws Exception
  {
    TestSupport.installSchema("NCDBResourceLockFactoryTest");
    // The short interval and timeout keep the waiting in both tests brief; the second test relies
    // on the timeout being reached.
    CRNProperties.getInstance().setProperty("com.norbevia.jsmcommon.lock.wait.interval", "100");
    CRNProperties.getInstance().setProperty("com.norbevia.jsmcommon.lock.wait.timeout", "1500");
    factory = new NCDBResourceLockFactory(false);
    factory.start();
  }

  private static List<String> listLocks() throws ResourceLockException
  {
    List<String> names = new ArrayList<String>();
    for (LockProperties p : new NCDBLockAccess().listLocks())
      names.add(p.getResource() + "=" + p.getOwner());
    return names;
  }

  @Test
  public void secondOwnerWaitsUntilTheLockIsReleased() throws Exception
  {
    final List<String> timers = Collections.synchronizedList(new ArrayList<String>());
    // Records from this logger at FINE and above are captured, so the test can check how listLocks
    // is timed.
    Logger zipi = Logger.getLogger("com.ibm.norbevia.pogo.zipi");
    zipi.setLevel(Level.FINE);
    zipi.addHandler(new Handler()
    {
      public void publish(LogRecord record)
      {
        timers.add(record.getMessage());
      }
      public void flush() {}
      public void close() {}
    });
    ResourceLock lock = factory.getLock("job-1");
    lock.lock();
    String me = SDSInstanceManager.getInstance().getThisInstance().getGuid();
    // The only row is this instance's lock on job-1.
    assertEquals("[job-1=" + me + "]", listLocks().toString());
    // listLocks times itself under its own name
    assertTrue(timers.toString(), timers.toString().contains(" action=NCDBLockAccess.listLocks "));

    // another live instance asks for the same resource
    String other = GuidIdGenerator.createNew().toString();
    // Registering the new GUID in the instance repository makes it a known instance, unlike the
    // owner in the second test, whose lock gets broken.
    SDSInstanceManager.getInstance().insertIntoRepository(new SDSInstance(other, "http://127.0.0.1:9/p2pd"));
    final ResourceLock wanted = factory.getLock("job-1", new SdsInstanceLockOwner(other));
    final List<Object> result = new ArrayList<Object>();
    // Runs the blocking lock() off the test thread and records either the lock list it then sees
    // or the exception.
    Thread waiter = new Thread()
    {
      public void run()
      {
        try
        {
          wanted.lock();
          result.add(listLocks());
        }
        catch (ResourceLockException e)
        {
          result.add(e);
        }
      }
    };
    waiter.start();
    // After the sleep the waiter must still be blocked, so the result list is still empty.
    Thread.sleep(500);
    assertTrue(result.isEmpty());
    lock.unlock();
    // The join is bounded, and reading result after it sees what the waiter added.
    waiter.join(5000);
    // Ownership passed to the other instance once the first lock was released.
    assertEquals("[[job-1=" + other + "]]", result.toString());
    wanted.unlock();
    assertEquals("[]", listLocks().toString());
    try
    {
      // A second unlock of a lock no longer held throws with MSG_LOCK_RESOURCE_FAIL.
      wanted.unlock();
      fail("unlocked a lock that is not held");
    }
    catch (ResourceLockException e)
    {
      assertEquals(I18NCode.MSG_LOCK_RESOURCE_FAIL.getCode(), e.getI18NCode().getCode());
    }
  }

  @Test
  public void waitTimesOutAndTheDeadOwnersLockIsBroken() throws Exception
  {
    String dead = GuidIdGenerator.createNew().toString();
    // The dead GUID is never registered as an instance, yet its lock is granted.
    factory.getLock("job-2", new SdsInstanceLockOwner(dead)).lock();
    ResourceLock lock = factory.getLock("job-2");
    try
    {
      // This request waits until the timeout and then fails with MSG_LOCK_RESOURCE_WAIT_TIMEOUT.
      lock.lock();
      fail("locked a resource held by another owner");
    }
    catch (ResourceLockException e)
    {
      assertEquals(I18NCode.MSG_LOCK_RESOURCE_WAIT_TIMEOUT.getCode(), e.getI18NCode().getCode());
    }
    // the timed out request found the holder dead and broke its locks, so the next one gets it
    ResourceLock retry = factory.getLock("job-2");
    retry.lock();
    String me = SDSInstanceManager.getInstance().getThisInstance().getGuid();
    assertEquals("[job-2=" + me + "]", listLocks().toString());
    retry.unlock();
  }
}
