// Stand-in for the Aliyun OSS Android SDK (not on Maven Central): a request running on the SDK's worker thread.
package com.alibaba.sdk.android.oss.internal;

import java.util.concurrent.Future;

public class OSSAsyncTask<T> {
    private final Future<?> future;

    public OSSAsyncTask(Future<?> future) {
        this.future = future;
    }
}
