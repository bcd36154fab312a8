package com.meltalio.todonote.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meltalio.todonote.array.TodoItemFileManager;

public class NotificationRemoveReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // 通知被解除的逻辑;
        if(intent.getIntExtra("notification_id", -1)==102){
            new TodoItemFileManager().clearTodos();
        }
    }
}
