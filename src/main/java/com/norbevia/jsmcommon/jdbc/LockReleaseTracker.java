package com.norbevia.jsmcommon.jdbc;

import com.norbevia.jsmcommon.jdbc.props.JDBCConnectionProperties;

/**
 * helper class to encapsulate information about the LockReleaseTracker
 * 
 * 
 */
abstract class LockReleaseTracker {

    /**
     * flag to decide whether the connection keeps track of open locks
     */
    public static boolean useTracker = false;

    /**
     * Initializes the options of LockReleaseTracker from the Connection Properties
     * 
     */
    static void setUseTracker(JDBCConnectionProperties props) {
        // Static, so the pool constructed most recently decides the flag for every pool in the
        // process.
        useTracker = props.getUseTracker();
    }
}
