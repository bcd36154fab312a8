/*
 * Handles two widget broadcasts: toggle_todo flips the finished flag of the widget item whose
 * crossId matches the extra, saves it and refreshes the widgets, while update_todo only refreshes
 * them.
 */
package com.meltalio.todonote.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import model.WidgetItem;

import com.meltalio.todonote.array.TodoItemFileManager;
import com.meltalio.todonote.widget.TodoWidget;

public class TodoWidgetReceiver extends BroadcastReceiver {
    public static String toggleTodo = "toggle_todo";
    public static String updateTodo = "update_todo";
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction() != null) {
            if (intent.getAction().equals(toggleTodo)) {
                // A missing extra reads as 0, toggling the item with crossId 0 if one exists.
                int crossId = intent.getIntExtra("crossId", 0);
                TodoItemFileManager fileManager = new TodoItemFileManager();
                WidgetItem todo = fileManager.readTodoWidgetItems().stream()
                        .filter(it -> it.crossId == crossId)
                        .findFirst()
                        .orElse(null);
                // An unknown crossId changes nothing and skips the refresh.
                if(todo!=null) {
                    todo.finished = !todo.finished;
                    fileManager.saveTodoWidgetItem(todo);
                    TodoWidget.updateWidgets(context);
                }
            } else if (intent.getAction().equals(updateTodo)) {
                TodoWidget.updateWidgets(context);
            }
        }
    }
}
