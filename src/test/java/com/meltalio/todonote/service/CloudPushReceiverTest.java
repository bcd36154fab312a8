package com.meltalio.todonote.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.meltalio.todonote.TestSupport;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.io.Serializable;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CloudPushReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The receiver runs synchronously on the test thread, so its effects on preferences and
     * notifications are visible right after.
     */
    private void deliver(Serializable message) {
        new CloudPushReceiver().onReceive(app, new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").putExtra("key_message", message));
    }

    /**
     * The token is the first command argument; result code 0 counts as success below.
     */
    private MiPushCommandMessage register(String token, long resultCode) {
        MiPushCommandMessage m = new MiPushCommandMessage();
        m.setCommand("register");
        m.setCommandArguments(Arrays.asList(token));
        m.setResultCode(resultCode);
        return m;
    }

    @Test
    public void registerResultStoresPushToken() {
        SharedPreferences prefs = app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
        // A non-zero result code stores no token.
        deliver(register("failed-id", 70000001L));
        assertFalse(prefs.contains("flutter.push_token"));
        deliver(register("reg-id-1", 0L));
        // Success records push type 1 and the token from the first argument.
        assertEquals(1L, prefs.getLong("flutter.push_type", 0L));
        assertEquals("reg-id-1", prefs.getString("flutter.push_token", null));
    }

    @Test
    public void clickedPushCancelsItsNotificationsAndDeletesSchedule() throws Exception {
        TestSupport.startServer();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Ids 1 and 3 carry message_id "msg-7" and id 2 carries "other".
        for (int id = 1; id <= 3; id++) {
            Bundle extras = new Bundle();
            extras.putString("message_id", id == 2 ? "other" : "msg-7");
            manager.notify(id, new Notification.Builder(app, "c").addExtras(extras).build());
        }
        MiPushMessage message = new MiPushMessage();
        message.setMessageId("msg-7");
        // The notify id 4711 is what the server is asked to delete.
        message.setNotifyId(4711);
        deliver(message);
        // Only id 2 survives: notifications are cancelled by their message_id extra, not by the
        // notify id.
        assertEquals(1, manager.getActiveNotifications().length);
        assertEquals(2, manager.getActiveNotifications()[0].getId());
        TestSupport.waitFor(10, () -> StubServer.DELETED.contains(4711L));
        assertTrue(StubServer.DELETED.contains(4711L));
    }
}
