package com.norbevia.jsmcommon.util;

import com.norbevia.accman.jcam.crypto.TrustedRequestSession;

/**
 * A slot of the ConnectionPool: the trusted request session kept at one position of the pool.
 * Whoever gets it from ConnectionPool.getSession() must call release() when done, which frees the
 * position for the next caller; the session itself stays in the pool.
 */
public class TrustedSession {

    private final TrustedRequestSession m_session;

    private final int m_position;

    TrustedSession(TrustedRequestSession trs, int position) {
        m_session = trs;
        m_position = position;
    }

    public TrustedRequestSession getTrustedRequestSession() {
        return m_session;
    }

    /**
     * Gives the slot back to the pool.
     */
    public void release() {
        ConnectionPool.getInstance().release(m_position);
    }
}
