/*
 * Each call derives the AES-CBC key anew as the SHA-256 digest of the passphrase, so both sides
 * need only share that passphrase. encrypt puts a fresh random IV in front of the cipher text.
 * decrypt takes the first 16 bytes back off as the IV and decrypts the rest.
 */
package com.ibm.command.client;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

// AES cipher keyed by a passphrase, for the arguments sent to the server and the
// passwords in the connection files: Base64 of a random IV followed by the cipher text.
public class Utils {

    private static final int IV_LENGTH = 16;

    private final String passphrase;

    public Utils(String passphrase) {
        this.passphrase = passphrase;
    }

    private Cipher cipher(int mode, byte[] iv) throws GeneralSecurityException {
        // SHA-256 gives 32 bytes, so the cipher runs as AES-256 whatever the passphrase length.
        byte[] key = MessageDigest.getInstance("SHA-256").digest(passphrase.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    public String encrypt(String text) throws GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH];
        // With a new IV on every call, the same text encrypts differently each time.
        new SecureRandom().nextBytes(iv);
        byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] all = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
        System.arraycopy(encrypted, 0, all, IV_LENGTH, encrypted.length);
        return Base64.getEncoder().encodeToString(all);
    }

    public String decrypt(String text) throws GeneralSecurityException {
        byte[] all = Base64.getDecoder().decode(text);
        byte[] iv = Arrays.copyOf(all, IV_LENGTH);
        // A different passphrase or altered text normally fails the PKCS5 padding check and throws
        // a GeneralSecurityException.
        byte[] plain = cipher(Cipher.DECRYPT_MODE, iv).doFinal(all, IV_LENGTH, all.length - IV_LENGTH);
        return new String(plain, StandardCharsets.UTF_8);
    }
}
