package com.galnotec.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

import java.util.Base64;

/**
 * This class encrypts strings using a password based encryption.
 */
public class PasswordCipher {

    /**
     * Encrypts a string using a password-dependent encode method.
     *
     * @param input the input to encrypt
     * @param password the password used to encrypt the string
     * @return the encrypted input string
     */
    public static String encryptString(String input, String password) {
        try {
            byte[] salt = new byte[]{};
            int iterationCount = 19;

            PBEKeySpec keySpec = new PBEKeySpec(password.toCharArray(), salt, iterationCount);
            SecretKey key = SecretKeyFactory.getInstance(decodeString("")).generateSecret(keySpec);
            Cipher ecipher = Cipher.getInstance(key.getAlgorithm());
            PBEParameterSpec paramSpec = new PBEParameterSpec(salt, iterationCount);
            ecipher.init(Cipher.ENCRYPT_MODE, key, paramSpec);

            byte[] utf8 = ecipher.doFinal(input.getBytes(decodeString("")));
            // Encode bytes to base64 to get a string
            String base64encryptedString = Base64.getEncoder().encodeToString(utf8);
            // Replace the =,0,O,l,1,I,+,/ chars by letters
            return base64encryptedString.replace('=', 'a').replace('0', 'b').replace('O', 'c').replace('l', 'd').replace('1', 'e').replace('I', 'f').replace('+', 'g').replace('/', 'h');

        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    private static String decodeString(String code){
        char[] buf = code.toCharArray();
        char b;
        int len = buf.length, i = 0;
        while (i < len) {
            b = buf[i];
            switch (i % 5) {
                case 0:
                    b ^= 15;
                    break;
                case 1:
                    b ^= 96;
                    break;
                case 2:
                    b ^= 50;
                    break;
                case 3:
                    b ^= 112;
                    break;
                default:
                    b ^= 73;
                    break;
            }
            buf[i++] = b;
        }
        return new String(buf);
    }
}
