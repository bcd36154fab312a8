/*
 * Turns incoming text, a shared image or a given image path into work for
 * ForegroundCaptureService, and otherwise asks the system for screen-capture consent. onCreate
 * tries the cases in order: text in PROCESS_TEXT or EXTRA_TEXT is sent as "input"; an ACTION_SEND
 * image is downsampled, saved as JPEG and its path sent as "bitmapPath"; the
 * handle_image_from_path action forwards its path. Each of these finishes the task at once.
 * Otherwise it initialises Sui and the default shell configuration, checks the media-projection
 * app-op and launches the capture intent, whose result goes to CaptureResultCallback.
 */
package com.meltalio.todonote.view;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.projection.MediaProjectionConfig;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.activity.result.contract.ActivityResultContracts;

import androidx.activity.ComponentActivity;
import app.preview.CaptureResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import rikka.sui.Sui;
import app.shell.MainShell;
import app.shell.ShellConfig;
import app.tasks.DelayedProjectionTask;
import rikka.shizuku.Shizuku;
import app.util.DispatchHolder;

import com.meltalio.todonote.data.ConfigManager;
import com.meltalio.todonote.service.ForegroundCaptureService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TransparentCaptureActivity extends ComponentActivity {
    public static final int initialResult = 0;
    /**
     * Set in onCreate just before the capture intent is built; null until then.
     */
    public MediaProjectionManager projectionManager;
    /**
     * Registered before any early return because registerForActivityResult must run before the
     * activity reaches STARTED.
     */
    public ActivityResultLauncher<Intent> captureLauncher;

    /**
     * Sends the saved image path with the same resultCode 1 and type 1 extras the text case uses.
     */
    public final void startCaptureService(String bitmapPath) {
        // Handle the screen shot intent
        Intent serviceIntent = new Intent(getApplicationContext(), ForegroundCaptureService.class)
                .putExtra("resultCode", 1).putExtra("type", 1)
                .putExtra("bitmapPath",bitmapPath);
        getApplicationContext().startService(serviceIntent);
    }
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        captureLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new CaptureResultCallback(this));
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        CharSequence processText = intent.getCharSequenceExtra(Intent.EXTRA_PROCESS_TEXT);

        // On every API level, PROCESS_TEXT is used first and EXTRA_TEXT second; any non-empty text
        // skips capture and is sent as "input".
        if (processText != null || intent.hasExtra(Intent.EXTRA_TEXT)) {
            CharSequence text;
            
            // 1. 优先获取处理文本
            text = processText;
            
            // 2. 如果处理文本为空，尝试获取普通文本
            if (TextUtils.isEmpty(text)) {
                // Read as a String; an extra stored as another CharSequence type comes back null.
                text = intent.getStringExtra(Intent.EXTRA_TEXT);
            }
            
            // 3. 如果找到有效文本，直接传递
            if (!TextUtils.isEmpty(text)) {
                String textStr = text.toString();
                Intent serviceIntent = new Intent(getApplicationContext(), ForegroundCaptureService.class)
                        .putExtra("resultCode", 1)
                        .putExtra("type", 1)
                        .putExtra("input", textStr);
                getApplicationContext().startService(serviceIntent);
                // finishAndRemoveTask also drops this task from recents, so nothing stays behind
                // after the hand-off.
                finishAndRemoveTask();
                return;
            }
        }
        // Also reached when text extras were present but empty, so an empty text share falls
        // through to the cases below.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                // 获取推送的图片线片的URI
                Uri bitmapUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (bitmapUri != null) {
                    // Each shared image overwrites the same file; if the screen directory does not
                    // exist, opening the output throws FileNotFoundException, caught below, and
                    // the service is not started.
                    String captureFilePath = getApplicationContext()
                            .getExternalFilesDir("") + "/screen" + "/temp.png";
                    File f = new File(captureFilePath);
                    try {

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // A bounds-only decode reads width and height without allocating pixels,
                        // which is why the stream is opened a second time for the real decode.
                        options.inJustDecodeBounds = true;
                        try (InputStream contentStream = getContentResolver().openInputStream(bitmapUri)) {
                            // First decode with inJustDecodeBounds=true to check dimensions
                            BitmapFactory.decodeStream(contentStream, null, options);
                        }
                        int imageHeight = options.outHeight;
                        int imageWidth = options.outWidth;
                        int targetSize = 1080;
                        int inSampleSize = 1;
                        // Example: 4000 wide by 3000 high gives halves 2000 and 1500; at 1 both
                        // are at least 1080 so it becomes 2, at 2 the height gives 750 and the
                        // loop stops, decoding about 2000x1500. A 2000x1000 image keeps 1 because
                        // half its height, 500, is below 1080.
                        if (imageHeight > targetSize || imageWidth > targetSize) {
                            final int halfHeight = imageHeight / 2;
                            final int halfWidth = imageWidth / 2;

                            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
                            // height and width larger than the requested height and width.
                            while ((halfHeight / inSampleSize) >= targetSize && (halfWidth / inSampleSize) >= targetSize) {
                                inSampleSize *= 2;
                            }
                        }

                        options.inSampleSize = inSampleSize;
                        options.inJustDecodeBounds = false;
                        // Open the stream again for the actual decoding
                        Bitmap originalBitmap;
                        try (InputStream bitmapStream = getContentResolver().openInputStream(bitmapUri)) {
                            originalBitmap = BitmapFactory.decodeStream(bitmapStream, null, options);
                            if (originalBitmap != null) {
                                try (FileOutputStream compressedStream = new FileOutputStream(f)) {
                                    // Quality 10 of 100 makes a small, heavily compressed JPEG.
                                    originalBitmap.compress(Bitmap.CompressFormat.JPEG, 10, compressedStream);
                                }
                                originalBitmap.recycle();
                            }
                        }
                        // Only hand the file over when a bitmap could be decoded and saved
                        if (originalBitmap != null) {
                            startCaptureService(captureFilePath);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Runs for every send, whether or not an image could be decoded and saved.
            finishAndRemoveTask();
            return;
        }
        // A path already on disk is forwarded directly; without the bitmapPath extra the capture
        // flow below runs.
        if ("handle_image_from_path".equals(action) && intent.getStringExtra("bitmapPath") != null) {
            startCaptureService(intent.getStringExtra("bitmapPath"));
            finishAndRemoveTask();
            return;
        }

        Sui.init("com.meltalio.todonote");
        // Set the default shell configuration unless the main shell already exists
        try {
            ShellConfig shellConfig = new ShellConfig();
            shellConfig.flags = 2;
            shellConfig.timeout = 10L;
            synchronized (MainShell.class) {
                // Check and assignment share one lock on MainShell.class so no shell can appear
                // between them; if one exists or is being built, the throw is caught and the
                // existing configuration stays.
                if (MainShell.initializing || MainShell.getCachedShell() != null) {
                    throw new IllegalStateException("The main shell was already created");
                }
                MainShell.defaultConfig = shellConfig;
            }
        } catch (IllegalStateException ignored) {
        }

        ConfigManager configManager = ConfigManager.INSTANCE;
        configManager.loadConfig(this);
        // Only the app-op check is limited to API 29+; the capture intent below is built on every
        // level.
        if (Build.VERSION.SDK_INT >= 29) {
            boolean projectionAllowed = false;
            try {
                AppOpsManager appOpsManager = (AppOpsManager) this.getSystemService(APP_OPS_SERVICE);
                String OPSTR_PROJECT_MEDIA;
                try {
                    // Read by reflection, with the literal as fallback when the field is missing
                    // or inaccessible.
                    OPSTR_PROJECT_MEDIA = (String) AppOpsManager.class.getDeclaredField("OPSTR_PROJECT_MEDIA").get(null);
                } catch (Exception e) {
                    // 获取失败时的回退值
                    OPSTR_PROJECT_MEDIA = "android:project_media";
                }
                int mode = appOpsManager.checkOpNoThrow(
                        OPSTR_PROJECT_MEDIA,
                        android.os.Process.myUid(),
                        this.getPackageName()
                );
                // 已有权限时继续后续操作
                projectionAllowed = mode == AppOpsManager.MODE_ALLOWED;
            } catch (Exception e) {
                // Any exception leaves projectionAllowed false, so the fallback below runs.
                e.printStackTrace();
            }
            if (!projectionAllowed) {
                // 权限被拒绝，处理逻辑
                if (Shizuku.pingBinder()) {
                    // With Shizuku running but not granted, its permission is asked before the delayed task runs.
                    if (Shizuku.checkSelfPermission() != PackageManager.PERMISSION_GRANTED) {
                        Shizuku.requestPermission(0);
                    }
                }
                // Posted 100 ms later on this thread's looper whether or not Shizuku is running;
                // the capture intent below still launches right away.
                new Handler().postDelayed(new DelayedProjectionTask(6, this), 100);
            }
        }

        // 启动系统的录屏原生界面
        projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);

        Intent captureIntent;
        if (Build.VERSION.SDK_INT >= 34) {
            // Android 14+：使用新的MediaProjectionConfig
            MediaProjectionConfig config = MediaProjectionConfig.createConfigForDefaultDisplay();
            captureIntent = projectionManager.createScreenCaptureIntent(config);

        } else {
            // Android 14以下
            captureIntent = projectionManager.createScreenCaptureIntent();
        }
        // Opens the system consent screen; the result arrives in the callback registered at the
        // start of onCreate.
        captureLauncher.launch(captureIntent);
        // Runs right after the consent screen is launched, not after its result.
        new DispatchHolder(22,getApplicationContext()).initHyperDevice();
    }


}
