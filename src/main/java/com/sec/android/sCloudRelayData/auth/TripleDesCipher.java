/*
 * Encrypts strings with AES-GCM under a key string and decrypts both that format and triple DES
 * text, choosing by the text's prefix. encrypt draws a fresh IV on each call and puts it in front
 * of the ciphertext and tag, all Base64-encoded after the mark; decrypt splits them apart again.
 * keyBytes turns the key string into raw bytes for either cipher, and generateKey produces the
 * 64-digit form that keyBytes reads byte for byte.
 */
package com.sec.android.sCloudRelayData.auth;

import android.util.Base64;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class TripleDesCipher {
    // Text written by encrypt starts with this mark (AES-GCM); text without it was written as triple DES in ECB mode.
    private static final String GCM_MARK = "gcm:";
    private static final int GCM_IV_LENGTH = 12;
    private static final int GCM_TAG_BITS = 128;
    // generateKey writes 64 hex digits (32 bytes); keys stored before it were decimal digits, at most 58 of them.
    private static final int HEX_KEY_LENGTH = 64;

    public static String encrypt(String key, String text)
            throws InvalidKeyException, NoSuchAlgorithmException, InvalidAlgorithmParameterException,
                InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] iv = new byte[GCM_IV_LENGTH];
        // A new random IV per call makes equal texts encrypt differently; GCM requires that an IV
        // never repeats under the same key.
        new SecureRandom().nextBytes(iv);

        Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes(key), "AES"), new GCMParameterSpec(GCM_TAG_BITS, iv));
        // Uses the platform default charset, matching decrypt's new String(...) when it rebuilds
        // the text.
        byte[] encKeyData = c.doFinal(text.getBytes());

        // Before Base64: 12 IV bytes, then the ciphertext with the 16-byte tag appended, so a
        // 5-byte text yields 12 + 5 + 16 = 33 bytes.
        return GCM_MARK + Base64.encodeToString(ByteBuffer.allocate(iv.length + encKeyData.length).put(iv).put(encKeyData).array(), 0);
    }

    public static String decrypt(String key, String text)
            throws InvalidKeyException, NoSuchAlgorithmException, InvalidAlgorithmParameterException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        if (text.startsWith(GCM_MARK)) {
            byte[] data = Base64.decode(text.substring(GCM_MARK.length()), 0);
            Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
            // The first 12 decoded bytes are the IV and the rest is ciphertext plus tag; a wrong
            // key or altered text fails the tag check and throws AEADBadTagException, a
            // BadPaddingException.
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes(key), "AES"), new GCMParameterSpec(GCM_TAG_BITS, data, 0, GCM_IV_LENGTH));
            return new String(c.doFinal(data, GCM_IV_LENGTH, data.length - GCM_IV_LENGTH));
        }
        // DESedeKeySpec takes the first 24 key bytes, so a 32-byte key from the hex path also
        // works here.
        DESedeKeySpec dks = new DESedeKeySpec(keyBytes(key));
        SecretKey key1 = SecretKeyFactory.getInstance("DESede").generateSecret(dks);
        Cipher c = Cipher.getInstance("DESede");
        c.init(Cipher.DECRYPT_MODE, key1);
        byte[] decKeyData = c.doFinal(Base64.decode(text, 0));
        return new String(decKeyData);
    }

    // A key from generateKey is read byte for byte. A key stored before it is read as before, as one hex
    // number whose first 24 bytes are the key, so the values it encrypted still decrypt.
    private static byte[] keyBytes(String key) {
        if (key.length() != HEX_KEY_LENGTH) {
            // Example: "ff" parses to 255, whose toByteArray is {0x00, 0xff} because of the sign
            // byte; copyOf then zero-pads to 24 bytes. Used with AES, such a key gives AES-192.
            return Arrays.copyOf(new BigInteger(key, 16).toByteArray(), 24);
        }
        // Two hex digits per byte, so "0a1f..." gives 0x0a, 0x1f, ... and 32 bytes in total, an
        // AES-256 key.
        byte[] keyArray = new byte[HEX_KEY_LENGTH / 2];
        for (int i = 0; i < keyArray.length; i++) {
            keyArray[i] = (byte) Integer.parseInt(key.substring(i * 2, i * 2 + 2), 16);
        }
        return keyArray;
    }

    public static String generateKey() {
        KeyGenerator keyGenerator = null;
        try {
            keyGenerator = KeyGenerator.getInstance("AES");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // Callers get null when no AES key generator is available.
            return null;
        }
        keyGenerator.init(256);
        SecretKey secretKey = keyGenerator.generateKey();

        // Reading the bytes as unsigned and padding with %064x always gives exactly 64 digits,
        // even with leading zero bytes, so keyBytes takes the byte-for-byte path.
        BigInteger b = new BigInteger(1, secretKey.getEncoded());
        return String.format("%064x", b);
    }
}
