package com.meltalio.todonote.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.widget.RemoteViews;

import com.meltalio.todonote.R;
import com.meltalio.todonote.array.TodoItemFileManager;
import com.meltalio.todonote.service.TodoWidgetReceiver;

import model.WidgetItem;

/** The home screen todo list: a row per widget-cache item; a tap toggles it through TodoWidgetReceiver. */
public class TodoWidget extends AppWidgetProvider {
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        updateWidgets(context);
    }

    public static void updateWidgets(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int[] ids = manager.getAppWidgetIds(new ComponentName(context, TodoWidget.class));
        if (ids == null || ids.length == 0) {
            return;
        }
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.todo_widget);
        views.removeAllViews(R.id.widget_list);
        for (WidgetItem item : new TodoItemFileManager().readTodoWidgetItems()) {
            RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.todo_widget_item);
            row.setTextViewText(R.id.widget_title, item.title);
            row.setTextViewText(R.id.widget_code, item.code);
            if (item.finished) {
                row.setInt(R.id.widget_title, "setPaintFlags", Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            }
            Intent intent = new Intent(context, TodoWidgetReceiver.class);
            intent.setAction(TodoWidgetReceiver.toggleTodo);
            intent.putExtra("crossId", item.crossId);
            row.setOnClickPendingIntent(R.id.widget_row, PendingIntent.getBroadcast(context, item.crossId,
                    intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
            views.addView(R.id.widget_list, row);
        }
        manager.updateAppWidget(ids, views);
    }
}
