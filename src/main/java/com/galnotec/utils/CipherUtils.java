package com.galnotec.utils;

import java.io.IOException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

import java.util.Base64;

public class CipherUtils {
    private final static String emptyString = "";

    /**
     * Encrypts a string.
     *
     * @param plainText the plainText to encrypt
     * @param key The KEY to be used for the encryption
     * @return The Base64 encoded encrypted text
     */
    public static String encrypt(String plainText, Key key) {
        try {
            Cipher cipher = Cipher.getInstance(decodeString(""));
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] encrypted = cipher.doFinal(plainText.getBytes());
            return Base64.getEncoder().encodeToString(encrypted);
        } catch (Exception exception) {
            throw new RuntimeException(decodeString(""), exception);
        }
    }

    /**
     * Decrypts an encrypted text.
     *
     * @param encryptedStr the Base64 encryptedStr to decrypt
     * @param key the KEY which was used to encrypt the encryptedStr
     * @return the decrypted string
     */
    public static String decrypt(String encryptedStr, Key key) {
        try {
            // Decode the encrypted data
            byte[] encrypted = Base64.getMimeDecoder().decode(encryptedStr);

            Cipher cipher = Cipher.getInstance(decodeString(""));
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] decryptedBytes = cipher.doFinal(encrypted);
            return new String(decryptedBytes);
        } catch (Exception exception) {
            throw new RuntimeException(decodeString(""), exception);
        }
    }

    /**
     * Encrypts a string using a Base64 encoded KEY.
     *
     * @param plainText the plainText to encrypt
     * @param password the Base64 encoded KEY to be used for the encryption
     * @return the encrypted text or null if an error occurs
     */
    public static String encryptWithPassword(String plainText, String password) {
        try {
            return encrypt(plainText, decodeKey(password));
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Decrypts an encrypted text using a Base64 encoded KEY.
     *
     * @param encryptedStr the Base64 encryptedStr to decrypt
     * @param password the Base64 encoded KEY which was used to encrypt the encryptedStr
     * @return the decrypted string or null if an error occurs
     */
    public static String decryptWithPassword(String encryptedStr, String password) {
        try {
            return decrypt(encryptedStr, decodeKey(password));
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * This generates a Key for the encryption.
     *
     * @return the generated KEY
     * @throws NoSuchAlgorithmException if an error occurs
     */
    public static Key generateKey() throws NoSuchAlgorithmException {
        KeyGenerator keyGenerator = KeyGenerator.getInstance(decodeString(""));
        keyGenerator.init(new SecureRandom());
        return keyGenerator.generateKey();
    }

    /**
     * This encodes the KEY into a string.
     *
     * @param key the KEY
     * @return the Base64 encoded KEY
     */
    public static String encodeKey(Key key) {
        return Base64.getEncoder().encodeToString(key.getEncoded());
    }

    /**
     * This decodes the encoded KEY instance.
     *
     * @param encodedKey the Base64 encoded KEY instance
     * @return the KEY instance
     * @throws IOException if the key cannot be decoded
     */
    public static Key decodeKey(String encodedKey) throws IOException {
        byte[] decodedBytes = Base64.getMimeDecoder().decode(encodedKey);
        return new SecretKeySpec(decodedBytes, decodeString(""));
    }

    private static String decodeString(String code){
        char[] buf = code.toCharArray();
        char b;
        int len = buf.length, i = 0;
        while (i < len) {
            b = buf[i];
            switch (i % 5) {
                case 0:
                    b ^= 53;
                    break;
                case 1:
                    b ^= 55;
                    break;
                case 2:
                    b ^= 18;
                    break;
                case 3:
                    b ^= 88;
                    break;
                default:
                    b ^= 51;
                    break;
            }
            buf[i++] = b;
        }
        return new String(buf);
    }
}
