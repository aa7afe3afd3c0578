/*
 * Generates 1024-bit RSA key pairs as hex strings and uses them to encrypt and decrypt UTF-8 text
 * with RSA/ECB/PKCS1Padding. Every operation rebuilds its key from the hex modulus and exponent
 * through BinaryHelper and KeyFactory, so keys travel only as text. The plain variants split data
 * into 117-byte plaintext blocks and 128-byte ciphertext blocks, the short variants make one
 * doFinal call, and the hex variants wrap either kind with BinaryHelper encoding. Most methods
 * report failure by returning null and putting the exception message in tagMessage[0], so the
 * caller must supply an array with at least one slot.
 */
package com.xw.ext.http.retrofit.api.rsa;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

public class SecurityRSA {

    /*
     * 随机生成RSA公钥和私钥16进制文本
     * return tagMessage[0]非空：出现异常
     */
    public static SecurityRSAKey rendKey(String[] tagMessage) {
        // Cleared first so that a message left from an earlier call is not read as a failure; the
        // array needs at least one slot, or this line throws outside the try.
        tagMessage[0] = null;
        try {
            KeyPairGenerator keyPairGenerator = KeyPairGenerator
                    .getInstance("RSA");
            keyPairGenerator.initialize(1024);
            KeyPair keyPair = keyPairGenerator.generateKeyPair();
            SecurityRSAKey rsaKey = new SecurityRSAKey();

            RSAPublicKey keyPublic = (RSAPublicKey) keyPair.getPublic();
            // toByteArray uses two's complement, so a value whose top bit is set gets a leading
            // zero byte; a 1024-bit modulus becomes 129 bytes, or 258 hex digits, and that zero
            // keeps new BigInteger(bytes) positive when the string is read back.
            rsaKey.keyPublic_Exponent = BinaryHelper.BytesToHexString(
                    keyPublic.getPublicExponent().toByteArray(), true);
            rsaKey.keyPublic_Modulus = BinaryHelper.BytesToHexString(
                    keyPublic.getModulus().toByteArray(), true);

            RSAPrivateKey keyPrivate = (RSAPrivateKey) keyPair.getPrivate();
            rsaKey.keyPrivate_Exponent = BinaryHelper.BytesToHexString(
                    keyPrivate.getPrivateExponent().toByteArray(), true);
            rsaKey.keyPrivate_Modulus = BinaryHelper.BytesToHexString(
                    keyPrivate.getModulus().toByteArray(), true);
            return rsaKey;
        } catch (Exception ex) {
            tagMessage[0] = ex.getMessage();
            return null;
        }
    }

    //--加密-开始--------------------------------------------------------------------------------------------------

