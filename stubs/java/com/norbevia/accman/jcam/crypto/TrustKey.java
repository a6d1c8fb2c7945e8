/*
 * Stand-in for the vendor sign-in service's trust key: the HMAC key with which the crypto
 * stand-ins of this package sign and check messages and tokens.
 */
package com.norbevia.accman.jcam.crypto;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;

/**
 * One HMAC-SHA256 key per JVM, made on first use and never handed out. Only what was signed in
 * this JVM checks as trusted: the stand-in has no key store shared between processes.
 */
final class TrustKey {

    private static final String ALGORITHM = "HmacSHA256";

    private static SecretKey s_key;

    private TrustKey() {
    }

    /**
     * The MAC of the purpose and the parts, each length-prefixed so that no two different inputs
     * give the same bytes to sign.
     */
    static byte[] mac(final String purpose, final byte[]... parts) throws CAMCryptoException {
        try {
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            final DataOutputStream out = new DataOutputStream(bytes);
            out.writeUTF(purpose);
            for (final byte[] part : parts) {
                out.writeInt(part.length);
                out.write(part);
            }
            out.flush();
            final Mac mac = Mac.getInstance(ALGORITHM);
            mac.init(key());
            return mac.doFinal(bytes.toByteArray());
        } catch (final GeneralSecurityException e) {
            throw new CAMCryptoException("Cannot compute the trust signature: " + e.getMessage(), e);
        } catch (final IOException e) {
            throw new CAMCryptoException("Cannot compute the trust signature: " + e.getMessage(), e);
        }
    }

    private static synchronized SecretKey key() throws GeneralSecurityException {
        if (s_key == null) {
            s_key = KeyGenerator.getInstance(ALGORITHM).generateKey();
        }
        return s_key;
    }
}
