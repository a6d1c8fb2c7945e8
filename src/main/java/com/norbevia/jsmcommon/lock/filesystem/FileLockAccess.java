/*
 * Keeps resource locks as files under a "locks" subdirectory. Each locked resource gets a record
 * file holding a serialized LockProperties (resource, owner name, time), plus a sibling
 * "<resource>.lock" marker file whose output stream stays open in memory. lockResource reads any
 * existing record and asks the recorded owner's LockOwner whether it is still alive; it writes a
 * new record only when there is no record or that owner is dead. Unlocking closes the held stream
 * and deletes the record, while breakLocksForOwner deletes an owner's file and then every record
 * naming it. Every public operation except listLocks is synchronized on the instance.
 */
package com.norbevia.jsmcommon.lock.filesystem;

import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.lock.LockAccess;
import com.norbevia.jsmcommon.lock.LockOwner;
import com.norbevia.jsmcommon.lock.LockProperties;
import com.norbevia.jsmcommon.lock.ResourceLock;
import com.norbevia.jsmcommon.lock.ResourceLockException;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.util.JSMCommonCategory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * FileLockAccess used for making resource locks for files
 */
public class FileLockAccess implements LockAccess {

    /**
     * Subdirectory name under the constructor's directory. It sits beside the "owners" directory
     * of FileLockOwner, which breakLocksForOwner finds through the parent of lockDirectory.
     */
    private static String lockDir = "locks";
    private File lockDirectory;
    /**
     * Open streams on the ".lock" marker files, keyed by the resource name joined directly to the
     * owner name: resource "orders" and owner "n1" give "ordersn1". saveLock adds entries and
     * releaseHeldLock removes them; the ResourceLock unlock closes the stream but leaves its entry
     * in the map.
     */
    private Map<String, FileOutputStream> locks;

    public FileLockAccess(File lockDirectory) {
        locks = Collections.synchronizedMap(new HashMap<String, FileOutputStream>());
        this.lockDirectory = new File(lockDirectory, lockDir);
        // The mkdirs result is ignored; if the directory cannot be made, isAvailable reports false
        // because createTempFile fails there.
        this.lockDirectory.mkdirs();
    }

    @Override
    public synchronized List<LockProperties> lockResources(List<ResourceLock> resources) throws ResourceLockException {
        List<LockProperties> lockProperties = new ArrayList<LockProperties>();
        for (ResourceLock resourceLock : resources) {
            // Each resource is locked on its own, and nothing already locked is rolled back. A
            // failed write gives null and is left out, so the result may be shorter than the
            // input; a resource held by another live owner contributes that owner's record.
            LockProperties madeLockProperties = lockResource(resourceLock.getResource(), resourceLock.getOwner());
            if (madeLockProperties != null) {
                lockProperties.add(madeLockProperties);
            }
        }
        return lockProperties;
    }

    /**
     * The result is one of four cases: fresh properties when the lock was taken; a clone carrying
     * an already-locked error when the same owner name holds it; the other owner's stored record,
     * unchanged, when a different live owner holds it; or null when writing failed.
     */
    public synchronized LockProperties lockResource(String resource, LockOwner newOwner) throws ResourceLockException {
        File lockRowFile = new File(lockDirectory, resource);
        LockProperties lockProperties = getLock(lockRowFile);
        if (lockProperties != null) {
            // Turns the stored owner name into an owner of the same kind as newOwner, so liveness
            // is judged by that owner type; for FileLockOwner, that means whether its owner file
            // can be deleted.
            LockOwner otherOwner = newOwner.makeOwner(lockProperties.getOwner());
            if (!otherOwner.isOwnerValid()) {
                // The recorded owner is dead, so its stale record is overwritten and the lock is
                // taken over.
                lockProperties = writeLockFile(resource,
                                               lockRowFile,
                                               newOwner);
            } else if (otherOwner.getName().equals(newOwner.getName())) {
                // The same name means this owner already holds the lock, so the caller gets the
                // existing record with an error instead of a second lock.
                lockProperties = lockProperties.clone();
                lockProperties.setError(new ResourceLockException(I18NCode.MSG_LOCK_RESOURCE_ALREADY_LOCKED,
                                                                  new Object[] { lockProperties.getOwner(), lockProperties.getResource() }));
            }
        } else {
            lockProperties =
                    writeLockFile(resource,
                                  lockRowFile,
                                  newOwner);
        }
        return lockProperties;
    }

    @Override
    public synchronized boolean isAvailable() {
        // Available when a temporary file can be created and deleted in the lock directory
        try {
            File temp = File.createTempFile("fileLockCheck", "test", lockDirectory);
            return temp.delete();
        } catch (IOException e) {
            return false;
        }
    }


    @Override
    public synchronized LockProperties getLock(String resource) throws ResourceLockException {
        File lockRowFile = new File(lockDirectory, resource);
        if (lockRowFile.exists()) {
            return readLockFile(lockRowFile);
        }
        return null;
    }

    /**
     * Same logic as the public getLock, but takes the File and is not synchronized itself;
     * lockResource calls it while already holding the monitor.
     */
    private LockProperties getLock(File lockRowFile) throws ResourceLockException {
        if (lockRowFile.exists()) {
            return readLockFile(lockRowFile);
        }
        return null;
    }

