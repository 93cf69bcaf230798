package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A cross-process lock, that works on JVM and Android
 * Uses Java NIO to lock files between processes, but lock per thread needs to be shared
 * to lock-out threads from same process
 */
public class CrossProcessLock {
    /**
     * Keyed by absolute path, so all instances on the same file share one ReentrantLock. Entries
     * are only added, never removed.
     */
    public static final Map<String, Lock> LOCKS = new HashMap<>();
    public final Lock threadLock;
    public final File lockFile;
    public final boolean shared;
    public FileChannel lockChannel;

    public CrossProcessLock(String fileName, File cacheDir, boolean shared) {
        this.lockFile = new File(cacheDir, fileName + ".lck");
        this.threadLock = obtainThreadLock(lockFile.getAbsolutePath());
        this.shared = shared;
    }

    /*
     * Synchronize access to LOCKS and return a reentrant lock for the path.
     */
    public static Lock obtainThreadLock(String path) {
        // HashMap is not thread-safe, so the lookup and the insert happen together under its
        // monitor.
        synchronized (LOCKS) {
            Lock lock = LOCKS.get(path);
            if (lock == null) {
                lock = new ReentrantLock();
                LOCKS.put(path, lock);
            }

            return lock;
        }
    }

    /**
     * This method blocks until the lock can be granted.
     */
    public void lock() {
        // The thread lock is taken first. A JVM may hold only one file lock per region, so other
        // threads here must wait on it and not on the channel.
        threadLock.lock();
        if (shared) {
            try {
                // Opening the stream creates the lock file if needed. The file lock lasts until
                // this channel is closed.
                FileOutputStream out = new FileOutputStream(lockFile);
                lockChannel = out.getChannel();
                lockChannel.lock();
            } catch (IOException e) {
                if (lockChannel != null) {
                    try {
                        lockChannel.close();
                    } catch (IOException ignored) {
                        // ignore
                    }
                    lockChannel = null;
                }
                threadLock.unlock();
                throw new IllegalStateException("Unable to grab copy lock.", e);
            }
        }
    }

    public void unlock() {
        // Null when not shared. Closing the channel releases the file lock before the thread lock
        // is freed.
        if (lockChannel != null) {
            try {
                lockChannel.close();
            } catch (IOException e) {
                // ignore
            }
        }
        threadLock.unlock();
    }
}
