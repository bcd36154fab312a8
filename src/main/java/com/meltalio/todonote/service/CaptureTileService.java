/*
 * Quick Settings tile that, on tap, opens the transparent capture activity in a fresh task and
 * collapses the notification shade.
 */
package com.meltalio.todonote.service;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.service.quicksettings.TileService;

import com.meltalio.todonote.view.TransparentCaptureActivity;

public class CaptureTileService extends TileService {
    @Override
    public void onClick() {
        super.onClick();
        Intent intent = new Intent(this, TransparentCaptureActivity.class);
        // NEW_TASK is needed to start an activity from a service context, and CLEAR_TASK drops any
        // earlier instance of that task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // From Android 14 the tile must pass a PendingIntent, built here as immutable with a
        // request code taken from the current time modulo 10000.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            startActivityAndCollapse(PendingIntent.getActivity(
                    getApplicationContext(),
                    (int) System.currentTimeMillis() % 10000,
                    intent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
            ));
        } else {
            startActivityAndCollapse(intent);
        }
    }
}
