package com.meltalio.todonote.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.meltalio.todonote.TestSupport;
import com.meltalio.todonote.view.TransparentCaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ForegroundCaptureServiceTest {
    static final String CACHE = TestSupport.FILES + "/todo_cache.txt";
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestSupport.startServer();
        TestSupport.cleanFiles();
    }

    /** Shares to TransparentCaptureActivity, runs the service it started until it stops. */
    ForegroundCaptureService share(Intent send, String waitFor) throws Exception {
        Robolectric.buildActivity(TransparentCaptureActivity.class, send).create();
        // Robolectric only records started services, so the intent is taken from the shadow and
        // the service is built from it here.
        Intent started = shadowOf(app).getNextStartedService();
        ForegroundCaptureService service = Robolectric.buildService(ForegroundCaptureService.class, started)
                .create().startCommand(0, 1).get();
        // Waiting on a path that already exists, as the not-logged-in test does with the folder,
        // makes only the self-stop matter.
        TestSupport.waitFor(30, () -> shadowOf(service).isStoppedBySelf() && new File(waitFor).exists());
        return service;
    }

    static List<String> todos() throws Exception {
        // A missing cache gives an empty list; lines other than "add," ones are dropped.
        List<String> lines = new File(CACHE).exists() ? Files.readAllLines(new File(CACHE).toPath()) : new ArrayList<>();
        lines.removeIf(l -> !l.startsWith("add,"));
        return lines;
    }

    static String[] todoLine() throws Exception {
        List<String> lines = todos();
        assertEquals(lines.toString(), 1, lines.size());
        return lines.get(0).split(",");
    }

    @Test
    public void sharedTextBecomesTodo() throws Exception {
        TestSupport.logIn(app, "u1");
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Coffee Corner Mall Level 2\nPickup code 8-2-1034\n2026-12-20 18:30:00");
        ForegroundCaptureService service = share(send, CACHE);
        assertTrue(shadowOf(service).isStoppedBySelf());
        // The pickup code lands in field 1 and the first text line in field 3.
        String[] todo = todoLine();
        assertEquals("8-2-1034", todo[1]);
        assertEquals("Coffee Corner Mall Level 2", todo[3]);
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // A notification is posted under the cross id stored in field 6.
        assertNotNull(shadowOf(nm).getNotification(Integer.parseInt(todo[6])));
    }

    @Test
    public void notLoggedInShowsToastAndPostsNothing() throws Exception {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Pickup code 8-2-1034");
        // The files folder always exists after cleanFiles, so waiting ends as soon as the service
        // stops.
        ForegroundCaptureService service = share(send, TestSupport.FILES);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(app.getString(2131689907), ShadowToast.getTextOfLatestToast());
        // A half-second pause gives a late background write the chance to appear before the count
        // is checked.
        Thread.sleep(500);
        assertEquals(0, todos().size());
    }

    @Test
    public void sharedImageBecomesTodoThroughOcr() throws Exception {
        TestSupport.logIn(app, "u1");
        // A 1000 by 1000 white image with two text lines and a QR code for "A1034" drawn pixel by
        // pixel at offset (300, 450).
        Bitmap bitmap = Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(64);
        canvas.drawText("Coffee Corner", 60, 120, paint);
        canvas.drawText("Pickup code A1034", 60, 240, paint);
        BitMatrix qr = new QRCodeWriter().encode("A1034", BarcodeFormat.QR_CODE, 400, 400);
        for (int y = 0; y < 400; y++)
            for (int x = 0; x < 400; x++)
                if (qr.get(x, y)) bitmap.setPixel(300 + x, 450 + y, Color.BLACK);
        File png = new File(app.getCacheDir(), "share.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        new File(app.getExternalFilesDir(""), "screen").mkdirs();
        String files = app.getExternalFilesDir(null).getPath();
        // The next id is the stored counter plus one, default 10000: a stored 10005 predicts 10006
        // and files named with 10006.
        int id = app.getSharedPreferences("CrossIdPrefs", 0).getInt("unique_cross_id_counter", 10000) + 1;
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(png));
        // The QR image is waited on because it names the predicted id.
        share(send, files + "/qrcode_" + id + ".png");
        String[] todo = todoLine();
        assertEquals("A1034", todo[1]);
        assertEquals(String.valueOf(id), todo[6]);
        // The shared image leaves screen/temp.png plus screenshot and qrcode files named with the
        // id.
        assertTrue(new File(files + "/screen/temp.png").exists());
        assertTrue(new File(files + "/screenshot_" + id + ".png").exists());
        assertTrue(new File(files + "/qrcode_" + id + ".png").exists());
    }
}
