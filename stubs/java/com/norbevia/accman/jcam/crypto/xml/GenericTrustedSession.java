/*
 * Stand-in for the vendor sign-in service's GenericTrustedSession: checks a trust token (a
 * signature over data for a passport) made with the trust key of this JVM.
 */
package com.norbevia.accman.jcam.crypto.xml;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;

/**
 * Sessions come from {@code CAMFactory.createGenericTrustedSession()}.
 */
public abstract class GenericTrustedSession {

    protected GenericTrustedSession() {
    }

    /**
     * Returns whether the token is the signature of the data for the passport.
     *
     * @param token the signature, Base64 encoded, as text bytes
     * @param data the signed bytes
     * @param passport the passport id the data was signed for; null is taken as ""
     */
    public abstract boolean verifyTrustToken(byte[] token, byte[] data, String passport)
            throws CAMCryptoException;
}
