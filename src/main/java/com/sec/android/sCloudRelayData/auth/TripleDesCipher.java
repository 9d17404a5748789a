package com.sec.android.sCloudRelayData.auth;

import android.util.Base64;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class TripleDesCipher {
    public static String encrypt(String key, String text)
            throws InvalidKeyException, NoSuchAlgorithmException,
                InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] keyArray = new BigInteger(key, 16).toByteArray();

        DESedeKeySpec dks = new DESedeKeySpec(keyArray);
        SecretKey key1 = SecretKeyFactory.getInstance("DESede").generateSecret(dks);
        Cipher c = Cipher.getInstance("DESede");
        c.init(Cipher.ENCRYPT_MODE, key1);
        byte[] encKeyData = c.doFinal(text.getBytes());

        return Base64.encodeToString(encKeyData, 0);
    }

    public static String decrypt(String key, String text)
            throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        byte[] keyArray = new BigInteger(key, 16).toByteArray();
        DESedeKeySpec dks = new DESedeKeySpec(keyArray);
        SecretKey key1 = SecretKeyFactory.getInstance("DESede").generateSecret(dks);
        Cipher c = Cipher.getInstance("DESede");
        c.init(Cipher.DECRYPT_MODE, key1);
        byte[] decKeyData = c.doFinal(Base64.decode(text, 0));
        return new String(decKeyData);
    }

    public static String generateKey() {
        KeyGenerator keyGenerator = null;
        try {
            keyGenerator = KeyGenerator.getInstance("DESede");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
        keyGenerator.init(168);
        SecretKey secretKey = keyGenerator.generateKey();

        BigInteger b = new BigInteger(1, secretKey.getEncoded());
        return b.toString();
    }
}
