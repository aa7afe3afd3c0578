/*
 * Builds an Alibaba OSS client from temporary STS credentials and starts asynchronous file uploads
 * through it. A caller gets the lazily created singleton, calls createOssClientWithUrl with a
 * TemporaryTokenData, and passes the returned client to AsyncHttp. The helper keeps no client or
 * upload state of its own, so every upload needs a client supplied by the caller. Upload progress
 * and the final outcome are forwarded unchanged to one ResultProgressCallback, whose methods
 * mirror the SDK's progress and completion callbacks.
 */
package com.xw.ext.ali.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.xw.ext.ali.oss.entity.TemporaryTokenData;

/**
 * 阿里云 OSS 客户端的创建和文件上传
 */
public class OSSClientHelper {

    /**
     * Combines the SDK's progress callback and completion callback into one listener, so a caller
     * implements a single object per upload.
     */
    public interface ResultProgressCallback<Request, Result> {
        void onProgress(Request request, long currentSize, long totalSize);

        void onSuccess(Request request, Result result);

        void onFailure(Request request, ClientException clientException, ServiceException serviceException);
    }

    /**
     * Set once by getInstance; the helper holds no other state.
     */
    private static OSSClientHelper instance;

    private OSSClientHelper() {
    }

    public static OSSClientHelper getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (OSSClientHelper.class) {
                if (instance == null) {
                    instance = new OSSClientHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 用临时凭证创建客户端, endpoint 为 tokenData 的 preurl
     *
     * @return 创建失败时为 null
     */
    public OSSClient createOssClientWithUrl(Context context, TemporaryTokenData tokenData) {
        try {
            // Any exception while building the provider or client, including a null tokenData or
            // context, is caught and turned into a null return, so callers must check the result
            // before uploading.
            OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(
                    tokenData.getAccessKeyId(), tokenData.getAccessKeySecret(), tokenData.getSecurityToken());
            // The application context is passed instead of the given one, so a client kept longer
            // than an Activity does not reference that Activity; preurl serves as the endpoint.
            return new OSSClient(context.getApplicationContext(), tokenData.getPreurl(), credentialProvider);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 异步上传本地文件到 bucket 下的 objectKey, 结果在 OSS 的回调线程中返回
     */
    public void AsyncHttp(OSSClient ossClient, String localFilePath, String bucketName, String objectKey,
                          final ResultProgressCallback<PutObjectRequest, PutObjectResult> callback) {
        // The request names the target bucket, the object key inside it and the local file whose
        // bytes are sent.
        PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, localFilePath);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Progress is passed straight through on whatever thread the SDK reports it, so UI
                // updates in the callback need posting to the main thread.
                callback.onProgress(request, currentSize, totalSize);
            }
        });
        ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                callback.onSuccess(request, result);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // Both exceptions are forwarded as given; the callback should check each for null
                // before using it.
                callback.onFailure(request, clientException, serviceException);
            }
        });
    }
}
