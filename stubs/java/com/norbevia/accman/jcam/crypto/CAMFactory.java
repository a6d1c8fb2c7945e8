/*
 * Stand-in for the vendor sign-in service's CAMFactory: entry point that hands out the trusted
 * sessions of this package and opens sockets, once initialized with a caller's service ID.
 */
package com.norbevia.accman.jcam.crypto;

import com.norbevia.accman.jcam.crypto.xml.GenericTrustedSession;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.InputSource;

/**
 * {@link #initialize(byte[])} takes an initialize document naming the caller's service,
 * {@code <initializeDocument><serviceID>ID</serviceID></initializeDocument>}; sessions and sockets
 * are handed out between it and {@link #terminate()}.
 */
public class CAMFactory {

    private static final String TOKEN_PURPOSE = "token";

    /**
     * The caller's service ID; null before initialize and after terminate.
     */
    private String m_serviceID;

    public CAMFactory() {
    }

    /**
     * Reads the caller's service ID from the initialize document.
     *
     * @throws CAMCryptoException when the document is not XML or names no service
     */
    public synchronized void initialize(final byte[] initializeDocument) throws CAMCryptoException {
        if (initializeDocument == null) {
            throw new CAMCryptoException("No initialize document");
        }
        final Document document;
        try {
            final SAXReader reader = new SAXReader();
            reader.setEntityResolver((publicId, systemId) ->
                    new InputSource(new StringReader("")));
            document = reader.read(new ByteArrayInputStream(initializeDocument));
        } catch (final DocumentException e) {
            throw new CAMCryptoException("The initialize document is not XML: " + e.getMessage(), e);
        }
        final Element serviceID = document.getRootElement().element("serviceID");
        final String id = (serviceID == null) ? "" : serviceID.getTextTrim();
        if (id.length() == 0) {
            throw new CAMCryptoException("The initialize document names no serviceID");
        }
        m_serviceID = id;
    }

    public TrustedRequestSession createTrustedSession() throws CAMCryptoException {
        checkInitialized();
        return new TrustedRequestSession();
    }

    public GenericTrustedSession createGenericTrustedSession() throws CAMCryptoException {
        checkInitialized();
        return new TokenSession();
    }

    /**
     * Opens a socket connected to the host and port. The stand-in has no transport security of
     * its own: the socket is plain whatever {@code secure} asks for.
     */
    public Socket createSocket(final String host, final int port, final boolean secure)
            throws CAMCryptoException, IOException {
        checkInitialized();
        return new Socket(host, port);
    }

    /**
     * Ends this factory's initialization; sessions already handed out keep working.
     */
    public synchronized void terminate() {
        m_serviceID = null;
    }

    private synchronized void checkInitialized() throws CAMCryptoException {
        if (m_serviceID == null) {
            throw new CAMCryptoException("The factory is not initialized");
        }
    }

    /**
     * A token is the MAC, under the trust key, of the passport id and the data.
     */
    private static final class TokenSession extends GenericTrustedSession {

        public boolean verifyTrustToken(final byte[] token, final byte[] data,
                final String passport) throws CAMCryptoException {
            if (token == null || data == null) {
                return false;
            }
            final byte[] given;
            try {
                given = Base64.getMimeDecoder().decode(token);
            } catch (final IllegalArgumentException e) {
                return false;
            }
            final String id = (passport == null) ? "" : passport;
            final byte[] expected =
                TrustKey.mac(TOKEN_PURPOSE, id.getBytes(StandardCharsets.UTF_8), data);
            return MessageDigest.isEqual(given, expected);
        }
    }
}
