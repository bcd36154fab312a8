package com.meltalio.todonote.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meltalio.todonote.array.TodoItem;
import com.meltalio.todonote.array.TodoItemFileManager;

import androidx.core.app.NotificationManagerCompat;

public class DismissNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("NOTIFICATION_DISMISS".equals(intent.getAction())) {
            // Without the extra, -1 is both cancelled and saved as the crossId.
            int notificationId = intent.getIntExtra("notification_id", -1);
            // A null tag matches only a notification posted without a tag.
            NotificationManagerCompat.from(context).cancel(null, notificationId);
            // The todo is matched by its notification id when the change is saved
            TodoItem item = new TodoItem();
            item.crossId = notificationId;
            new TodoItemFileManager().saveTodo("modify", item);
        }
    }
}
