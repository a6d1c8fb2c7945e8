/*
 * Tests FileResourceLockFactory, which keeps each lock as a record in its directory and each owner
 * as a file under "owners"; records are read back through FileLockAccess. The tests cover a thread
 * waiting on a held resource until it is released, and an owner whose file is gone losing one lock
 * to a new owner and the rest to breakLocksForOwner. A third test checks that a restart writes the
 * owner file again. Each test uses its own subdirectory and stops its factory at the end.
 */
package com.norbevia.jsmcommon.lock.filesystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norbevia.jsmcommon.lock.LockProperties;
import com.norbevia.jsmcommon.lock.ResourceLock;
import com.norbevia.jsmcommon.property.CRNProperties;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Test;

public class FileResourceLockFactoryTest
{
  private static final File DIR = new File("target/FileResourceLockFactoryTest");

  @BeforeClass
  public static void cleanDirectory() throws Exception
  {
    // Clears records from earlier runs so every listing starts empty; the short wait interval
    // keeps the waiting test brief.
    FileUtils.deleteDirectory(DIR);
    CRNProperties.getInstance().setProperty("com.norbevia.jsmcommon.lock.wait.interval", "100");
  }

  /** The lock records in the directory, without the unreadable ".lock" entries. */
  private static List<String> listLocks(File dir) throws Exception
  {
    List<String> names = new ArrayList<String>();
    for (LockProperties p : new FileLockAccess(dir).listLocks())
      if (p != null)
        names.add(p.getResource() + "=" + p.getOwner());
    return names;
  }

  @Test
  public void lockWritesARecordThatAWaitingThreadGetsAfterUnlock() throws Exception
  {
    File dir = new File(DIR, "wait");
    final FileResourceLockFactory factory = new FileResourceLockFactory(dir, true);
    ResourceLock lock = factory.getLock("report-1");
    lock.lock();
    assertTrue(lock.isLocked());
    String owner = lock.getOwner().getName();
    // The record names the resource and the factory's owner.
    assertEquals("[report-1=" + owner + "]", listLocks(dir).toString());

    final List<String> seen = new ArrayList<String>();
    Thread waiter = new Thread("waiter")
    {
      public void run()
      {
        try
        {
          // The waiter uses the same factory, so its lock carries the main thread's owner name,
          // yet it still waits for the release.
          ResourceLock same = factory.getLock("report-1");
          same.lock();
          seen.addAll(listLocks(new File(DIR, "wait")));
          same.unlock();
        }
        catch (Exception e)
        {
          seen.add(e.toString());
        }
      }
    };
    waiter.start();
    // After the sleep the waiter must still be blocked.
    Thread.sleep(300);
    assertTrue(seen.isEmpty());
    lock.unlock();
    waiter.join(5000);
    // The record the waiter saw carries the same owner name, and after its unlock no record is
    // left.
    assertEquals("[report-1=" + owner + "]", seen.toString());
    assertEquals("[]", listLocks(dir).toString());
    factory.stop();
  }

  @Test
  public void locksOfADeadOwnerAreTakenOverOrBroken() throws Exception
  {
    File dir = new File(DIR, "owners");
    FileResourceLockFactory factory = new FileResourceLockFactory(dir, false);
    FileLockOwner first = FileLockOwner.makeUniquefileLockOwner(dir);
    first.create();
    factory.getLock("report-2", first).lock();
    factory.getLock("report-3", first).lock();

    // the first owner dies: a second owner takes its lock over
    first.deleteOwner();
    FileLockOwner second = FileLockOwner.makeUniquefileLockOwner(dir);
    second.create();
    // The second owner gets report-2 at once by taking over the dead owner's record; report-3
    // still names the first owner.
    factory.getLock("report-2", second).lock();
    List<String> locks = listLocks(dir);
    assertTrue(locks.toString(), locks.contains("report-2=" + second.getName()));
    assertTrue(locks.toString(), locks.contains("report-3=" + first.getName()));

    // breaking the locks of the dead owner removes its records only
    FileLockAccess access = new FileLockAccess(dir);
    // Returns 1, because only report-3 was still recorded for the first owner.
    assertEquals(1, access.breakLocksForOwner(first.getName()));
    assertNull(access.getLock("report-3"));
    assertEquals("[report-2=" + second.getName() + "]", listLocks(dir).toString());
    factory.stop();
  }

  @Test
  public void aRestartedFactoryCreatesItsOwnerFileAgain() throws Exception
  {
    File dir = new File(DIR, "restart");
    FileResourceLockFactory factory = new FileResourceLockFactory(dir, false);
    // getLock gives the factory's owner, whose name forms the owner file's path checked below.
    String owner = factory.getLock("report-4").getOwner().getName();
    factory.stop();
    factory.start();
    // start after stop writes the owner file again under owners/.
    assertTrue(new File(dir, "owners/" + owner).exists());
    factory.stop();
  }
}
