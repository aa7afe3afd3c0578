// Stand-in for the Aliyun OSS Android SDK (not on Maven Central): gives the credentials a request is signed with.
package com.alibaba.sdk.android.oss.common.auth;

public interface OSSCredentialProvider {
}
