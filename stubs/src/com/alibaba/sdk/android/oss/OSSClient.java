// Stand-in for the Aliyun OSS Android SDK (not on Maven Central): uploads a file with an HTTPS PUT to https://<endpoint host>/<bucket>/<objectKey>, the STS token in header
// x-oss-security-token, on a worker thread; the callback runs on that thread, as with the SDK.
package com.alibaba.sdk.android.oss;

import android.content.Context;
import android.net.Uri;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OSSClient {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "oss-upload");
        thread.setDaemon(true);
        return thread;
    });

    private final String host;
    private final OSSCredentialProvider credentialProvider;

    /** @param endpoint e.g. "http://oss.example"; only its host is used, the upload always goes over HTTPS */
    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider) {
        String host = Uri.parse(endpoint).getHost();
        this.host = host != null ? host : endpoint;
        this.credentialProvider = credentialProvider;
    }

    public OSSAsyncTask<PutObjectResult> asyncPutObject(PutObjectRequest request,
                                                        OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback) {
        return new OSSAsyncTask<>(EXECUTOR.submit(() -> {
            HttpURLConnection connection = null;
            try {
                File file = new File(request.getUploadFilePath());
                // The SDK by default addresses the bucket as a subdomain of the endpoint host and
                // keeps the endpoint's scheme, but this stub puts the bucket in the path and
                // always uses HTTPS.
                URL url = new URL("https", host, "/" + request.getBucketName() + "/" + request.getObjectKey());
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("PUT");
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(file.length());
                connection.setRequestProperty("Content-Type", "application/octet-stream");
                // Only the STS token header is sent; the SDK also signs each request in an
                // Authorization header with the access key pair, which this stub never does.
                if (credentialProvider instanceof OSSStsTokenCredentialProvider) {
                    connection.setRequestProperty("x-oss-security-token",
                            ((OSSStsTokenCredentialProvider) credentialProvider).getSecurityToken());
                }
                try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                    byte[] buffer = new byte[8192];
                    int n;
                    long sent = 0;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        sent += n;
                        if (request.getProgressCallback() != null) {
                            request.getProgressCallback().onProgress(request, sent, file.length());
                        }
                    }
                }
                int code = connection.getResponseCode();
                if (code / 100 == 2) {
                    completedCallback.onSuccess(request, new PutObjectResult());
                } else {
                    completedCallback.onFailure(request, null,
                            new ServiceException(code, "PUT " + url + " answered " + code + " " + connection.getResponseMessage()));
                }
            } catch (IOException e) {
                completedCallback.onFailure(request, new ClientException(e.toString(), e), null);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }));
    }
}
