/*
 * Converts between byte arrays and hexadecimal text, two characters per byte, for the RSA key and
 * ciphertext strings used in SecurityRSA.
 */
package com.xw.ext.http.retrofit.api.rsa;

//二进制处理类
public class BinaryHelper {
    private static final String hexEnumer = "0123456789ABCDEF";
    /**
     * Masking with 0xFF reads each byte as 0 to 255, and a lone digit gets a leading zero, so byte
     * -1 gives ff and byte 5 gives 05; null or empty input returns null.
     */
    public static String BytesToHexString(byte[] binary, boolean tocapital) {
        if (null == binary || 0 == binary.length)
            return null;
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < binary.length; i++) {
            String tempstr = Integer.toHexString(binary[i] & 0xFF);
            if (tempstr.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(tempstr);
        }
        return tocapital ? stringBuilder.toString().toUpperCase() : stringBuilder
                .toString().toLowerCase();
    }

    /**
     * Same encoding over len bytes starting at offset; a non-positive len or a negative offset
     * returns null.
     */
    public static String BytesToHexString(byte[] binary, int offset, int len,
                                          boolean tocapital) {
        if (null == binary || 0 == binary.length || len <= 0 || offset < 0)
            return null;
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            String tempstr = Integer.toHexString(binary[offset + i] & 0xFF);
            if (tempstr.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(tempstr);
        }
        return tocapital ? stringBuilder.toString().toUpperCase() : stringBuilder
                .toString().toLowerCase();
    }

    /**
     * A character's position in the uppercase table is its nibble value, so 'A' gives 10.
     */
    public static byte CharToByte(char c) {
        return (byte) hexEnumer.indexOf(c);
    }

    /**
     * Input is uppercased first, so lowercase hex is accepted; each pair forms one byte as the
     * high nibble shifted left by four OR the low nibble, so "1A" gives 16 | 10 = 26, and with an
     * odd length the integer division drops the last character.
     */
    public static byte[] HexStringToBytes(String hexstring) {
        if (null == hexstring || "".equals(hexstring))
            return null;
        hexstring = hexstring.toUpperCase();
        char[] hexchars = hexstring.toCharArray();
        byte[] result = new byte[hexstring.length() / 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) ((CharToByte(hexchars[i * 2]) << 4) | (CharToByte(hexchars[i * 2 + 1])));
        }
        return result;
    }
}
