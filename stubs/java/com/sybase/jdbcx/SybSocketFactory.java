/*
 * Stand-in for the Sybase JDBC driver's SybSocketFactory: the interface the driver calls to open
 * its connections through an application-supplied socket factory.
 */
package com.sybase.jdbcx;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Properties;

/**
 * Opens the sockets of a driver connection.
 */
public interface SybSocketFactory {

    /**
     * Returns a socket connected to the host and port; props are the connection's properties.
     */
    Socket createSocket(String host, int port, Properties props)
            throws IOException, UnknownHostException;
}
