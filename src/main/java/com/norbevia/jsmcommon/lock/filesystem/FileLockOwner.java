/*
 * Represents a lock owner as a file named after it in an "owners" subdirectory, kept open by an
 * output stream while the owner is alive. create opens that stream, deleteOwner closes it and
 * removes the file, and isOwnerValid treats an owner as alive when its file exists and cannot be
 * deleted. Owners are identified only by name, so makeOwner rebuilds one from a stored name in the
 * same directory.
 */
package com.norbevia.jsmcommon.lock.filesystem;

import com.norbevia.jsmcommon.lock.LockOwner;
import com.norbevia.jsmcommon.lock.ResourceLockException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * FileLockOwner used for making locks that deal with files
 */
public class FileLockOwner implements LockOwner {
    private String name;
    private File tempDirectory;
    private FileOutputStream lockStream;
    private File lockFile;

    private static final String ownerDir = "owners";

    public static FileLockOwner makeUniquefileLockOwner(File tempDirectory) throws Exception {
        return new FileLockOwner(UUID.randomUUID().toString(), tempDirectory);
    }

    /**
     * Only works out the paths and makes the directory; the owner file appears only when create
     * runs.
     */
    public FileLockOwner(String name, File tempDirectory) throws Exception {
        this.name = name;
        this.tempDirectory = new File(tempDirectory, ownerDir);
        this.tempDirectory.mkdirs();
        this.lockFile = new File(this.tempDirectory, name);
    }

    public boolean isCreated() throws Exception {
        return this.lockFile != null && this.lockStream != null;
    }

    /**
     * Removes any existing file with this name first, and throws if that delete fails, before
     * opening and holding a new stream on it.
     */
    public void create() throws Exception {
        if (lockFile.exists()) {
            boolean deleted = lockFile.delete();
            if (!deleted) {
                throw new Exception();
            }
        }

        lockStream = new FileOutputStream(lockFile);
    }

    /**
     * Whenever it returns, it returns true: after closing the stream, it keeps retrying the delete
     * every 50 ms until the file is gone.
     */
    public boolean deleteOwner() {
        try {
            if (lockStream != null) {
                lockStream.close();
            }
        } catch (IOException ioe) {
            // ignore
        }
        lockStream = null;
        if (!lockFile.exists()) {
            return true;
        }

        boolean deleted = false;
        while (!deleted) {
            deleted = lockFile.delete();
            if (!lockFile.exists()) {
                deleted = true;
                break;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Ignore
            }
        }
        return deleted;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public boolean isOwnerValid() throws ResourceLockException {
        // If a dead owner's file can be deleted, this check also removes it. Any throwable counts
        // as alive, and the return in finally means the method never throws.
        boolean alive = lockFile.exists();
        try {
            alive = alive && !lockFile.delete();
            // Someone else has the lock
        } catch (Throwable t) {
            alive = true;
        } finally {
            return alive;
        }
    }

    @Override
    public LockOwner makeOwner(String owner) {
        try {
            // The parent of the owners directory is the base directory, so the rebuilt owner
            // resolves to the same owners directory; null is returned if construction throws.
            return new FileLockOwner(owner, tempDirectory.getParentFile());
        } catch (Exception e) {
            return null;
        }
    }
}
