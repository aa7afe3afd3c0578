/*
 * Computes a file's SHA-1 digest as lowercase hex, the form NewVersionInfo.getFileKey documents,
 * by streaming the file in 8 KB chunks.
 */
package com.xw.lib.install;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHA1Util {

    /**
     * 文件的 SHA-1 值, 小写16进制
     */
    public static String sumFile(String filePath) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            // Wrapped as IOException so callers handle a single checked type; every Java platform
            // is required to provide SHA-1.
            throw new IOException(e);
        }
        InputStream in = new FileInputStream(filePath);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        } finally {
            // Closed in finally so a read error still releases the file handle; the IOException
            // still propagates.
            in.close();
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            // b & 0xff turns a signed byte into 0..255 first, e.g. byte -1 becomes 255 and prints
            // as ff; %02x pads single digits, so 10 prints 0a and the 20-byte digest always gives
            // 40 characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
