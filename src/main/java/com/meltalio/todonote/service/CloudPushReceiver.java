/*
 * Handles Xiaomi push callbacks. A successful register result stores the registration id as the
 * push token in the shared preferences file read by the Flutter side. A clicked notification
 * cancels the app's status-bar notifications whose message id matches, then posts a delete request
 * for the notified schedule entry. Pass-through and arrival callbacks only delegate to the base
 * class.
 */
package com.meltalio.todonote.service;

import androidx.core.app.NotificationManagerCompat;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.service.notification.StatusBarNotification;

import app.util.ImageHttpUtils;
import app.util.ResultCallback;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.HashMap;
import java.util.List;

public class CloudPushReceiver extends PushMessageReceiver {
    /**
     * Endpoint that deleteScheduleTodo posts to; the field is public, static and not final, so
     * other code can reassign it before a click arrives.
     */
    public static String PUSH_SERVER_DELETE_URL="http://api.example:9092/todo/schedule/delete";
    @Override
    public void onReceivePassThroughMessage(Context context,
                                            MiPushMessage message) {
        super.onReceivePassThroughMessage(context, message);
    }

    @Override
    public void onNotificationMessageArrived(Context context,
                                             MiPushMessage message) {
        // 用户接收到通知消息
        super.onNotificationMessageArrived(context, message);
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        // 用户点击了通知消息
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // getActiveNotifications returns only the notifications posted by this app.
        StatusBarNotification[] notifications = manager.getActiveNotifications(); // 获取当前通知栏所有通知

        for (StatusBarNotification notification : notifications) {
            // 检查通知是否对应该推送消息
            String messageId = notification.getNotification().extras.getString("message_id");
            // The match uses the "message_id" string extra, and notifications without that extra
            // are skipped by the null check.
            if (messageId != null && messageId.equals(message.getMessageId()) ) {
                // 取消该通知
                NotificationManagerCompat notificationHelper = NotificationManagerCompat.from(context);
                int id = notification.getId();
                // A null tag cancels only the untagged notification with this id.
                notificationHelper.cancel(null, id);
                notification.getId();
            }
        }
        // Runs after the loop whether or not any notification matched, and sends the push notify
        // id, not the message id.
        deleteScheduleTodo(message.getNotifyId());
        // 调用父类的 onNotificationMessageClicked
        super.onNotificationMessageClicked(context, message);
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Each argument falls back to null when the list is null or too short, so cmdArg1 is null
        // for an empty argument list.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);

        // 只处理注册(register)的结果
        if ("register".equals(command)) {
            // A result code of 0 means success; every other code is ignored and nothing is stored.
            if (message.getResultCode() == 0L) {
                // 注册成功，cmdArg1即 registrationId
                SharedPreferences prefs = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
                prefs.edit()
                        .putLong("flutter.push_type", 1L)  // Long 型
                        .putString("flutter.push_token", cmdArg1) // String 型
                        .apply();
            }
        }
    }

    /**
     * Posts a JSON body {"id": id} with no extra headers, and both callbacks ignore the server's
     * response.
     */
    private void deleteScheduleTodo(int id){
        HashMap<String, Object> params = new HashMap<>();
        params.put("id",id);
        ImageHttpUtils.postJson(PUSH_SERVER_DELETE_URL,
                params,
                new ResultCallback() {
                    @Override
                    public void onSuccess(Object response) {

                    }

                    @Override
                    public void onError(Object response) {
                        response.toString();
                    }
                },
                new HashMap<>());
    }

}
