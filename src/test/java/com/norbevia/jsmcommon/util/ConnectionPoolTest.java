/*
 * Drains the singleton pool in non-blocking mode, where getSession returns null once no session is
 * free. A thread then blocks in getSession, and the test checks that dispose wakes it with an
 * IllegalStateException. The 60-second timeout stops the test from hanging.
 */
package com.norbevia.jsmcommon.util;

import static org.junit.Assert.assertTrue;

import com.norbevia.jsmcommon.TestSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class ConnectionPoolTest
{
  @Test(timeout = 60000)
  public void disposingThePoolEndsACallerWaitingForASlot() throws Exception
  {
    TestSupport.loadSettings();
    final ConnectionPool pool = ConnectionPool.getInstance();
    List<TrustedSession> held = new ArrayList<TrustedSession>();
    pool.setNonBlocking(true);
    for (TrustedSession session; (session = pool.getSession()) != null; )
    {
      held.add(session);
    }
    pool.setNonBlocking(false);

    final AtomicReference<Throwable> error = new AtomicReference<Throwable>();
    Thread waiter = new Thread("waiter")
    {
      public void run()
      {
        try
        {
          pool.getSession();
        }
        catch (Throwable t)
        {
          error.set(t);
        }
      }
    };
    waiter.start();
    // Polls until the thread is actually blocked, so that dispose comes after the wait has begun.
    while (waiter.getState() != Thread.State.WAITING)
    {
      Thread.sleep(10);
    }
    pool.dispose();
    // The join is bounded, so a waiter that never wakes fails the assertion instead of hanging the
    // test.
    waiter.join(5000);
    assertTrue(String.valueOf(error.get()), error.get() instanceof IllegalStateException);
  }
}
