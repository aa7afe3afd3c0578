package com.zalvino.lib.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding 加解密字符串，密文为 Base64（不换行）。
 * 密钥与向量是占位值，发布前替换为自己的 16 字节密钥。
 */
public class AESCipherUtil {

    private static final String AES_KEY = "YOUR_AES_KEY_16B";
    private static final String AES_IV = "1111111111111111";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    public static String encrypt(String plainText) throws Exception {
        byte[] encrypted = getCipher(Cipher.ENCRYPT_MODE)
                .doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    /**
     * 密文为空或不是本类加密的内容时抛出异常
     */
    public static String decrypt(String encryptedText) throws Exception {
        byte[] decrypted = getCipher(Cipher.DECRYPT_MODE)
                .doFinal(Base64.decode(encryptedText, Base64.NO_WRAP));
        return new String(decrypted, StandardCharsets.UTF_8);
    }

    private static Cipher getCipher(int mode) throws Exception {
        SecretKeySpec keySpec = new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(AES_IV.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, keySpec, ivSpec);
        return cipher;
    }
}
