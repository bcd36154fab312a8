/*
 * Watches posted notifications from any package whose name contains "ms" and tests each
 * notification's main text against a comma-separated list of regular expressions read from the
 * Flutter shared preferences. The first pattern that finds a match starts
 * TransparentCaptureActivity with a PROCESS_TEXT intent carrying the text, on API 34 and above
 * only. The config value notification_listener_enable, read for each notification, can switch
 * matching off. On disconnect the listener component is disabled, re-enabled and a rebind is
 * requested.
 */
package com.meltalio.todonote.service;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.meltalio.todonote.data.ConfigManager;
import com.meltalio.todonote.view.TransparentCaptureActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NotificationReceiveListener extends NotificationListenerService {
    private static final String TAG = "TEST====>>";

    /**
     * DONT_KILL_APP keeps the process alive through both state changes; the disable-then-enable
     * order matters, as reversing it would leave the listener switched off.
     */
    private void toggleNotificationListenerService() {
        PackageManager pm = getPackageManager();
        pm.setComponentEnabledSetting(new ComponentName(this, NotificationReceiveListener.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(new ComponentName(this, NotificationReceiveListener.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
        tryReconnectService();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // Substring test, so a name with "ms" anywhere passes.
        if (sbn.getPackageName().contains("ms")) {
            Notification notification = sbn.getNotification();
            Bundle extras = notification.extras;
            ConfigManager configManager = ConfigManager.INSTANCE;
            configManager.loadConfig(this);
            List<String> filterStringList = new ArrayList<>();
            // A missing value counts as enabled; any stored text other than "true"
            // (case-insensitive) turns matching off.
            if (configManager.configData.get("notification_listener_enable") == null || Boolean.parseBoolean((String) configManager.configData.get("notification_listener_enable"))) {
                if (extras != null) {
                    CharSequence ci = extras.getCharSequence("android.text");
                    // A notification without android.text is matched as an empty string, so a
                    // pattern like ^$ would still fire.
                    String content = ci != null ? ci.toString() : "";

                    //从sharedpreferences获取列表，作为过滤词，正则匹配，在这里实现noti监听
                    try {
                        SharedPreferences sharedPref = getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
                        // The FlutterSharedPreferences file and "flutter." key prefix are the
                        // shared_preferences plugin's layout, so this reads what Dart stored under
                        // cached_filter_string_list.
                        String filterString = sharedPref.getString("flutter.cached_filter_string_list", "");
                        if (!filterString.isEmpty()) {
                            // No trimming: "a, b" yields "a" and " b", and a pattern that contains
                            // a comma is cut in two.
                            List<String> filterList = new ArrayList<>(Arrays.asList(filterString.split(",")));
                            filterStringList = filterList;
                        } else {
                            filterStringList = new ArrayList<>();
                        }
                    } catch (Exception e) {
                        // A failed read, such as a non-string value under the key, leaves the list
                        // empty so nothing matches.
                        filterStringList = new ArrayList<>();
                    }
                    for(String filterString : filterStringList) {
                        // Skips empty entries from input like "a,,b".
                        if(TextUtils.isEmpty(filterString)){
                            continue;
                        }
                        try {
                            // Each entry is a regex, not a literal word; an invalid one throws, is
                            // caught below and only that entry is skipped.
                            Pattern pattern = Pattern.compile(filterString);
                            Matcher matcher = pattern.matcher(content);
                            if (matcher.find()) {
                                Intent intent = new Intent(this, TransparentCaptureActivity.class);
                                intent.setAction("android.intent.action.PROCESS_TEXT");
                                intent.setType("text/plain"); // 设置数据的MIME类型
                                intent.putExtra(Intent.EXTRA_PROCESS_TEXT, content);
                                // NEW_TASK is required to start an activity from a service
                                // context; CLEAR_TASK clears that activity's existing task first.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                                    startActivity(intent);
                                }
                                // Breaks on the first match on every API level, so later patterns
                                // are never tried even when nothing was started.
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

    }
    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        // Do nothing
    }
    /**
     * Toggles the component first, then asks the system to bind this listener again.
     */
    public void tryReconnectService() {
        toggleNotificationListenerService();
        NotificationListenerService.requestRebind(new ComponentName(getApplicationContext(), NotificationReceiveListener.class));
    }
}
