/*
 * Stand-in for the vendor's SOAP container's Zipi request timers: starts timers. Each
 * thread keeps its running timers; a timer started inside another inherits its target
 * service, and one started from a ThreadRequestAdapter inherits the target service that
 * was current where the adapter was made.
 */
package com.ibm.norbevia.pogo.zipi;

import com.ibm.norbevia.pogo.zipi.impl.ThreadRequestAdapter;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Starts {@link ZipiTimer}s.
 */
public final class ZipiFactory
{
    private static final ThreadLocal THREAD_TIMERS = new ThreadLocal()
    {
        protected Object initialValue()
        {
            return new ArrayDeque();
        }
    };

    private ZipiFactory()
    {
    }

    /**
     * Starts a timer on the current thread.
     *
     * @return the running timer, never null
     */
    public static ZipiTimer startTimer()
    {
        return start(currentTargetService());
    }

    /**
     * Starts a timer on the current thread for the request that the adapter captured.
     *
     * @param requestAdapter the request captured on the thread that handed over the work,
     *                       or null
     * @return the running timer, never null
     */
    public static ZipiTimer startTimer(ThreadRequestAdapter requestAdapter)
    {
        String target = requestAdapter != null ? requestAdapter.getTargetService() : null;
        return start(target != null ? target : currentTargetService());
    }

    /**
     * @return the target service of the innermost running timer of the current thread, or
     *         null
     */
    public static String currentTargetService()
    {
        Deque timers = (Deque) THREAD_TIMERS.get();
        synchronized (timers)
        {
            ZipiTimer top = (ZipiTimer) timers.peek();
            return top == null ? null : top.inheritedTargetService();
        }
    }

    private static ZipiTimer start(String targetService)
    {
        Deque timers = (Deque) THREAD_TIMERS.get();
        ZipiTimer timer = new ZipiTimer(timers, targetService);
        synchronized (timers)
        {
            timers.push(timer);
        }
        return timer;
    }
}