    /**
     * Returns null when the file is unreadable or is not a serialized LockProperties, such as a
     * one-byte ".lock" marker; the error is only logged at debug level.
     */
    private LockProperties readLockFile(File lockRowFile) {
        LockProperties p;
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        p = null;
        try {
            fis = new FileInputStream(lockRowFile);
            ois = new ObjectInputStream(fis);
            p = (LockProperties) ois.readObject();
        } catch (Exception e) {
            SDSLogger.getLogger(JSMCommonCategory.AUDIT).debug("error in Filelock access "+e.getMessage());
        } finally {
            try {
                if (ois != null) {
                    ois.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (Throwable t) { }
        }
        return p;
    }

    private void saveLock(String resource, File lockRowFile, LockOwner owner) throws IOException {
        FileOutputStream lockStream;
        // The record base/locks/orders gets the marker base/locks/orders.lock, which is truncated
        // and given a single byte.
        lockStream = new FileOutputStream(lockRowFile.getAbsolutePath() + ".lock");
        lockStream.write(1);
        lockStream.flush();
        // Need to hold onto the stream to maintain the lock
        // on the file.
        locks.put(resource + owner.getName(), lockStream);
    }

    /**
     * The marker stream is opened before the record is written. On any failure, that stream is
     * closed and null is returned, so a record is never reported without a held stream. The false
     * flag truncates any stale record.
     */
    private LockProperties writeLockFile(String resource, File lockRowFile, LockOwner owner) {
        LockProperties p = new LockProperties(resource, owner.getName(), new Date());
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            saveLock(resource, lockRowFile, owner);
            fos = new FileOutputStream(lockRowFile, false);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(p);
        } catch (Throwable t) {
            SDSLogger.getLogger(JSMCommonCategory.AUDIT).debug("error in Filelock access "+t.getMessage());
            releaseHeldLock(resource + owner.getName());
            p = null;   // Don't return that we wrote something if it was an error
        } finally {
            try {
                if (oos != null) {
                    oos.flush();
                    oos.close();
                }
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
            } catch (IOException e) { }
        }
        return p;
    }

    /**
     * Removes and closes the held stream; a key that is not in the map does nothing.
     */
    private void releaseHeldLock(String key) {
        FileOutputStream held = locks.remove(key);
        if (held != null) {
            try {
                held.close();
            } catch (IOException e) { }
        }
    }

    @Override
    public synchronized int breakLocksForOwner(String owner) throws ResourceLockException {
        int count = 0;
        try {
            // Built over the base directory that holds "locks", so it names the same owner file
            // that the factory's FileLockOwner created.
            FileLockOwner lockOwner = new FileLockOwner(owner, lockDirectory.getParentFile());
            // The owner file goes first, so any later lockResource sees this owner as invalid even
            // if breaking its records stops partway.
            if (!lockOwner.deleteOwner()) {
                throw new Exception();
            }
            List<LockProperties> lockPropertiesList = listLocks();
            for (LockProperties lockProperties : lockPropertiesList) {
                // Null entries from listLocks are skipped. unlockResource throws if a record
                // cannot be deleted, which ends the loop through the catch below.
                if (lockProperties != null && lockProperties.getOwner().equals(owner) && (unlockResource(lockProperties.getResource()) != null)) {
                    releaseHeldLock(lockProperties.getResource() + owner);
                    count++;
                }
            }
            return count;
        } catch (Exception e) {
            // Any failure is reported as this one exception, and the count of locks already broken
            // is lost.
            throw new ResourceLockException(I18NCode.MSG_LOCK_RESOURCE_FAIL, new Object[] { owner, "null" });
        }
    }

    /**
     * Deletes the record without touching any held stream. It throws when the delete fails,
     * including when no record exists, and returns the properties read beforehand, or null if they
     * were unreadable.
     */
    public synchronized LockProperties unlockResource(String resource) throws ResourceLockException {
        File lockRowFile = new File(lockDirectory, resource);
        LockProperties lockProperties = readLockFile(lockRowFile);
        if (!lockRowFile.delete()) {
             throw new ResourceLockException(I18NCode.MSG_LOCK_RESOURCE_FAIL, new Object[] { "null", "null" });
        }
        return lockProperties;
    }

    @Override
    public synchronized void unlockResource(ResourceLock resource) throws ResourceLockException {
        // Release the lock
        try {
            // If there is no held stream for this key, the NullPointerException is caught below,
            // so the unlock fails before any file is touched.
            locks.get(resource.getResource() + resource.getOwner().getName()).close();
        } catch (Throwable t) {
            throw new ResourceLockException(I18NCode.MSG_LOCK_RESOURCE_FAIL, new Object[] { resource.getResource(), resource.getOwner() });

        }
        // Remove the file.  Should be able to, now that lock is released,
        // but retry a few times if the delete fails.
        File lockRowFile = new File(lockDirectory, resource.getResource());
        // Up to five attempts 20 ms apart, about 100 ms at most. The loop breaks once a delete
        // succeeds; if the file is already gone, the remaining passes do nothing.
        int max = 5;
        for (int i = 0; i < max; i++) {
            if (lockRowFile.exists()) {
                if (!lockRowFile.delete()) {
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                    }
                } else {
                    break;
                }
            }
        }
        if (lockRowFile.exists()) {
            throw new ResourceLockException(I18NCode.MSG_LOCK_RESOURCE_FAIL, new Object[] { "null", "null" });
        }
    }

    @Override
    public List<LockProperties> listLocks() throws ResourceLockException {
        File[] files = lockDirectory.listFiles();
        List<LockProperties> lockPropertiesList = new ArrayList<LockProperties>();
        // The listing also returns the ".lock" marker files, and each of them adds a null entry.
        for (File file : files) {
            lockPropertiesList.add(readLockFile(file));
        }
        return lockPropertiesList;
    }

}
