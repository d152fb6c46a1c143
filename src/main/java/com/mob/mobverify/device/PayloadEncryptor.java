/*
 * Builds an encrypted Base64 payload from a string. A fresh 16-byte key is drawn from
 * SecureRandom, the key itself is RSA-encoded with the fixed modulus and exponent, and the UTF-8
 * text is AES-encoded with that key. The result is a length-prefixed frame: a 4-byte big-endian
 * length and the RSA block, then a 4-byte length and the AES block, all Base64-encoded without
 * line breaks.
 */
package com.mob.mobverify.device;

import android.util.Base64;

import com.mob.tools.utils.Data;
import com.mob.tools.utils.MobRSA;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Random;

/**
 * @Description payload 加密类
 */
public class PayloadEncryptor {

    public static Random rManager = new SecureRandom();
    public static MobRSA rsa = new MobRSA(1024);
    public static BigInteger modulus = new BigInteger("d008219b14c84872559aaf9e69d1348175289c186912da64b2393bab376bb0d6b471220cb29cbc9875b148b593eb9d7c4c359549a1aff22f6de9d18d22f0b6cb", 16);
    public static BigInteger exponent = new BigInteger("1f228b2b8fbb7317674db20bab1d4b0f0ddb3e1f3a93177f1821c026ffd7c6b782be720a308ab69bf6c631c3c0c4d68bf9d92ddaaf712a032d591ba1c296df13332a23e37b281e5fd9b93ab016dd3efc5de45e264ed692ac63ac40013f507cd272b7aeeb85be9fe2f31f11b8c55d904b5331932c70c7cf3f2b05cb802f6b89a7", 16);

    public static String encrypt(String content) throws Throwable {
        return encryptWithKey(generateSeed(), content);
    }

    /**
     * encrypt always supplies the 16 bytes from generateSeed. A caller passing its own key sets
     * both the RSA input and the AES key.
     */
    public static String encryptWithKey(byte[] key, String content) throws Throwable {
        byte[] dataBytes = content.getBytes("utf-8");
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(output);

        byte[] keyBytes = rsa.encode(key, modulus, exponent);
        // Each block is preceded by its own length, so the two variable-size blocks can be split
        // apart again. The RSA-encoded key always comes first.
        dos.writeInt(keyBytes.length);
        dos.write(keyBytes);

        byte[] bytes = Data.AES128Encode(key, dataBytes);
        dos.writeInt(bytes.length);
        dos.write(bytes);

        dos.flush();
        dos.close();
        byte[] payloadBytes = output.toByteArray();
        String payload = Base64.encodeToString(payloadBytes, Base64.NO_WRAP);

        return payload;
    }

    public static byte[] generateSeed() throws Throwable {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(output);

        // Each writeLong adds 8 big-endian bytes, so two calls give a 16-byte, 128-bit key.
        long n = rManager.nextLong();
        dos.writeLong(n);
        n = rManager.nextLong();
        dos.writeLong(n);

        dos.flush();
        dos.close();

        return output.toByteArray();
    }

}