    // PKCS1填充分段加密
    public static byte[] encrypt(String encrypt_str,
                                 String kpPublic_Exponent, String kpPublic_Modulus) {
        try {
            // This variant takes no tagMessage, so any failure, including a null argument, shows
            // only as a null return.
            byte[] encrypt_data = encrypt_str.getBytes("utf-8");

            // The bytes are read as a signed big-endian value, so a key whose first hex digit is 8
            // or above needs the leading 00 that rendKey's strings carry; the modulus goes first
            // in RSAPublicKeySpec.
            BigInteger b1 = new BigInteger(
                    BinaryHelper.HexStringToBytes(kpPublic_Modulus));
            BigInteger b2 = new BigInteger(
                    BinaryHelper.HexStringToBytes(kpPublic_Exponent));

            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            RSAPublicKeySpec keySpec = new RSAPublicKeySpec(b1, b2);
            RSAPublicKey publicKey = (RSAPublicKey) keyFactory
                    .generatePublic(keySpec);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);

            // With 1024-bit keys, PKCS#1 v1.5 padding takes 11 of the 128 bytes, which leaves at
            // most 117 plaintext bytes per block.
            int blockSize = 117; // 分段加密的block大小
            // For RSA this is the key size in bytes, 128 here, so the ciphertext of each block
            // fills exactly one outputSize slot.
            int outputSize = cipher.getOutputSize(encrypt_data.length);
            int leavedSize = encrypt_data.length % blockSize; // 记录最后一组分段加密的block大小
            // Ceiling division: 300 bytes leaves 300 % 117 = 66, giving 2 + 1 = 3 blocks, so raw
            // holds 3 × 128 = 384 bytes; empty input gives zero blocks and an empty array.
            int blocksSize = leavedSize != 0 ? encrypt_data.length / blockSize + 1 // 分段个数
                    : encrypt_data.length / blockSize;
            byte[] raw = new byte[outputSize * blocksSize];
            int j = 0;

            // Each pass encrypts a full 117-byte slice, or the remaining tail, into raw at offset
            // j; for 300 bytes the slices are 0–116, 117–233 and 234–299.
            for (int i = 0; encrypt_data.length - i * blockSize > 0; i++) {
                if (encrypt_data.length - i * blockSize > blockSize) {
                    // 当前一次性加密的数据
                    cipher.doFinal(encrypt_data, i * blockSize, blockSize, raw, j);
                } else {
                    // 当前一次性加密的数据
                    cipher.doFinal(encrypt_data, i * blockSize, encrypt_data.length
                            - i * blockSize, raw, j);
                }
                // 下次放在加密内容后
                j += outputSize;
            }

            return raw;
        } catch (Exception ex) {
            return null;
        }
    }

    //--解密-开始--------------------------------------------------------------------------------------------------

    // PKCS1填充分段解密
    public static String decrypt(byte[] encrypt_data,
                                 String kpPrivate_Exponent, String kpPrivate_Modulus,
                                 String[] tagMessage) {
        tagMessage[0] = null;
        try {
            BigInteger b1 = new BigInteger(
                    BinaryHelper.HexStringToBytes(kpPrivate_Modulus));
            BigInteger b2 = new BigInteger(
                    BinaryHelper.HexStringToBytes(kpPrivate_Exponent));

            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            RSAPrivateKeySpec keySpec = new RSAPrivateKeySpec(b1, b2);
            RSAPrivateKey privateKey = (RSAPrivateKey) keyFactory
                    .generatePrivate(keySpec);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);

            // Ciphertext is cut into 128-byte pieces, the output size of one 1024-bit block, so
            // output from encrypt decrypts block by block; this value matches only 1024-bit keys.
            int blockSize = 128; // 分段解密的block大小
            byte[] cache;
            int i = 0;
            // 解密结果输出流
            ByteArrayOutputStream bout = new ByteArrayOutputStream(
                    encrypt_data.length * 3);
            // 剩余解密数据，分段解密
            while (encrypt_data.length - i * blockSize > 0) {
                // A 384-byte input runs three passes, at offsets 0, 128 and 256.
                if (encrypt_data.length - i * blockSize > blockSize) {
                    // 当前一次性解密的数据
                    cache = cipher.doFinal(encrypt_data, i * blockSize, blockSize);
                } else {
                    // 当前一次性解密的数据
                    cache = cipher.doFinal(encrypt_data, i * blockSize,
                            encrypt_data.length - i * blockSize);
                }
                // Plaintext pieces are appended in order, so the UTF-8 bytes of a character split
                // across two blocks are joined again before decoding.
                bout.write(cache, 0, cache.length);
                i++;
            }
            byte[] decrypted_data = bout.toByteArray();
            bout.close();

            return new String(decrypted_data, "utf-8");
        } catch (Exception ex) {
            tagMessage[0] = ex.getMessage();
            return null;
        }
    }

    //--加密-开始-短-------------------------------------------------------------------------------------------------

    // 加密内容长度不要超过117字节
    public static byte[] encrypt_short(String encrypt_str,
                                       String kpPublic_Exponent, String kpPublic_Modulus,
                                       String[] tagMessage) {
        tagMessage[0] = null;
        try {
            // Everything goes through a single doFinal, so input over 117 UTF-8 bytes with a
            // 1024-bit key makes doFinal throw, and the method returns null with the message set.
            byte[] encrypt_data = encrypt_str.getBytes("utf-8");

            BigInteger b1 = new BigInteger(
                    BinaryHelper.HexStringToBytes(kpPublic_Modulus));
            BigInteger b2 = new BigInteger(
                    BinaryHelper.HexStringToBytes(kpPublic_Exponent));

            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            RSAPublicKeySpec keySpec = new RSAPublicKeySpec(b1, b2);
            RSAPublicKey publicKey = (RSAPublicKey) keyFactory
                    .generatePublic(keySpec);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);

            byte[] raw = cipher.doFinal(encrypt_data);

            return raw;
        } catch (Exception ex) {
            tagMessage[0] = ex.getMessage();
            return null;
        }
    }

    //--解密-开始-短--------------------------------------------------------------------------------------------------

    // PKCS1填充一次性解密
    public static String decrypt_short(byte[] encrypt_data,
                                       String kpPrivate_Exponent, String kpPrivate_Modulus,
                                       String[] tagMessage) {
        tagMessage[0] = null;
        try {
            BigInteger b1 = new BigInteger(
                    BinaryHelper.HexStringToBytes(kpPrivate_Modulus));
            BigInteger b2 = new BigInteger(
                    BinaryHelper.HexStringToBytes(kpPrivate_Exponent));

            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            RSAPrivateKeySpec keySpec = new RSAPrivateKeySpec(b1, b2);
            RSAPrivateKey privateKey = (RSAPrivateKey) keyFactory
                    .generatePrivate(keySpec);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);

            // Expects exactly one ciphertext block, such as output from encrypt_short; longer data
            // from encrypt fails here, with the message in tagMessage[0].
            byte[] decrypted_data = cipher.doFinal(encrypt_data);

            return new String(decrypted_data, "utf-8");
        } catch (Exception ex) {
            tagMessage[0] = ex.getMessage();
            return null;
        }
    }

    //--加密-开始-HEX--------------------------------------------------------------------------------------------------

    // 分段加密，输出HEX文本
    public static String encrypt_hex(String encrypt_str,
                                     String kpPublic_Exponent, String kpPublic_Modulus) {
        // Inherits encrypt's silent null on failure, so this path gives callers no tagMessage.
        byte[] encrypt_data = encrypt(encrypt_str, kpPublic_Exponent,
                kpPublic_Modulus);
        if (encrypt_data == null)
            return null;
        return BinaryHelper.BytesToHexString(encrypt_data, true);
    }

    //--解密-开始-HEX--------------------------------------------------------------------------------------------------

    // HEX文本分段解密
    public static String decrypt_hex(String encrypt_hex,
                                     String kpPrivate_Exponent, String kpPrivate_Modulus,
                                     String[] tagMessage) {
        // A null or empty hex string returns null here before decrypt runs, so tagMessage[0] keeps
        // whatever the caller put there instead of being cleared.
        byte[] encrypt_data = BinaryHelper.HexStringToBytes(encrypt_hex);
        if (encrypt_data == null)
            return null;
        return decrypt(encrypt_data, kpPrivate_Exponent, kpPrivate_Modulus,
                tagMessage);
    }

    //--加密-开始-短-HEX---------------------------------------------------------------------------------------------------

    // 加密内容长度不要超过117字节
    public static String encrypt_short_hex(String encrypt_str,
                                           String kpPublic_Exponent, String kpPublic_Modulus,
                                           String[] tagMessage) {
        // The hex output is uppercase, which decrypt_short_hex accepts because HexStringToBytes
        // uppercases its input.
        byte[] encrypt_data = encrypt_short(encrypt_str, kpPublic_Exponent,
                kpPublic_Modulus, tagMessage);
        if (encrypt_data == null)
            return null;
        return BinaryHelper.BytesToHexString(encrypt_data, true);
    }

    //--解密-开始-短-HEX--------------------------------------------------------------------------------------------------

    // HEX文本一次性解密
    public static String decrypt_short_hex(String encrypt_hex,
                                           String kpPrivate_Exponent, String kpPrivate_Modulus,
                                           String[] tagMessage) {
        // Same early null return as decrypt_hex, which leaves tagMessage untouched for empty
        // input.
        byte[] encrypt_data = BinaryHelper.HexStringToBytes(encrypt_hex);
        if (encrypt_data == null)
            return null;
        return decrypt_short(encrypt_data, kpPrivate_Exponent,
                kpPrivate_Modulus, tagMessage);
    }

}
