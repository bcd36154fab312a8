/*
 * Matches the TOGGLE_TORCH broadcast action and reads its IS_ENABLE boolean extra, false when
 * absent; any other action is ignored.
 */
package com.meltalio.todonote.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TorchReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
            if ("miui.intent.action.TOGGLE_TORCH".equals(intent.getAction())) {
                boolean isEnable = intent.getBooleanExtra("miui.intent.extra.IS_ENABLE", false);
                // 获取闪光灯状态
            }
    }
}
