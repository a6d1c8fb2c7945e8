/*
 * Stand-in for the vendor sign-in service's SystemProtectionSession: encrypts and decrypts data
 * with a JDK cipher (AES-GCM) under a key of this JVM.
 */
package com.norbevia.accman.jcam.crypto;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Encrypts with AES-GCM; the output is a random 12-byte IV followed by the ciphertext and its
 * authentication tag, so a changed or truncated input fails to decrypt. The key is made once per
 * JVM and kept only in memory: data encrypted in one run cannot be decrypted in the next.
 */
public class SystemProtectionSession {

    private static final String TRANSFORMATION = "AES/GCM/NoPadding";

    private static final int IV_LENGTH = 12;

    private static final int TAG_BITS = 128;

    private static SecretKey s_key;

    private final SecretKey m_key;

    private final SecureRandom m_random = new SecureRandom();

    public SystemProtectionSession() throws CAMCryptoException {
        try {
            m_key = key();
            Cipher.getInstance(TRANSFORMATION);
        } catch (final GeneralSecurityException e) {
            throw new CAMCryptoException("Cannot set up data protection: " + e.getMessage(), e);
        }
    }

    public byte[] encryptData(final byte[] data) throws CAMCryptoException {
        try {
            final byte[] iv = new byte[IV_LENGTH];
            m_random.nextBytes(iv);
            final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, m_key, new GCMParameterSpec(TAG_BITS, iv));
            final byte[] sealed = cipher.doFinal(data);
            final byte[] result = new byte[IV_LENGTH + sealed.length];
            System.arraycopy(iv, 0, result, 0, IV_LENGTH);
            System.arraycopy(sealed, 0, result, IV_LENGTH, sealed.length);
            return result;
        } catch (final GeneralSecurityException e) {
            throw new CAMCryptoException("Cannot encrypt the data: " + e.getMessage(), e);
        }
    }

    public byte[] decryptData(final byte[] data) throws CAMCryptoException {
        if (data == null || data.length < IV_LENGTH) {
            throw new CAMCryptoException("The data is too short to have been encrypted");
        }
        try {
            final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, m_key, new GCMParameterSpec(TAG_BITS, data, 0, IV_LENGTH));
            return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        } catch (final GeneralSecurityException e) {
            throw new CAMCryptoException("Cannot decrypt the data: " + e.getMessage(), e);
        }
    }

    private static synchronized SecretKey key() throws GeneralSecurityException {
        if (s_key == null) {
            final KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(128);
            s_key = generator.generateKey();
        }
        return s_key;
    }
}
