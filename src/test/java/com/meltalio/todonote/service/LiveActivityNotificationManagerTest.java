package com.meltalio.todonote.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meltalio.todonote.MainActivity;
import com.meltalio.todonote.R;
import com.meltalio.todonote.array.TodoItem;
import com.meltalio.todonote.view.TransparentDialogActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPendingIntent;

@RunWith(RobolectricTestRunner.class)
public class LiveActivityNotificationManagerTest {
    private static final long MIN = 60_000L;
    private Context ctx;
    private NotificationManager nm;

    /** The host's focus provider: grants focus to every package. */
    public static class FocusProvider extends ContentProvider {
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle b = new Bundle();
            b.putBoolean(method, "canShowFocus".equals(method) && extras.getString("package") != null);
            return b;
        }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        nm = ctx.getSystemService(NotificationManager.class);
    }

    private static TodoItem item(int id, int type, String code, String title, String summary, long planTime) {
        TodoItem t = new TodoItem();
        t.crossId = id; t.type = type; t.code = code; t.title = title; t.summary = summary; t.planTime = planTime;
        return t;
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * FLAG_NO_CREATE returns null unless a PendingIntent with this request code and an equal
     * intent (component and action) already exists, so a non-null result proves the manager used
     * that code; the message names action and code on failure.
     */
    private ShadowPendingIntent broadcast(int code, String action) {
        Intent i = new Intent(ctx, NotificationReceiver.class).setAction(action);
        PendingIntent pi = PendingIntent.getBroadcast(ctx, code, i, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        assertNotNull(action + " " + code, pi);
        return shadowOf(pi);
    }

    @Test
    public void standardNotificationForEachType() throws Exception {
        // Item 13 must start without a QR image.
        new File(ctx.getExternalFilesDir(""), "qrcode_13.png").delete();
        TodoItem[] items = {
                item(11, 0, "A-123", "Gym", "x", System.currentTimeMillis() + 150 * MIN + 30_000),
                item(12, 0, "", "", "", 0),
                item(13, 1, "B-456", "Train", "", 0),
                item(14, 2, "C-789", "Shop", "Milk", 0)};
        // Expected code, title and summary: 150 minutes 30 seconds ahead becomes the countdown
        // "2时30分后" with seconds dropped; the empty item 12 gets fallback title and summary; item
        // 13's empty summary takes its title; item 14 keeps its own.
        String[][] want = {{"A-123", "Gym", "2时30分后"}, {"", "待办", "Todo便签"}, {"B-456", "Train", "Train"}, {"C-789", "Shop", "Milk"}};
        // Only item 14 has a QR image, so only it shows the bit image.
        new File(ctx.getExternalFilesDir(""), "qrcode_14.png").createNewFile();
        for (int i = 0; i < items.length; i++) {
            LiveActivityNotificationManager.sendLiveActivityNotification(ctx, items[i]);
            int id = items[i].crossId;
            Notification n = shadowOf(nm).getNotification(id);
            View small = n.contentView.apply(ctx, new FrameLayout(ctx));
            assertArrayEquals(want[i], new String[]{text(small, R.id.notification_code), text(small, R.id.notification_title), text(small, R.id.notification_summary)});
            assertEquals(id == 14 ? View.VISIBLE : View.GONE, small.findViewById(R.id.notification_bit_image).getVisibility());
            View big = n.bigContentView.apply(ctx, new FrameLayout(ctx));
            assertEquals(want[i][1], text(big, R.id.notification_title_small));
            // Every item but the empty item 12 gets a large icon.
            assertEquals(id != 12, n.getLargeIcon() != null);
            // Items of type 0 end up as type 1, while type 2 stays 2.
            assertEquals(id == 14 ? 2 : 1, items[i].type);
            assertEquals(Notification.FLAG_ONGOING_EVENT, n.flags & Notification.FLAG_ONGOING_EVENT);
            // Codes per id: dismiss uses id, screenshot-open id + 1, the dialog activity id * 4 +
            // 2, content id * 4 + 3; for id 11 that is 11, 12, 46 and 47.
            assertEquals(id, broadcast(id, "NOTIFICATION_DISMISS").getSavedIntent().getIntExtra("notification_id", 0));
            assertEquals(id, broadcast(id + 1, "SCREEN_SHOT_OPEN").getSavedIntent().getIntExtra("notification_id", 0));
            assertNotNull(PendingIntent.getActivity(ctx, id * 4 + 2, new Intent(ctx, TransparentDialogActivity.class), PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE));
            ShadowPendingIntent content = shadowOf(n.contentIntent);
            assertEquals(id * 4 + 3, content.getRequestCode());
            assertEquals(MainActivity.class.getName(), content.getSavedIntent().getComponent().getClassName());
        }
        // With screenshot_13 present, the content intent opens TransparentDialogActivity with the
        // type and the code as title instead of MainActivity.
        new File(ctx.getExternalFilesDir(null), "screenshot_13.png").createNewFile();
        LiveActivityNotificationManager.sendLiveActivityNotification(ctx, item(13, 1, "B-456", "Train", "", 0));
        Intent open = shadowOf(shadowOf(nm).getNotification(13).contentIntent).getSavedIntent();
        assertEquals(TransparentDialogActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("type", 0));
        assertEquals("B-456", open.getStringExtra("title"));
    }

    @Test
    public void neighbouringTodosEachOpenTheirOwnDialog() throws Exception {
        String[] codes = {"5823", "4-7719"};
        // the standard path, then the focus path
        for (int[] ids : new int[][]{{10001, 10002}, {1, 2}}) {
            if (ids[0] == 1) Robolectric.setupContentProvider(FocusProvider.class, "miui.statusbar.notification.public");
            for (int i = 0; i < ids.length; i++) {
                new File(ctx.getExternalFilesDir(null), "screenshot_" + ids[i] + ".png").createNewFile();
                LiveActivityNotificationManager.sendLiveActivityNotification(ctx, item(ids[i], 1, codes[i], "Sunrise Bakery", "", 0));
            }
            for (int i = 0; i < ids.length; i++) {
                // PendingIntents compare equal without their extras, so each neighbour must keep
                // its own id and code in its own content intent.
                Intent open = shadowOf(shadowOf(nm).getNotification(ids[i]).contentIntent).getSavedIntent();
                assertEquals(ids[i], open.getIntExtra("notification_id", 0));
                assertEquals(codes[i], open.getStringExtra("title"));
            }
        }
    }

    @Test
    public void focusNotificationCarriesParamActionsAndPics() throws Exception {
        Robolectric.setupContentProvider(FocusProvider.class, "miui.statusbar.notification.public");
        assertTrue(LiveActivityNotificationManager.hasFocusPermission(ctx));
        File qr = new File(ctx.getExternalFilesDir(null), "qrcode_21.png");
        for (boolean withQr : new boolean[]{false, true}) {
            // The QR image is removed first and created second, so both runs start from a known
            // state.
            if (withQr) assertTrue(qr.createNewFile()); else qr.delete();
            LiveActivityNotificationManager.sendLiveActivityNotification(ctx, item(21, 0, "Q-100", "Dentist", "", 0));
            Notification n = shadowOf(nm).getNotification(21);
            // The focus JSON sits in the extras under "miui.focus.param".
            JsonObject p = JsonParser.parseString(n.extras.getString("miui.focus.param")).getAsJsonObject().getAsJsonObject("param_v2");
            assertFalse(p.has("baseInfo"));
            assertEquals("Dentist", p.getAsJsonObject("chatInfo").get("title").getAsString());
            // An empty summary falls back to a fixed content, in chatInfo rather than baseInfo.
            assertEquals("Todo便签", p.getAsJsonObject("chatInfo").get("content").getAsString());
            assertEquals("Q-100", p.get("ticker").getAsString());
            // The QR image adds an entry in param actions, the "action_test1" bundle key and a
            // second Notification action; without it there is one action.
            assertEquals(withQr, p.has("actions"));
            Bundle actions = n.extras.getBundle("miui.focus.actions");
            assertEquals(withQr, actions.containsKey("miui.focus.action_test1"));
            // The done action is present in both runs.
            assertEquals("已完成", ((Notification.Action) actions.getParcelable("miui.focus.action_test")).title);
            assertEquals(withQr ? 2 : 1, n.actions.length);
            Bundle pics = n.extras.getBundle("miui.focus.pics");
            // The QR picture key is present even when the file is missing.
            assertTrue(pics.containsKey("miui.focus.pic_action_qrcode"));
            assertEquals(Icon.TYPE_BITMAP, ((Icon) pics.getParcelable("miui.focus.pic_imageText")).getType());
            assertFalse(n.extras.getBoolean("android.requestPromotedOngoing", true));
            assertEquals("Q-100", n.extras.getString(Notification.EXTRA_TITLE));
            // 87 is 21 * 4 + 3 and 86 is 21 * 4 + 2, the same scheme as the standard path.
            assertEquals(87, shadowOf(n.contentIntent).getRequestCode());
            if (withQr) assertEquals(86, shadowOf(n.actions[1].actionIntent).getRequestCode());
            assertEquals(21, broadcast(21, "NOTIFICATION_DISMISS").getSavedIntent().getIntExtra("notification_id", 0));
        }
    }

    @Test
    public void convertTodoItemRules() {
        long now = System.currentTimeMillis();
        // 26 h 30 min 45 s gives days, hours and minutes with seconds dropped; 2 h 0 min 20 s
        // omits the zero minutes; 30 seconds ahead and one minute past both give the same fixed
        // label.
        Object[][] cases = {
                {now + (26 * 60 + 30) * MIN + 45_000, "1天2时30分后"},
                {now + 120 * MIN + 20_000, "2时后"},
                {now + 30_000, "正在进行"},
                {now - MIN, "正在进行"}};
        for (Object[] c : cases) {
            TodoItem t = LiveActivityNotificationManager.convertTodoItem(item(1, 0, "", "T", "old", (Long) c[0]));
            assertEquals(c[1], t.summary);
            assertEquals(1, t.type);
        }
        TodoItem other = item(1, 2, "", "", "", 0);
        assertSame(other, LiveActivityNotificationManager.convertTodoItem(other));
        assertEquals("", other.title + other.summary);
        TodoItem kept = LiveActivityNotificationManager.convertTodoItem(item(1, 0, "", "Title", "Body", 0));
        assertEquals("Title/Body", kept.title + "/" + kept.summary);
    }
}
