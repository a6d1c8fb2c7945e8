package com.norbevia.jsmcommon.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * This class is an implementation of ThreadFactory
 *
 */
public class ThreadFactoryImpl implements ThreadFactory {

	/**
	 * Numbering starts at 1 for each factory, e.g. prefix "Worker-" gives "Worker-1", "Worker-2".
	 * Being atomic, it gives concurrent calls distinct numbers.
	 */
	private final AtomicInteger m_threadId  = new AtomicInteger(1);
    private final ThreadGroup m_group;
    private final String  m_threadPrefix;

    /***
     * Constructor: assign setting to thread objects
     * @param threadPrefix: prefix of the thread name
     */
    public ThreadFactoryImpl(String threadPrefix) {
        SecurityManager sm = System.getSecurityManager();
        // The group is fixed when the factory is built: the security manager's group if one is
        // installed, otherwise the constructing thread's group.
        m_group = (sm != null) ? sm.getThreadGroup() :
                                 Thread.currentThread().getThreadGroup();
        m_threadPrefix = threadPrefix;
    }
    /**
     * Creates a new non-daemon, normal priority Thread object
     * @param runnable: runnable class
     * @return a newly created Thread object.
     */
    @Override
    public Thread newThread(Runnable runnable) {
        // A stack size of 0 leaves the stack size to the JVM default.
        Thread thread  = new Thread(
                                    m_group,
                                    runnable,
                                    m_threadPrefix + m_threadId.getAndIncrement(),
                                    0);

        // New threads inherit daemon status and priority from the calling thread, so both are
        // reset here.
        if (thread.isDaemon()) {
            thread.setDaemon(false);
        }

        if (thread.getPriority()!= Thread.NORM_PRIORITY) {
            thread.setPriority(Thread.NORM_PRIORITY);
        }

        return thread;
    }
}
