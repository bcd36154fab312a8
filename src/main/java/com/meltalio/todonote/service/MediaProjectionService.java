/*
 * Captures one frame of the screen through a MediaProjection and passes it on as a file. onCreate
 * records the real display size and density. onStartCommand posts the foreground notification,
 * turns the permission result into a projection, and after 500 ms starts capture. The capture
 * mirrors the display into an ImageReader, copies the first available frame into a Bitmap, writes
 * it as a JPEG and starts ForegroundCaptureService with the file path. It then tears everything
 * down through fin, which later drops foreground state.
 */
package com.meltalio.todonote.service;

import android.content.pm.ServiceInfo;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.meltalio.todonote.data.ConfigManager;
import com.meltalio.todonote.data.ScreenTodoProcessor;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

public class MediaProjectionService extends Service {

    private static final String TAG = "MediaProjectionService";

    // 定义服务成员变量

    private WindowManager mWindowManager;
    /**
     * Built by the processor on every start and used as the foreground notification.
     */
    private Notification notification;
    private int mDensity;
    private int mWidth;
    private int mHeight;
    // 定义媒体投影相关的成员变量
    private MediaProjection mMediaProjection;
    private VirtualDisplay mVirtualDisplay;
    private ImageReader mImageReader;
    private ScreenTodoProcessor screenToTodoHandler;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();


        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // Real metrics include system bars, so the captured frame covers the whole physical
        // screen.
        mWindowManager.getDefaultDisplay().getRealMetrics(metrics);
        mWidth = metrics.widthPixels;
        mHeight = metrics.heightPixels;
        mDensity = metrics.densityDpi;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopCapture();
        fin();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A new processor is created on each start. Its service field provides the
        // NotificationManager and it later posts error messages.
        screenToTodoHandler = new ScreenTodoProcessor(MediaProjectionService.this);
        // 创建通知渠道（针对 Android 8.0 及以上版本）
        NotificationChannel channel = new NotificationChannel("media_projection_channel", "屏幕捕获服务",
                NotificationManager.IMPORTANCE_LOW);
        NotificationManager manager = screenToTodoHandler.service.getSystemService(NotificationManager.class);
        if (manager != null) {
            manager.createNotificationChannel(channel);
        }

        ConfigManager.INSTANCE.loadConfig(MediaProjectionService.this);

        notification = screenToTodoHandler.buildLiveNotification("获取屏幕内容");

        // 获取 resultCode 和 data
        int resultCode = intent.getIntExtra("resultCode", Activity.RESULT_CANCELED);
        Intent data = intent.getParcelableExtra("data");
        if (resultCode != Activity.RESULT_CANCELED && data != null) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // startForeground runs before getMediaProjection, because recent Android versions
                // require a running media-projection foreground service when the projection is
                // obtained.
                startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION); // 将服务设置为前台服务
            } else {
                startForeground(1, notification);
            }
            MediaProjectionManager projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            mMediaProjection = projectionManager.getMediaProjection(resultCode, data);
            if (mMediaProjection != null) {
                // Handler() binds to the calling thread's looper, here the main thread, and
                // capture begins 500 ms later.
                new Handler().postDelayed(() -> startCaptureFor(MediaProjectionService.this), 500);
            }
        }
        // 如果服务被系统杀死，不要重新创建服务
        return START_NOT_STICKY;
    }

    public static void startCaptureFor(MediaProjectionService service) {
        service.startCapture();
    }

    /**
     * stopCapture null-checks each resource, so calling it again from onDestroy or a second fin
     * does nothing.
     */
    private void fin() {
        stopCapture();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                stopForeground(true);
                ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(101);
            }
        }, 2 * 1000L);
    }

    private void handleImageFromPath(String imagePath) {
        // The file path is handed over by name only, so the receiving service reads the file that
        // saveBitmapToFile just wrote.
        Intent intent = new Intent(getApplicationContext(), ForegroundCaptureService.class);
        intent.putExtra("resultCode", 1);
        intent.putExtra("type", 2);
        intent.putExtra("bitmapPath", imagePath);
        getApplicationContext().startService(intent);
    }

    private void saveBitmapToFile(Bitmap bitmap) {
        // Every capture overwrites the same file. If the screen directory is missing, the stream
        // throws and the frame is dropped without reaching handleImageFromPath; the failure is
        // shown as the error notification.
        String filePath = getApplicationContext().getExternalFilesDir("") + "/screen/temp.png";

        File file = new File(filePath);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 10, fos);

            // 文件保存成功后交给截图服务处理
            handleImageFromPath(filePath);
        } catch (Exception e) {
            screenToTodoHandler.postErrorMessage(String.valueOf(e.getMessage()));
        }
    }

    private void startCapture() {

        // RGBA_8888 gives 4 bytes per pixel, matching the ARGB_8888 bitmap the buffer is copied
        // into. At most 2 images are held.
        mImageReader = ImageReader.newInstance(mWidth, mHeight, PixelFormat.RGBA_8888, 2);
        // Recent Android versions require a callback to be registered before createVirtualDisplay,
        // which otherwise throws.
        mMediaProjection.registerCallback(new MediaProjection.Callback() {
            @Override
            public void onStop() {
                super.onStop();
            }
        }, null);
        mVirtualDisplay = mMediaProjection.createVirtualDisplay(
                "ScreenCapture",
                mWidth,
                mHeight,
                mDensity,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                mImageReader.getSurface(),
                new VirtualDisplay.Callback() {
                },
                null
        );

        // 设置回调处理捕获到的图像
        mImageReader.setOnImageAvailableListener(reader -> {
            // Runs on the thread that set the listener, since the handler is null. The finally
            // block always calls fin, so a session ends after its first callback, even when
            // acquireLatestImage returns null.
            Image image = null;
            Bitmap bitmap = null;
            try {
                image = reader.acquireLatestImage();
                if (image != null) {
                    Image.Plane[] planes = image.getPlanes();
                    ByteBuffer buffer = planes[0].getBuffer();
                    int pixelStride = planes[0].getPixelStride();
                    int rowStride = planes[0].getRowStride();
                    int rowPadding = rowStride - pixelStride * mWidth;

                    // 创建 Bitmap
                    bitmap = Bitmap.createBitmap(mWidth + rowPadding / pixelStride, mHeight, Bitmap.Config.ARGB_8888);
                    // The bitmap width includes row padding so its byte size matches the buffer.
                    // Example: width 1080, pixelStride 4, rowStride 4352 gives padding 32, so the
                    // bitmap is 1088 wide, then cropped back to 1080.
                    bitmap.copyPixelsFromBuffer(buffer);

                    // 裁剪掉多余的部分
                    if (rowPadding > 0) {
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, mWidth, mHeight);
                    }

                    // 保存 Bitmap 到文件
                    saveBitmapToFile(bitmap);
                }
            } catch (Exception e) {
                fin();
            } finally {
                if (image != null) {
                    image.close();
                }
                if (bitmap != null) {
                    bitmap.recycle();
                }
                // fin also runs here after the catch, so a failed frame still releases the
                // display, projection and reader.
                fin();
            }
        }, null);
    }

    // 定义一个方法来停止捕获屏幕
    private void stopCapture() {

        // 释放虚拟显示
        if (mVirtualDisplay != null) {
            // The virtual display is released before the projection is stopped, and the reader is
            // closed last, after its surface is no longer in use.
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }

        // 释放媒体投影
        if (mMediaProjection != null) {
            mMediaProjection.stop();
            mMediaProjection = null;
        }


        // 释放图像读取器
        if (mImageReader != null) {
            mImageReader.close();
            mImageReader = null;
        }
    }
}
