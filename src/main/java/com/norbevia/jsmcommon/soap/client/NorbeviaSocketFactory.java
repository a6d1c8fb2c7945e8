package com.norbevia.jsmcommon.soap.client;

import com.norbevia.accman.jcam.crypto.CAMFactory;

import java.net.Socket;
import java.util.Hashtable;

import org.apache.axis.components.net.BooleanHolder;
import org.apache.axis.components.net.SecureSocketFactory;

/**
 * Axis builds this with a Hashtable of attributes, which are ignored. otherHeaders and useFullURL
 * are never read or changed.
 */
public class NorbeviaSocketFactory implements SecureSocketFactory {

    /**
     * Constructor to allow us to be instantiated.
     *
     * @param attributes
     */
    public NorbeviaSocketFactory(Hashtable attributes) {
    }

   /**
    * Creates a socket that is connected to the given host and port.
    *
    * @param host The server hostname to connect to.
    * @param port The port number to connect on at the server.
    * @param otherHeaders Out parameter of any other headers to place in the HTTP connect string.
    * @param useFullURL This is a dummy.
    */
    public Socket create(String host,
                         int port,
                         StringBuffer otherHeaders,
                         BooleanHolder useFullURL) throws Exception {
        // A new CAMFactory is built and initialized on every call, so nothing is shared between
        // sockets.
        CAMFactory cf = new CAMFactory();
        cf.initialize("<initializeDocument><serviceID>SDS</serviceID></initializeDocument>".getBytes());
        return cf.createSocket(host,port,true);
    }
}
