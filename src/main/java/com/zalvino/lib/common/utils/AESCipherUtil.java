/*
 * Encrypts and decrypts strings with AES in CBC mode, using a random 128-bit key that each install
 * creates once and keeps in private SharedPreferences. encrypt draws a fresh 16-byte IV, puts it
 * in front of the ciphertext and Base64-encodes the pair; decrypt splits that layout apart again.
 * Both build their Cipher through getCipher, which reads the key, or creates it, through getKey.
 * So init must have stored the application context before the first call.
 */
package com.zalvino.lib.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding 加解密字符串，密文为 Base64（不换行）：每次加密用新的随机向量，放在密文前面。
 * 密钥在首次使用时随机生成，只存在本应用的私有配置里（清单不允许备份），每次安装各不相同。
 */
public class AESCipherUtil {

    /**
     * One string names both the preferences file and the single entry inside it that holds the
     * Base64 key.
     */
    private static final String KEY_PREFS = "aes_cipher_key";
    /**
     * Equals the AES block size; decrypt depends on the first 16 decoded bytes being the IV.
     */
    private static final int IV_LENGTH = 16;
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private static Context sContext;

    /**
     * 在 Application.onCreate 中、第一次加解密之前调用
     */
    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static String encrypt(String plainText) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        byte[] encrypted = getCipher(Cipher.ENCRYPT_MODE, new IvParameterSpec(iv))
                .doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        // Layout example: a 5-byte plaintext pads to one 16-byte block, so the result is 16 IV
        // bytes plus 16 cipher bytes, which is 32 bytes or 44 Base64 characters.
        byte[] ivAndEncrypted = new byte[IV_LENGTH + encrypted.length];
        System.arraycopy(iv, 0, ivAndEncrypted, 0, IV_LENGTH);
        System.arraycopy(encrypted, 0, ivAndEncrypted, IV_LENGTH, encrypted.length);
        return Base64.encodeToString(ivAndEncrypted, Base64.NO_WRAP);
    }

    /**
     * 密文为空或不是本类加密的内容时抛出异常
     */
    public static String decrypt(String encryptedText) throws Exception {
        byte[] ivAndEncrypted = Base64.decode(encryptedText, Base64.NO_WRAP);
        // The IV comes from bytes 0 to 15, and only the rest goes to doFinal, which mirrors
        // encrypt; a wrong key or changed data usually fails the padding check and throws.
        byte[] decrypted = getCipher(Cipher.DECRYPT_MODE, new IvParameterSpec(ivAndEncrypted, 0, IV_LENGTH))
                .doFinal(ivAndEncrypted, IV_LENGTH, ivAndEncrypted.length - IV_LENGTH);
        return new String(decrypted, StandardCharsets.UTF_8);
    }

    private static Cipher getCipher(int mode, IvParameterSpec ivSpec) throws Exception {
        SecretKeySpec keySpec = new SecretKeySpec(getKey(), "AES");
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, keySpec, ivSpec);
        return cipher;
    }

    /**
     * synchronized so that two first calls on different threads cannot each create and store a
     * different key; commit writes at once, so the key is saved before any ciphertext depends on
     * it.
     */
    private static synchronized byte[] getKey() {
        SharedPreferences prefs = sContext.getSharedPreferences(KEY_PREFS, Context.MODE_PRIVATE);
        String key = prefs.getString(KEY_PREFS, null);
        if (key == null) {
            byte[] keyBytes = new byte[16];
            new SecureRandom().nextBytes(keyBytes);
            key = Base64.encodeToString(keyBytes, Base64.NO_WRAP);
            prefs.edit().putString(KEY_PREFS, key).commit();
        }
        return Base64.decode(key, Base64.NO_WRAP);
    }
}
