package com.sec.android.sCloudRelayData.data;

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

public class Cryption
{
    public static String encode(String keyText, String plainText)
            throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException {

        byte keyArray[] = new BigInteger(keyText, 16).toByteArray();
        DESedeKeySpec ks = new DESedeKeySpec(keyArray);
        SecretKeyFactory kf = SecretKeyFactory.getInstance("DESede");
        SecretKey ky = kf.generateSecret(ks);

        Cipher cipher = Cipher.getInstance("DESede");
        cipher.init(Cipher.ENCRYPT_MODE, ky);
        String encodedString = Base64.encodeToString(cipher.doFinal(plainText.getBytes()), Base64.DEFAULT);

        return encodedString;
    }

    public static String decode(String keyText, String encodedText)
            throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
            NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException {

        byte keyArray[] = new BigInteger(keyText, 16).toByteArray();
        DESedeKeySpec keySpec = new DESedeKeySpec(keyArray);
        SecretKeyFactory kf = SecretKeyFactory.getInstance("DESede");
        SecretKey ky = kf.generateSecret(keySpec);

        Cipher cipher = Cipher.getInstance("DESede");
        cipher.init(Cipher.DECRYPT_MODE, ky);
        byte[] b64Decode = Base64.decode(encodedText, Base64.DEFAULT);

        byte output[] = cipher.doFinal(b64Decode);
        String decodedString = new String(output);
        return decodedString;
    }

    // Returns the generated key as a decimal string; encode/decode read the stored string as hex.
    public static String createKey() {
        KeyGenerator keygen;
        try {
            keygen = KeyGenerator.getInstance("DESede");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
        keygen.init(168);
        SecretKey myDesKey = keygen.generateKey();
        BigInteger bi = new BigInteger(1, myDesKey.getEncoded());
        return bi.toString();
    }
}
