package com.meltalio.todonote.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.meltalio.todonote.R;
import com.meltalio.todonote.TestSupport;
import com.meltalio.todonote.array.TodoItem;
import com.meltalio.todonote.data.ScreenTodoProcessor;
import com.meltalio.todonote.view.TransparentDialogActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NotificationReceiverTest {
    private static final String CACHE = TestSupport.FILES + "/todo_cache.txt";
    private Context ctx;
    private NotificationManager nm;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetFileProvider();
        ctx = RuntimeEnvironment.getApplication();
        nm = ctx.getSystemService(NotificationManager.class);
        TestSupport.cleanFiles();
    }

    /**
     * Builds an explicit Intent to NotificationReceiver with the action and the notification id in
     * the "notification_id" extra, the form every NotificationReceiver case here uses.
     */
    private Intent intent(String action, int id) {
        return new Intent(ctx, NotificationReceiver.class).setAction(action).putExtra("notification_id", id);
    }

    private void post(int id) {
        // Posts a real notification under the id, so a case can show that the receiver cancelled
        // it.
        nm.notify(id, new Notification.Builder(ctx, "c").setSmallIcon(R.drawable.ic_notification).build());
    }

    private static String lastLine() throws Exception {
        // split drops trailing empty strings, so a file ending in "\n" still yields the last
        // written record as the final element.
        String[] lines = new String(Files.readAllBytes(Paths.get(CACHE))).split("\n");
        return lines[lines.length - 1];
    }

    @Test
    public void dismissCancelsAndSavesFinished() throws Exception {
        post(7);
        new NotificationReceiver().onReceive(ctx, intent("NOTIFICATION_DISMISS", 7));
        assertNull(shadowOf(nm).getNotification(7));
        // The record marks id 7 as finished: "modify", four empty fields, then 0,0, the id, 0 and
        // "true".
        assertEquals("modify,,,,0,0,7,0,true,", lastLine());
        post(8);
        // DismissNotificationReceiver takes the same action and extra but records the id as not
        // finished ("false"), unlike NotificationReceiver.
        new DismissNotificationReceiver().onReceive(ctx, new Intent("NOTIFICATION_DISMISS").putExtra("notification_id", 8));
        assertNull(shadowOf(nm).getNotification(8));
        assertEquals("modify,,,,0,0,8,0,false,", lastLine());
    }

    @Test
    public void screenshotAndQrcodeOpen() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        new NotificationReceiver().onReceive(ctx, intent(NotificationReceiver.screenShotOpen, 31));
        // No screenshot file exists yet for id 31, so nothing is opened.
        assertNull(app.getNextStartedActivity());
        // An empty file at the expected path is enough for the receiver to open it.
        assertTrue(new File(ScreenTodoProcessor.getScreenshotPath(ctx, 31)).createNewFile());
        new NotificationReceiver().onReceive(ctx, intent(NotificationReceiver.screenShotOpen, 31));
        Intent view = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        // The file is shared through the app's FileProvider authority as a content URI, and the
        // read grant checked below lets the viewer open it.
        assertEquals("content://com.meltalio.todonote.fileprovider/files/screenshot_31.png", view.getData().toString());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // The QR action opens TransparentDialogActivity and passes on the title and notification
        // id.
        new NotificationReceiver().onReceive(ctx, intent(NotificationReceiver.qrcodeOpen, 32).putExtra("title", "Q-32"));
        Intent dialog = app.getNextStartedActivity();
        assertEquals(TransparentDialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals("Q-32", dialog.getStringExtra("title"));
        assertEquals(32, dialog.getIntExtra("notification_id", 0));
    }

    @Test
    public void sendNotificationPostsTheItem() {
        TodoItem item = new TodoItem("S-500", "Parcel", "");
        item.type = 1;
        item.crossId = 33;
        new NotificationReceiver().onReceive(ctx, new Intent(NotificationReceiver.sendNotification).putExtra("todoItem", item));
        Notification n = shadowOf(nm).getNotification(33);
        assertNotNull(n);
        // The content Intent's request code is derived from crossId: 33 * 4 + 3 = 135.
        assertEquals(33 * 4 + 3, shadowOf(n.contentIntent).getRequestCode());
    }

    @Test
    public void deleteScheduleTodoCompletesAndPostsId() throws Exception {
        TestSupport.startServer();
        post(34);
        // Like a dismiss, the receiver cancels the notification and appends a finished record; it
        // also reports the id to the server.
        new NotificationReceiver().onReceive(ctx, intent(NotificationReceiver.deleteScheduleTodo, 34));
        assertNull(shadowOf(nm).getNotification(34));
        assertEquals("modify,,,,0,0,34,0,true,", lastLine());
        // The report is not checked at once: the case polls, with a limit of 10, until id 34
        // appears in StubServer's DELETED set.
        TestSupport.waitFor(10, () -> StubServer.DELETED.contains(34L));
        assertTrue(StubServer.DELETED.contains(34L));
    }

    @Test
    public void removeClearsTodoDataOnlyFor102() throws Exception {
        File data = new File(TestSupport.FILES, "todo_data.json");
        Files.write(data.toPath(), "[]".getBytes());
        new NotificationRemoveReceiver().onReceive(ctx, new Intent().putExtra("notification_id", 101));
        assertTrue(data.exists());
        new NotificationRemoveReceiver().onReceive(ctx, new Intent().putExtra("notification_id", 102));
        assertFalse(data.exists());
    }
}
