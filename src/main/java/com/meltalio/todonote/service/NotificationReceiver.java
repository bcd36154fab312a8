package com.meltalio.todonote.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;

import app.util.ImageHttpUtils;
import app.util.ResultCallback;

import com.meltalio.todonote.array.TodoItem;
import com.meltalio.todonote.array.TodoItemFileManager;
import com.meltalio.todonote.data.ScreenTodoProcessor;
import com.meltalio.todonote.view.TransparentDialogActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class NotificationReceiver extends BroadcastReceiver {
    /**
     * Compared with intent.getAction() in onReceive; senders must use exactly these strings.
     */
    public static String qrcodeOpen = "QRCODE_OPEN";
    public static String screenShotOpen = "SCREEN_SHOT_OPEN";
    public static String sendNotification = "SEND_NOTIFICATION";

    public static String deleteScheduleTodo = "DELETE_SCHEDULE_TODO";

    @Override
    public void onReceive(Context context, Intent intent) {
        // 通知被解除的逻辑
        if ("NOTIFICATION_DISMISS".equals(intent.getAction())) {
            // A missing extra gives -1, which is still passed to cancel and saved as crossId.
            int notificationId = intent.getIntExtra("notification_id", -1); // 获取传递的 notificationId
            NotificationManagerCompat.from(context).cancel(null, notificationId);
            TodoItem todoItem = new TodoItem();
            todoItem.crossId = notificationId;
            todoItem.finished = true;
            TodoItemFileManager fileManager = new TodoItemFileManager();
            fileManager.saveTodo("modify", todoItem);
            return;
        }
        if (screenShotOpen.equals(intent.getAction())) {
            // The notification id selects which screenshot path ScreenTodoProcessor returns.
            String dir = ScreenTodoProcessor.getScreenshotPath(context, intent.getIntExtra("notification_id", -1));
            File imageFile = new File(dir);
            // When the file is gone nothing opens and the broadcast ends silently.
            if(imageFile.exists()) {
                // The authority must equal the manifest's FileProvider authority, here the package
                // name plus ".fileprovider"; a mismatch makes getUriForFile throw.
                Uri imageUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", imageFile); // 获取 FileProvider 的 Uri

                Intent openImageIntent = new Intent(Intent.ACTION_VIEW);
                openImageIntent.setDataAndType(imageUri, "image/*"); // 设置打开图片的 Intent
                // Without this grant the viewing app could not read the content URI.
                openImageIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // NEW_TASK is required because a receiver's context has no activity task.
                openImageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(openImageIntent); // 启动打开图片的应用
            }
            return;
        }
        if (qrcodeOpen.equals(intent.getAction())) {
            int id = intent.getIntExtra("notification_id", -1);

            // The dialog is wrapped in a PendingIntent and sent, rather than started directly,
            // carrying the title and id.
            Intent dialogIntent = new Intent(context, TransparentDialogActivity.class);
            dialogIntent.putExtra("title", intent.getStringExtra("title"));
            dialogIntent.putExtra("notification_id", intent.getIntExtra("notification_id", -1));
            dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Using the id as request code keeps PendingIntents for different ids distinct;
            // FLAG_UPDATE_CURRENT refreshes the extras of one already made for the same id.
            PendingIntent openImagePendingIntent = PendingIntent.getActivity(
                    context,
                    id, // 保证唯一性
                    dialogIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );

            try {
                openImagePendingIntent.send(); // 模拟点击通知
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
            return;
        }
        if (sendNotification.equals(intent.getAction())) {
            // The type-safe getSerializableExtra overload exists from API 33; older levels use the
            // deprecated form with a cast.
            TodoItem todoItem = (Build.VERSION.SDK_INT >= 33)
                    ? intent.getSerializableExtra("todoItem", TodoItem.class)
                    : (TodoItem) intent.getSerializableExtra("todoItem");
            LiveActivityNotificationManager.sendLiveActivityNotification(context, todoItem);
            return;
        }
        if (deleteScheduleTodo.equals(intent.getAction())) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            StatusBarNotification[] activeNotifications = notificationManager.getActiveNotifications();

            for (StatusBarNotification sbn : activeNotifications) {
                Notification notification = sbn.getNotification();

                // 获取 Notification 的 extras
                Bundle extras = notification.extras;

                // 遍历 extras 的键值对
                for (String key : extras.keySet()) {
                    Object value = extras.get(key);
                    String log = String.format("Key: %s, Value: %s (%s)",
                            key, value, value != null ? value.getClass().getName() : "null");

                }
            }
            // Same local steps as the dismiss branch, followed by a server request.
            int notificationId = intent.getIntExtra("notification_id", -1); // 获取传递的 notificationId
            NotificationManagerCompat.from(context).cancel(null, notificationId);
            TodoItem todoItem = new TodoItem();
            todoItem.crossId = notificationId;
            todoItem.finished = true;
            TodoItemFileManager fileManager = new TodoItemFileManager();
            fileManager.saveTodo("modify", todoItem);


            // The JSON body carries only the id, e.g. {"id": 7}, with empty headers.
            Map<String, Object> messageData = new HashMap<>();
            messageData.put("id", notificationId);

            Map<String, String> headers = new HashMap<>();
            ImageHttpUtils.postJson(CloudPushReceiver.PUSH_SERVER_DELETE_URL, messageData, new ResponseCallback(), headers);
        }
    }

    /** Callback of the delete request; nothing reads the reply. */
    static class ResponseCallback implements ResultCallback {
        @Override
        public void onSuccess(Object response) {
        }

        @Override
        public void onError(Object response) {
        }
    }
}
