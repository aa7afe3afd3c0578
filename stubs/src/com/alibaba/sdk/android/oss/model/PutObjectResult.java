// Stand-in for the Aliyun OSS Android SDK (not on Maven Central): the answer to a successful upload (the app reads nothing from it).
package com.alibaba.sdk.android.oss.model;

public class PutObjectResult {
}
