package com.meltalio.todonote.view;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meltalio.todonote.TestSupport;
import com.meltalio.todonote.MainActivity;
import com.meltalio.todonote.R;
import com.meltalio.todonote.data.ScreenTodoProcessor;
import com.meltalio.todonote.service.CardTileService;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TransparentDialogActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetFileProvider();
        // Both images for id 7 are written before any case runs, so the dialog decodes real
        // bitmaps.
        png(ScreenTodoProcessor.getQrCodePath(app, 7));
        png(ScreenTodoProcessor.getScreenshotPath(app, 7));
    }

    private static void png(String path) throws Exception {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Writes a blank 20x20 bitmap as PNG, small but decodable; the quality argument has no
            // effect on PNG.
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private TransparentDialogActivity open(int type) {
        Intent intent = new Intent(app, TransparentDialogActivity.class)
                .putExtra("title", "A1B2").putExtra("notification_id", 7).putExtra("type", type);
        return Robolectric.buildActivity(TransparentDialogActivity.class, intent).setup().get();
    }

    @Test
    public void todoDialogShowsCodeAndImages() {
        TransparentDialogActivity activity = open(0);
        // Reads the activity's dialog field directly, which this same-package test can see.
        Dialog dialog = activity.dialog;
        assertTrue(dialog.isShowing());
        assertEquals("A1B2", ((TextView) dialog.findViewById(R.id.dialog_code)).getText().toString());
        ImageView qr = dialog.findViewById(R.id.dialog_qrcode);
        ImageView shot = dialog.findViewById(R.id.dialog_screenshot);
        View panel = dialog.findViewById(R.id.dialog_code_panel);
        // The screenshot is decoded even though it starts hidden.
        assertTrue(qr.getDrawable() instanceof BitmapDrawable && shot.getDrawable() instanceof BitmapDrawable);
        assertEquals(View.GONE, shot.getVisibility());
        // Each tap on the switch swaps visibility between the screenshot and the code panel, and a
        // second tap restores the starting state.
        dialog.findViewById(R.id.dialog_switch).performClick();
        assertEquals(View.VISIBLE, shot.getVisibility());
        assertEquals(View.GONE, panel.getVisibility());
        dialog.findViewById(R.id.dialog_switch).performClick();
        assertEquals(View.GONE, shot.getVisibility());
        assertEquals(View.VISIBLE, panel.getVisibility());

        // Tapping the shown screenshot starts an ACTION_VIEW of screenshot_7.png as a content URI.
        shot.performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://com.meltalio.todonote.fileprovider/files/screenshot_7.png", view.getDataString());

        // Open-app also dismisses the dialog and finishes the transparent activity.
        dialog.findViewById(R.id.dialog_open_app).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closeCancelAndScreenshotFirst() {
        TransparentDialogActivity closed = open(0);
        closed.dialog.findViewById(R.id.dialog_close).performClick();
        assertTrue(closed.isFinishing());

        TransparentDialogActivity cancelled = open(0);
        // cancel() runs its cancel listener through a message on the main looper, so the looper is
        // drained before checking that the activity finished.
        cancelled.dialog.cancel();
        shadowOf(getMainLooper()).idle();
        assertTrue(cancelled.isFinishing());

        // type 1 starts with the screenshot shown and the code panel hidden.
        Dialog shotFirst = open(1).dialog;
        assertEquals(View.VISIBLE, shotFirst.findViewById(R.id.dialog_screenshot).getVisibility());
        assertEquals(View.GONE, shotFirst.findViewById(R.id.dialog_code_panel).getVisibility());
    }

    @Test
    public void cardTileListsCardFiles() throws Exception {
        // Three files are written: the png and the txt are listed, while the json file is left
        // out.
        File dir = app.getExternalFilesDir("card");
        png(new File(dir, "shop1.png").getPath());
        File site = new File(dir, "site2.txt");
        Files.write(site.toPath(), "https://example.com/card\n".getBytes());
        Files.write(new File(dir, "note3.json").toPath(), "{}".getBytes());

        // The tile's click starts TransparentDialogActivity in its card form, and that Intent is
        // replayed to build the activity.
        CardTileService service = Robolectric.buildService(CardTileService.class).create().get();
        service.onClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        TransparentDialogActivity activity = Robolectric.buildActivity(TransparentDialogActivity.class, intent).setup().get();
        // Drains the main looper so the list's rows are laid out before they are counted.
        shadowOf(getMainLooper()).idle();
        RecyclerView list = activity.dialog.findViewById(R.id.dialog_card_list);
        assertEquals(2, list.getChildCount());
        // The title drops the extension and the trailing digit, e.g. "shop1.png" shows as "shop"
        // and "site2.txt" as "site". The png row shows its own image as the thumbnail.
        assertEquals("shop", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertTrue(((ImageView) list.getChildAt(0).findViewById(R.id.thumb)).getDrawable() instanceof BitmapDrawable);
        assertEquals("site", ((TextView) list.getChildAt(1).findViewById(R.id.title)).getText().toString());

        View thumb = list.getChildAt(1).findViewById(R.id.thumb);
        // The txt row's thumbnail opens the link stored in the file, without its trailing newline.
        thumb.performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.com/card", link.getDataString());

        // the txt row's holder scrolled onto the png: no link, the layout's size
        list.getAdapter().onBindViewHolder(list.getChildViewHolder(list.getChildAt(1)), 0);
        // After that row's holder is rebound to position 0 (the png), its thumbnail no longer
        // opens a link and takes the same layout width as the png row's thumbnail.
        thumb.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(list.getChildAt(0).findViewById(R.id.thumb).getLayoutParams().width, thumb.getLayoutParams().width);

        // With the txt file deleted, a tap on the thumbnail still starts nothing.
        site.delete();
        thumb.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
