/*
 * Holds the temporary STS credentials and endpoint that OSSClientHelper.createOssClientWithUrl
 * reads through the getters; with private fields and no setters, the values can only be filled in
 * by reflection, such as a JSON deserializer.
 */
package com.xw.ext.ali.oss.entity;

/**
 * OSS 临时上传凭证(STS)
 */
public class TemporaryTokenData {

    private String accessKeyId;

    private String accessKeySecret;

    private String securityToken;

    /**
     * OSS 服务地址, 如 http://oss.example, 既用作上传的 endpoint, 也用来拼接上传后的文件地址
     */
    private String preurl;

    /**
     * Not read by createOssClientWithUrl, so callers pass it to AsyncHttp themselves as the bucket
     * name.
     */
    private String bucket;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public String getPreurl() {
        return preurl;
    }

    public String getBucket() {
        return bucket;
    }
}
