/*
 * Handler callback that turns the processor's error messages into a notification: a message with
 * what 0 builds a low-priority, dismissible notification on the "media_projection_channel" channel
 * and posts it under id 104, so each new error replaces the one shown before.
 */
package com.meltalio.todonote.data;

import androidx.core.app.NotificationCompat;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

public final class ErrorNotifier implements Handler.Callback {
    public final ScreenTodoProcessor processor;

    public ErrorNotifier(ScreenTodoProcessor processor) {
        this.processor = processor;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        if (msg.what == 0) {
            String errorMessage = "识别失败 " + msg.obj.toString();
            NotificationCompat.Builder builder = new NotificationCompat.Builder(processor.service, "media_projection_channel");
            builder.setContentTitle("识别出错");
            builder.setSmallIcon(2131165330);
            builder.setContentText(errorMessage);
            builder.setPriority(NotificationCompat.PRIORITY_LOW);
            builder.setOngoing(false);
            Notification notification = builder.build();

            NotificationManager notificationManager = (NotificationManager) processor.service.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(104, notification);
        }

        // Returning true marks every message handled, so the Handler's own handleMessage never
        // runs.
        return true;
    }
}
