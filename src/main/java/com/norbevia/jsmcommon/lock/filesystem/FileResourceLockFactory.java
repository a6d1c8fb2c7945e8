/*
 * Wires the file-based lock parts together: a FileLockAccess and a FileLockOwner over one base
 * directory (so "locks" and "owners" are siblings), a ResourceLocker over the access, and a
 * DistributedResourceLock for each requested resource. The default owner has a random UUID name
 * and opens its owner file at construction. stop halts the locker and deletes the owner file;
 * start restarts the locker and reopens that file when needed, so start can follow stop.
 */
package com.norbevia.jsmcommon.lock.filesystem;

import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.lock.DistributedResourceLock;
import com.norbevia.jsmcommon.lock.LockAccess;
import com.norbevia.jsmcommon.lock.LockOwner;
import com.norbevia.jsmcommon.lock.ResourceLock;
import com.norbevia.jsmcommon.lock.ResourceLockException;
import com.norbevia.jsmcommon.lock.ResourceLockFactory;
import com.norbevia.jsmcommon.lock.ResourceLocker;

import java.io.File;

/**
 * ResourceLockFactory for locks that are kept as files
 */
public class FileResourceLockFactory implements ResourceLockFactory {
    private FileLockOwner fileLockOwner;
    private LockAccess fileLockAccess;
    private ResourceLocker locker;
    /**
     * Handed to each DistributedResourceLock both through its constructor and again through
     * setAquireJvmLock.
     */
    private boolean aquireJvmLock = true;

    public FileResourceLockFactory(File tempDirectory,
                                   boolean aquireJvmLock) throws Exception {
        this(tempDirectory, aquireJvmLock, createDefaultFileLockOwner(tempDirectory));
    }

    /**
     * Because create runs here, a factory built with the default owner already has a live owner
     * file before start is called.
     */
    private static FileLockOwner createDefaultFileLockOwner(File tempDirectory) throws Exception {
        FileLockOwner defaultLockOwner;
        // Create an owner for this instance of the JVM and File
        defaultLockOwner = FileLockOwner.makeUniquefileLockOwner(tempDirectory);
        defaultLockOwner.create();
        return defaultLockOwner;
    }
    
    /**
     * A supplied owner may not be created yet; start creates it when its stream is missing.
     */
    public FileResourceLockFactory(File tempDirectory,
                                   boolean aquireJvmLock,
                                   FileLockOwner defaultOwner) throws Exception {
        this.fileLockOwner = defaultOwner;


        fileLockAccess = new FileLockAccess(tempDirectory);
        locker = new ResourceLocker(fileLockAccess);
        this.aquireJvmLock = aquireJvmLock;
    }

    @Override
    public ResourceLock getLock(String resource) {
        // Locks obtained without an explicit owner all share the factory's default owner name.
        DistributedResourceLock drl = new DistributedResourceLock(this.aquireJvmLock, locker, fileLockOwner, resource);
        
        drl.setAquireJvmLock(aquireJvmLock);
        return drl;
    }

    @Override
    public ResourceLock getLock(String resource, LockOwner owner) {
        DistributedResourceLock drl =
            new DistributedResourceLock(this.aquireJvmLock,
                                        locker,
                                        owner,
                                        resource);
        drl.setAquireJvmLock(this.aquireJvmLock);
        return drl;
    }

    @Override
    public void close() {
        stop();
    }

    @Override
    public void stop() {
        // The locker stops before the owner file is deleted. Once the file is gone, other
        // processes' isOwnerValid checks see this owner as dead and may take over its records.
        locker.stop();
        if (fileLockOwner != null) {
            fileLockOwner.deleteOwner();
        }
    }

    @Override
    public void start() throws ResourceLockException {
        locker.start();
        try {
            // After stop, isCreated is false because deleteOwner set the stream to null, so the
            // owner file is opened again here.
            if (!fileLockOwner.isCreated()) {
                fileLockOwner.create();
            }
        } catch (Exception e) {
            // Any failure, including a null owner, is reported as this generic exception, after
            // locker.start has already run.
            throw new ResourceLockException(I18NCode.MSG_LOCK_RESOURCE_FAIL, new Object[] {});
        }

    }
}
