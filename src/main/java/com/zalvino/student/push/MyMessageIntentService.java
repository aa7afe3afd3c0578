package com.zalvino.student.push;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.push.AliyunMessageIntentService;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.google.gson.JsonSyntaxException;
import com.zalvino.student.app.App;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.event.UpdateAppEvent;
import com.zalvino.student.prefs.AppPrefs;
import com.zalvino.student.push.entity.Message;

/**
 * Receives the Aliyun push messages (registered in App.initCloudChannel). A message whose
 * content is an app-update Message (it names a version) is stored for MainActivity, which shows
 * it on its next start, and posted as UpdateAppEvent for a MainActivity that is running.
 */
public class MyMessageIntentService extends AliyunMessageIntentService {

    private static final String TAG = "MyMessageIntentService";

    @Override
    protected void onMessage(Context context, CPushMessage cPushMessage) {
        String content = cPushMessage.getContent();
        Log.i(TAG, "onMessage title=" + cPushMessage.getTitle() + " content=" + content);
        if (TextUtils.isEmpty(content)) {
            return;
        }
        Message message;
        try {
            message = App.gson().fromJson(content, Message.class);
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "onMessage: not a message " + e.getMessage());
            return;
        }
        if (message != null && message.getVersion() > 0) {
            AppPrefs.getInstance().saveUpdateMessageData(message);
            EventManager.sendEvent(new UpdateAppEvent(message));
        }
    }
}
