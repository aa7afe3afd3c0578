/*
 * Uploads a local file to an OSS bucket and reports the file's url. uploadFileToOSS first asks
 * ServerApi for a temporary token and builds an OSSClient from it. doUploadFileToOSS then derives
 * an object key and starts an asynchronous put. The caller's subscriber gets onNext with the url
 * and then onCompleted after a successful upload, or onError with an ApiException from whichever
 * step fails.
 */
package com.zalvino.student.utils;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.xw.ext.ali.oss.OSSClientHelper;
import com.xw.ext.ali.oss.entity.TemporaryTokenData;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;
import com.zalvino.lib.common.utils.DateTimeUtils;
import com.zalvino.lib.common.utils.LogUtil;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.prefs.UserInfoPrefs;

import java.io.File;
import java.util.UUID;

import rx.Subscriber;

/**
 * OSS 工具类
 */
public class OSSUtil {
    private static final String TAG = "OSSUtil";


    public static void uploadFileToOSS(Context context, String localFilePath, Subscriber<String> subscriber){
        // Uses "train" as the sub-directory.
        uploadFileToOSS(context,"train",localFilePath,subscriber);
    }

    /**
     * 上传本地文件至oss
     * @param subscriber 成功时onNext返回上传后的文件地址，失败时回调onError
     */
    public static void uploadFileToOSS(final Context context, final String ossSubDir, final String localFilePath, final Subscriber<String> subscriber){
        ServerApi.getOSSUploadToken(new ErrorSubscriber<TemporaryTokenData>() {
            @Override
            protected void onError(ApiException e) {
                // Token errors keep the server's code and gain a message prefix; the local
                // failures below use code -1.
                subscriber.onError(new ApiException("获取临时token信息失败：" + e.msg,e.code));
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(TemporaryTokenData temporaryTokenData) {
                if(temporaryTokenData !=null){
                    OSSClient ossClient = OSSClientHelper.getInstance().createOssClientWithUrl(context, temporaryTokenData);
                    if(ossClient != null){
                        doUploadFileToOSS(ossClient,ossSubDir,temporaryTokenData,localFilePath,subscriber);
                    }else {
                        subscriber.onError(new ApiException("初始化oss客户端失败", -1));
                    }
                }else {
                    subscriber.onError(new ApiException("获取临时token信息数据异常", -1));
                }
            }
        });
    }

    private static void doUploadFileToOSS(OSSClient ossClient, String ossSubDir, final TemporaryTokenData temporaryTokenData, String localFilePath, final Subscriber<String> subscriber){
        //按照 j5/pic/日期/子目录/ 存放图片
        StringBuilder sb = new StringBuilder("j5")
                .append(File.separator)
                .append("pic")
                .append(File.separator)
                .append(DateTimeUtils.formatDatetimeY2M(System.currentTimeMillis()))
                .append(File.separator)
                .append(ossSubDir);
        // The key becomes j5/pic/<formatted time>/<subdir>/<uuid>-<phone>.jpg; File.separator is
        // "/" on Android, which matches OSS key paths.
        String ossPicPath = getOSSFileName(sb.toString()).concat(".jpg");
        LogUtil.i(TAG,"ossPath："+ossPicPath);
        // The url is computed before the upload starts, so it can be handed over as soon as
        // onSuccess fires.
        final String uploadPicPath = getUploadedFileUrl(temporaryTokenData.getPreurl(),temporaryTokenData.getBucket(),ossPicPath);
        LogUtil.i(TAG,"uploadPicPath："+uploadPicPath);
        OSSClientHelper.getInstance().AsyncHttp(ossClient, localFilePath, temporaryTokenData.getBucket(), ossPicPath, new OSSClientHelper.ResultProgressCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                //尚不需要
            }

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                subscriber.onNext(uploadPicPath);
                subscriber.onCompleted();
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                StringBuilder sb1 = new StringBuilder("上传文件失败：");
                // Either exception may be null, and the message joins whichever of them are
                // present.
                if(clientException != null){
                    sb1.append(clientException.getMessage());
                    sb1.append("；");
                }
                if(serviceException != null){
                    sb1.append(serviceException.toString());
                }
                subscriber.onError(new ApiException(sb1.toString(),-1));
            }
        });
    }


    /**
     * 重新定义上传oss的文件名
     * @param dirPath 文件夹路径
     */
    public static String getOSSFileName(String dirPath){
        // A lowercase random UUID without dashes, 32 hex characters, keeps names unique; the phone
        // number from UserInfoPrefs is appended after a dash.
        String uuid = UUID.randomUUID().toString().replace("-","").toLowerCase();
        String phoneNum = UserInfoPrefs.getInstance().getUserPhoneNum();//用户手机号
        return dirPath + File.separator + uuid + "-" + phoneNum;
    }
    /**
     * 获取上传文件后的地址
     */
    public static String getUploadedFileUrl(String url, String bucketName, String objectKey) {
        StringBuffer strb = new StringBuffer();
        strb.append("http://").append(bucketName).append(".").append(url.replace("http://", ""));
        if (!url.endsWith("/")) {
            strb.append("/");
        }
        strb.append(objectKey);
        return strb.toString();
    }
}
