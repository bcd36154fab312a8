/*
 * Quick Settings tile that, on tap, starts the transparent dialog activity in card mode, passing
 * an empty title and notification id zero.
 */
package com.meltalio.todonote.service;

import android.content.Intent;
import android.service.quicksettings.TileService;

import com.meltalio.todonote.view.TransparentDialogActivity;

public class CardTileService extends TileService {
    @Override
    public void onClick() {
        super.onClick();
        Intent intent = new Intent(this, TransparentDialogActivity.class);
        intent.putExtra("title", "");
        intent.putExtra("notification_id", 0);
        // setFlags replaces all earlier flags, and NEW_TASK is needed when starting from a
        // service.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("card",true);
        startActivity(intent);
    }
}
