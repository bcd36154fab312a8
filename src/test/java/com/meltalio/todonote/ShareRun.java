package com.meltalio.todonote;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meltalio.todonote.service.ForegroundCaptureService;
import com.meltalio.todonote.view.TransparentCaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part of a user's share, not a test: mvn -B -q test -Dtest=ShareRun -Duser.id=u1
 * -Dshare.text="..." (a literal \n is a line break) or -Dshare.image=/path/to.png
 */
@RunWith(RobolectricTestRunner.class)
public class ShareRun {
    @Test
    public void share() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.startServer();
        File cache = new File(TestSupport.FILES, "todo_cache.txt");
        cache.getParentFile().mkdirs();
        List<String> before = cache.exists() ? Files.readAllLines(cache.toPath()) : new ArrayList<>();
        TestSupport.logIn(app, System.getProperty("user.id", ""));
        Intent send = new Intent(Intent.ACTION_SEND);
        String image = System.getProperty("share.image");
        if (image != null) {
            new File(app.getExternalFilesDir(""), "screen").mkdirs();
            send.setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(image)));
        } else {
            send.setType("text/plain").putExtra(Intent.EXTRA_TEXT, System.getProperty("share.text", "").replace("\\n", "\n"));
        }
        Robolectric.buildActivity(TransparentCaptureActivity.class, send).create();
        Intent started = shadowOf(app).getNextStartedService();
        if (started == null) throw new IllegalStateException("no service started for this share");
        ForegroundCaptureService service = Robolectric.buildService(ForegroundCaptureService.class, started)
                .create().startCommand(0, 1).get();
        TestSupport.waitFor(120, () -> shadowOf(service).isStoppedBySelf());
        System.out.println("service stopped: " + shadowOf(service).isStoppedBySelf());
        if (ShadowToast.getTextOfLatestToast() != null) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        for (StatusBarNotification posted : shadowOf(nm).getActiveNotifications()) {
            Notification n = posted.getNotification();
            List<String> texts = new ArrayList<>();
            if (n.contentView != null) views(n.contentView.apply(app, new FrameLayout(app)), texts);
            System.out.println("notification " + posted.getId() + ": title=" + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " text=" + n.extras.getCharSequence(Notification.EXTRA_TEXT) + " view=" + texts);
        }
        List<String> after = cache.exists() ? Files.readAllLines(cache.toPath()) : new ArrayList<>();
        for (String line : after.subList(Math.min(before.size(), after.size()), after.size()))
            if (!line.isEmpty()) System.out.println("todo_cache.txt: " + line);
    }

    static void views(View view, List<String> texts) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) views(((ViewGroup) view).getChildAt(i), texts);
    }
}
