/*
 * Handles incoming SMS broadcasts by parsing each PDU in the intent into a message and searching
 * bodies that contain a fixed keyword for a numeric verification code. A found code is copied to
 * the system clipboard and posted on the default EventBus as an EventAction with type 5, so any
 * subscriber can fill it in. A five-digit run is tried before a four-digit one, and messages
 * without the keyword are ignored.
 */
package com.zalvino.student.receiver;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;
import android.util.Log;

import com.zalvino.student.api.data.EventAction;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class SMSBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "SMSBroadcastReceiver";

    // 短信接收Intent标识
    public static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";


    @Override
    public void onReceive(Context context, Intent intent) {
        // Only SMS_RECEIVED broadcasts are processed; any other action falls through and does
        // nothing.
        if (intent.getAction().equals(SMS_RECEIVED_ACTION)) {

            // The "pdus" extra holds one raw PDU byte array per message part, so a long SMS
            // arrives as several parts and each part is parsed and searched on its own below.
            Object[] pdus = (Object[]) intent.getExtras().get("pdus");
            if (pdus == null) {
                return;
            }
            for (Object pdu : pdus) {
                SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) pdu);
                //获取发信人
                String sender = smsMessage.getDisplayOriginatingAddress();
                Log.d(TAG, "" + sender);
                //获取信息内容
                String body = smsMessage.getDisplayMessageBody();

                // Only messages containing this keyword are searched, so codes in unrelated texts
                // are never copied or posted.
                if (body.contains("象司机")) {
                    ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

                    ClipData mClipData;
                    // The five-digit pattern is tried first because \d{4} also matches the first
                    // four digits of a five-digit code: for a body containing "12345", the
                    // four-digit pattern alone would yield "1234".
                    Pattern pt = Pattern.compile("(\\d{5})");//  5个数字 的验证码
                    Matcher mc = pt.matcher(body);
                    Pattern pt2 = Pattern.compile("(\\d{4})");  //4个数字的 验证码
                    Matcher mc2 = pt2.matcher(body);
                    //Label Text 任意
                    if (mc.find()) {//5个数字 的验证码
                        // group(0) is the whole match, the first five consecutive digits in the
                        // body, so a longer run such as "1234567" yields "12345".
                        String code = mc.group(0);
                        mClipData = ClipData.newPlainText("Label", code);
                        cm.setPrimaryClip(mClipData);
                        // The code is both placed on the clipboard and broadcast on the EventBus
                        // with the literal type 5 and the code as payload.
                        EventBus.getDefault().post(new EventAction<>(5, code));
                        Log.d(TAG, "onReceive: code found");
                    } else if (mc2.find()) {  //4个数字的 验证码
                        String code = mc2.group(0);
                        mClipData = ClipData.newPlainText("Label", code);
                        cm.setPrimaryClip(mClipData);
                        Log.d(TAG, "onReceive: code found");
                        EventBus.getDefault().post(new EventAction<>(5, code));
                    } else {
                        Log.d(TAG, "onReceive: 未检测到验证码");
                    }
                }
            }

        }
    }

    private OnReceiveSMSListener mOnReceiveSMSListener;

    public void setOnReceiveSMSListener(OnReceiveSMSListener onReceiveSMSListener) {
        mOnReceiveSMSListener = onReceiveSMSListener;
    }

    public interface OnReceiveSMSListener {
        void onReceived(String msg);
    }

}
