/*
 * Drives the notification listener service under Robolectric. Each case stores a comma-separated
 * list of regular expressions in the Flutter shared-preferences file, hands the service a
 * synthetic posted notification, and checks whether it started a capture activity carrying the
 * notification's text. setUp empties the shared config map before building the service, and one
 * case writes a config file that turns capture off. A separate case checks how connecting and
 * disconnecting leave the service component's enabled setting.
 */
package com.meltalio.todonote.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import com.meltalio.todonote.data.ConfigManager;
import com.meltalio.todonote.view.TransparentCaptureActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationReceiveListenerTest {
    private NotificationReceiveListener listener;

    @Before
    public void setUp() {
        // Reset before the service is built, so a setting left by an earlier case, such as the
        // disabled flag, does not carry over.
        ConfigManager.INSTANCE.configData = new HashMap<>();
        listener = Robolectric.buildService(NotificationReceiveListener.class).create().get();
    }

    /**
     * Returns the activity Intent the listener started for this notification, or null when it
     * started none. getNextStartedActivity also removes the Intent from the queue, so each call
     * sees only its own result.
     */
    private Intent post(String pkg, String text, String filters) {
        // commit() writes synchronously, so the new filter list is stored before
        // onNotificationPosted runs.
        listener.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
                .edit().putString("flutter.cached_filter_string_list", filters).commit();
        Notification n = new Notification.Builder(listener, "c").setContentText(text).build();
        // The package name given here is what the listener checks against. The id, tag and other
        // numbers are fixed and play no part in these cases.
        listener.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, 0, 0, 0, n, Process.myUserHandle(), 0));
        return shadowOf(listener).getNextStartedActivity();
    }

    @Test
    public void matchingSmsStartsCaptureWithItsText() {
        // Filters are applied as searches inside the text. "parcel" misses, but "code \d+" finds
        // "code 8812" within the longer message, and one hit in the list is enough.
        Intent started = post("com.android.mms", "Pickup code 8812 at gate", "parcel,code \\d+");
        assertEquals(TransparentCaptureActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Intent.ACTION_PROCESS_TEXT, started.getAction());
        // The whole notification text is forwarded, not only the part the pattern matched.
        assertEquals("Pickup code 8812 at gate", started.getStringExtra(Intent.EXTRA_PROCESS_TEXT));
    }

    @Test
    public void noMatchOtherPackageOrDisabledStartsNothing() throws Exception {
        // First an SMS whose text matches no filter, then a matching text from another package;
        // neither starts capture.
        assertNull(post("com.android.mms", "hello there", "code \\d+"));
        assertNull(post("com.example.chat", "code 8812", "code \\d+"));
        // Writing the enable flag as "false" into config.json in the external files dir stops
        // capture even for an SMS that matches.
        Files.write(new File(listener.getExternalFilesDir(""), "config.json").toPath(),
                "{\"data\":{\"notification_listener_enable\":\"false\"}}".getBytes());
        assertNull(post("com.android.mms", "code 8812", "code \\d+"));
    }

    @Test
    public void connectingKeepsListenerAndDisconnectRebindsIt() {
        ComponentName self = new ComponentName(listener, NotificationReceiveListener.class);
        PackageManager pm = listener.getPackageManager();
        pm.setComponentEnabledSetting(self, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
        // After connecting, the component is still in its default state; after disconnecting, it
        // is set explicitly to enabled.
        listener.onListenerConnected();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, pm.getComponentEnabledSetting(self));
        listener.onListenerDisconnected();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(self));
    }

    @Test
    public void filterRules() {
        // Empty entries and the invalid pattern "[bad" cause no exception, and "zzz" does not
        // match "hello".
        assertNull(post("com.android.mms", "hello", ",[bad,,zzz,"));
        // "[bad" is skipped, while both "code \d+" and "\d+" match "code 42". The null check that
        // follows shows only one activity is started for the two matches.
        Intent started = post("com.android.mms", "code 42", "[bad,code \\d+,\\d+");
        assertEquals("code 42", started.getStringExtra(Intent.EXTRA_PROCESS_TEXT));
        assertNull(shadowOf(listener).getNextStartedActivity());
    }
}
