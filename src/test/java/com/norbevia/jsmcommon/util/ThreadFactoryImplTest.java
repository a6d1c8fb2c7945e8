/*
 * Checks that ThreadFactoryImpl names threads with its prefix and a per-factory counter starting
 * at 1, and that it makes non-daemon threads of normal priority.
 */
package com.norbevia.jsmcommon.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;

public class ThreadFactoryImplTest
{
  @Test
  public void makesNumberedUserThreadsOfNormalPriority() throws Exception
  {
    final ThreadFactoryImpl factory = new ThreadFactoryImpl("Worker-");
    ExecutorService service = Executors.newSingleThreadExecutor(factory);
    Future<String> name = service.submit(new Callable<String>()
    {
      public String call()
      {
        return Thread.currentThread().getName();
      }
    });
    // The executor's first thread takes number 1.
    assertEquals("Worker-1", name.get());
    service.shutdown();

    // a daemon thread of high priority asks for the next one: it still gets a plain thread
    final Thread[] made = new Thread[1];
    // A new Java thread normally inherits daemon status and priority from the thread that creates
    // it, so calling newThread from a daemon at maximum priority shows that the factory resets
    // both.
    Thread asker = new Thread()
    {
      public void run()
      {
        made[0] = factory.newThread(this);
      }
    };
    asker.setDaemon(true);
    asker.setPriority(Thread.MAX_PRIORITY);
    asker.start();
    asker.join();
    // The counter carries on from the executor's thread, so this thread is number 2.
    assertEquals("Worker-2", made[0].getName());
    assertFalse(made[0].isDaemon());
    assertEquals(Thread.NORM_PRIORITY, made[0].getPriority());
  }
}
