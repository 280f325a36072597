/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, and carries the
 * ciphertext as uppercase hex text. A static initializer builds one encrypting and one decrypting
 * Cipher from the fixed key and IV, and every call shares those two instances. encrypt takes the
 * UTF-8 bytes through AES_CBC_Encrypt and then byteToHexString, and decrypt reverses this with
 * hexStringTobyte, AES_CBC_Decrypt and a UTF-8 string. Failures are logged through LogUtil and
 * come back as null or empty results instead of exceptions.
 */
package com.zt.reqtool;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Aes 加解密工具
 * default type CBC
 */
public class AesUtil {
    private static final String IV = "YOUR_16B_AES_IV_";
    private static final String KEY = "YOUR_16B_AES_KEY";
    private static final String charset = "utf-8";

    /**
     * Set only by the static block. If that block fails they stay null, and the
     * NullPointerException from doFinal is then caught and logged, so the call returns null.
     */
    private static Cipher encipher;
    private static Cipher decipher;


    static {
        try {
            SecretKeySpec key = new SecretKeySpec(KEY.getBytes(charset), "AES");
            IvParameterSpec iv = new IvParameterSpec(IV.getBytes());
            encipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            decipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            encipher.init(Cipher.ENCRYPT_MODE, key, iv);
            decipher.init(Cipher.DECRYPT_MODE, key, iv);

        } catch (Exception e) {
            LogUtil.error(e);
        }
    }


    /**
     * encryt plain string
     *
     * @param content
     */
    public static String encrypt(String content) {
        if (content == null) return null;

        // Starts empty so that an encoding failure yields an empty string. A cipher failure
        // returns null from AES_CBC_Encrypt and therefore null from byteToHexString.
        byte[] cipherBytes = new byte[0];
        try {
            cipherBytes = AES_CBC_Encrypt(content.getBytes(charset));
        } catch (UnsupportedEncodingException e) {
            LogUtil.error(e);
        }
        return byteToHexString(cipherBytes);
    }

    /**
     * decrypt secret string
     *
     * @param content
     */
    public static String decrypt(String content) {
        if (content == null) return null;

        try {
            // Odd-length hex gives null, which AES_CBC_Decrypt passes through, so decrypt returns
            // null.
            byte[] plaint = AES_CBC_Decrypt(hexStringTobyte(content));
            if (plaint != null) {
                return new String(plaint, charset);
            }
        } catch (UnsupportedEncodingException e) {
            LogUtil.error(e);
        }

        return null;
    }

    public static byte[] AES_CBC_Decrypt(byte[] bytes) {
        if (bytes == null) return null;

        try {
            return decipher.doFinal(bytes);
        } catch (Exception e) {
            LogUtil.error("AesUtil.decrypt error : " + e.getMessage(), e);
        }

        return null;
    }

    public static String byteToHexString(byte[] buffer) {
        if (buffer == null) return null;

        StringBuilder builder = new StringBuilder();
        String tmp;
        try {
            for (int i = 0; i < buffer.length; i++) {
                // Masking with 0xFF maps a signed byte to 0..255, so byte -1 becomes 255 and gives
                // "ff". A single digit such as 0x0A gives "a", which is padded to "0a" and
                // upper-cased to "0A" at the end.
                tmp = Integer.toHexString(0xFF & buffer[i]);
                if (tmp.length() == 1) {
                    builder.append("0").append(tmp);
                } else {
                    builder.append(tmp);
                }

            }
        } catch (Exception e) {
            LogUtil.error("AesUtil.byteToHexString error : " + e.getMessage(), e);
        }

        return builder.toString().toUpperCase();
    }

    public static byte[] hexStringTobyte(String hex) {
        if (hex == null) return null;

        int len = hex.length();
        if (len % 2 == 1) return null;

        byte[] result = new byte[(len / 2)];
        try {
            for (int i = 0; i != len / 2; ++i) {
                // Each pair parses to 0..255 and the cast wraps it, so "FF" gives 255 and then -1.
                // A non-hex pair throws, is logged, and leaves the remaining bytes as zero.
                result[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
        } catch (Exception e) {
            LogUtil.error("AesUtil.hexStringTobyte error : " + e.getMessage(), e);
        }

        return result;
    }

    private static byte[] AES_CBC_Encrypt(byte[] plain) {
        if (plain == null) return null;

        try {
            return encipher.doFinal(plain);
        } catch (Exception e) {
            LogUtil.error("AesUtil.encrypt error : " + e.getMessage(), e);
        }

        return null;
    }

}
