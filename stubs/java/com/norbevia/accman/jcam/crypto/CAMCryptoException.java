/*
 * Stand-in for the vendor sign-in service's CAMCryptoException: the checked exception of its
 * crypto calls (signing, checking, encrypting, sockets).
 */
package com.norbevia.accman.jcam.crypto;

/**
 * A crypto operation failed.
 */
public class CAMCryptoException extends Exception {

    private static final long serialVersionUID = 1L;

    public CAMCryptoException(final String message) {
        super(message);
    }

    public CAMCryptoException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
