package com.sec.android.sCloudRelayData.data;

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

public class Cryption
{
    // Text written by encode starts with this mark (AES-GCM); text without it was written as triple DES in ECB mode.
    private static final String GCM_MARK = "gcm:";
    private static final int GCM_IV_LENGTH = 12;
    private static final int GCM_TAG_BITS = 128;
    // createKey writes 64 hex digits (32 bytes); keys stored before it were decimal digits, at most 58 of them.
    private static final int HEX_KEY_LENGTH = 64;

    public static String encode(String keyText, String plainText)
            throws InvalidKeyException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeySpecException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException {

        byte iv[] = new byte[GCM_IV_LENGTH];
        new SecureRandom().nextBytes(iv);

        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes(keyText), "AES"), new GCMParameterSpec(GCM_TAG_BITS, iv));
        byte encrypted[] = cipher.doFinal(plainText.getBytes());
        String encodedString = GCM_MARK + Base64.encodeToString(ByteBuffer.allocate(iv.length + encrypted.length).put(iv).put(encrypted).array(), Base64.DEFAULT);

        return encodedString;
    }

    public static String decode(String keyText, String encodedText)
            throws InvalidKeyException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeySpecException,
            NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException {

        if (encodedText.startsWith(GCM_MARK)) {
            byte data[] = Base64.decode(encodedText.substring(GCM_MARK.length()), Base64.DEFAULT);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes(keyText), "AES"), new GCMParameterSpec(GCM_TAG_BITS, data, 0, GCM_IV_LENGTH));
            return new String(cipher.doFinal(data, GCM_IV_LENGTH, data.length - GCM_IV_LENGTH));
        }
        DESedeKeySpec keySpec = new DESedeKeySpec(keyBytes(keyText));
        SecretKeyFactory kf = SecretKeyFactory.getInstance("DESede");
        SecretKey ky = kf.generateSecret(keySpec);

        Cipher cipher = Cipher.getInstance("DESede");
        cipher.init(Cipher.DECRYPT_MODE, ky);
        byte[] b64Decode = Base64.decode(encodedText, Base64.DEFAULT);

        byte output[] = cipher.doFinal(b64Decode);
        String decodedString = new String(output);
        return decodedString;
    }

    // A key from createKey is read byte for byte. A key stored before it is read as before, as one hex
    // number whose first 24 bytes are the key, so the values it encrypted still decrypt.
    private static byte[] keyBytes(String keyText) {
        if (keyText.length() != HEX_KEY_LENGTH) {
            return Arrays.copyOf(new BigInteger(keyText, 16).toByteArray(), 24);
        }
        byte keyArray[] = new byte[HEX_KEY_LENGTH / 2];
        for (int i = 0; i < keyArray.length; i++) {
            keyArray[i] = (byte) Integer.parseInt(keyText.substring(i * 2, i * 2 + 2), 16);
        }
        return keyArray;
    }

    // Returns the generated key as 64 hex digits, which encode/decode read byte for byte.
    public static String createKey() {
        KeyGenerator keygen;
        try {
            keygen = KeyGenerator.getInstance("AES");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
        keygen.init(256);
        SecretKey myDesKey = keygen.generateKey();
        BigInteger bi = new BigInteger(1, myDesKey.getEncoded());
        return String.format("%064x", bi);
    }
}
