/*
 * Tests the JVM-wide lock factory, where an owner is a thread. A lock held by a running thread
 * makes other threads wait, while a lock whose thread has ended is free. A thread cannot take its
 * own lock twice or release another thread's lock, and breakLocksForOwner drops locks from the
 * factory. All tests use the shared singleton, so each works on its own resource names, and
 * inThread runs one locking step in a named thread and hands back its ResourceLockException.
 */
package com.norbevia.jsmcommon.lock.jvm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.lock.ResourceLock;
import com.norbevia.jsmcommon.lock.ResourceLockException;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class JvmResourceLockFactoryTest
{
  /**
   * The singleton is shared; each of report-1 to report-4 is used by only one test.
   */
  private final JvmResourceLockFactory factory = JvmResourceLockFactory.instance();

  @Test
  public void secondThreadWaitsUntilTheOwnerUnlocks() throws Exception
  {
    ResourceLock lock = factory.getLock("report-1");
    lock.lock();
    // countLocks counts the locks the factory holds; it is 1 here and 0 once the lock is released.
    assertEquals(1, factory.countLocks());

    final AtomicReference<Thread> holder = new AtomicReference<Thread>();
    Thread waiter = new Thread("waiter")
    {
      public void run()
      {
        try
        {
          ResourceLock same = factory.getLock("report-1");
          same.lock();
          holder.set(Thread.currentThread());
          same.unlock();
        }
        catch (ResourceLockException e)
        {
          throw new IllegalStateException(e);
        }
      }
    };
    waiter.start();
    Thread.sleep(300);
    // TIMED_WAITING shows the waiter is blocked in a timed wait or sleep, rather than running or
    // having finished.
    assertEquals(Thread.State.TIMED_WAITING, waiter.getState());
    assertEquals(null, holder.get());

    lock.unlock();
    waiter.join(5000);
    assertSame(waiter, holder.get());
    // Releasing the last lock removed it from the factory.
    assertEquals(0, factory.countLocks());
  }

  @Test
  public void aWaiterTakesTheLockWhenItsOwnerEndsWithoutUnlocking() throws Exception
  {
    final CountDownLatch end = new CountDownLatch(1);
    Thread owner = new Thread("owner")
    {
      public void run()
      {
        try
        {
          factory.getLock("report-4").lock();
          // The owner thread holds report-4 until the latch opens and then ends without unlocking.
          end.await();
        }
        catch (Exception e)
        {
          throw new IllegalStateException(e);
        }
      }
    };
    owner.start();
    // Polls until the owner thread has the lock, so the waiter starts only once the resource is
    // taken.
    while (!factory.getLock("report-4").isLocked())
    {
      Thread.sleep(10);
    }
    final AtomicReference<Thread> holder = new AtomicReference<Thread>();
    Thread waiter = new Thread("waiter")
    {
      public void run()
      {
        try
        {
          factory.getLock("report-4").lock();
          holder.set(Thread.currentThread());
        }
        catch (ResourceLockException e)
        {
          throw new IllegalStateException(e);
        }
      }
    };
    waiter.start();
    Thread.sleep(300);
    assertEquals(null, holder.get());

    // Ending the owner thread frees the lock, and the waiter takes it.
    end.countDown();
    waiter.join(5000);
    assertSame(waiter, holder.get());
  }

  /** A locking step run in a thread of its own. */
  private interface Step
  {
    void run() throws ResourceLockException;
  }

  /** Runs the step in a thread of the given name until it ends; returns its error, if any. */
  private static ResourceLockException inThread(String name, final Step step) throws InterruptedException
  {
    // The error is kept in an AtomicReference, so the value set inside the thread can be read here
    // after the join.
    final AtomicReference<ResourceLockException> error = new AtomicReference<ResourceLockException>();
    Thread thread = new Thread(name)
    {
      public void run()
      {
        try
        {
          step.run();
        }
        catch (ResourceLockException e)
        {
          error.set(e);
        }
      }
    };
    thread.start();
    // The join has no timeout, so a step that never returns blocks the test.
    thread.join();
    return error.get();
  }

  @Test
  public void ownerRulesAndLocksOfADeadOwner() throws Exception
  {
    final ResourceLock lock = factory.getLock("report-2");
    lock.lock();
    try
    {
      // A second lock by the same thread is refused with MSG_LOCK_RESOURCE_FAIL instead of
      // nesting.
      lock.lock();
      fail("the owner locked twice");
    }
    catch (ResourceLockException e)
    {
      assertEquals(I18NCode.MSG_LOCK_RESOURCE_FAIL.getCode(), e.getI18NCode().getCode());
    }
    // Another thread may not release the lock: it gets MSG_LOCK_RESOURCE_ALREADY_UNLOCKED, and the
    // lock stays held.
    ResourceLockException error = inThread("other", lock::unlock);
    assertEquals(I18NCode.MSG_LOCK_RESOURCE_ALREADY_UNLOCKED.getCode(), error.getI18NCode().getCode());
    assertTrue(lock.isLocked());

    // a lock whose owning thread has ended counts as free and is taken at once
    lock.unlock();
    // The thread named "dead" takes the lock and ends while still holding it.
    inThread("dead", lock::lock);
    assertEquals("dead", lock.getOwner().getName());
    // The lock is taken at once because its owner's thread has ended.
    lock.lock();
    assertEquals(Thread.currentThread().getName(), lock.getOwner().getName());
    lock.unlock();

    // breaking an owner's locks drops them from the factory
    inThread("holder", () -> factory.getLock("report-3").lock());
    ResourceLock held = factory.getLock("report-3");
    // held belongs to the ended "holder" thread, and breaking that owner's locks removes report-3
    // from the factory.
    factory.breakLocksForOwner(held.getOwner());
    ResourceLock fresh = factory.getLock("report-3");
    // getLock now builds a new, unlocked lock rather than returning the broken one.
    assertNotSame(held, fresh);
    assertFalse(fresh.isLocked());
  }
}
