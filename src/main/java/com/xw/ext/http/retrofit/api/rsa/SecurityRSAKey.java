/*
 * Holds the public and private RSA keys as hex strings, each split into exponent and modulus.
 */
package com.xw.ext.http.retrofit.api.rsa;

/**
 * RSA 公钥和私钥的16进制文本
 */
public class SecurityRSAKey {

    public String keyPublic_Exponent;

    public String keyPublic_Modulus;

    public String keyPrivate_Exponent;

    public String keyPrivate_Modulus;
}
