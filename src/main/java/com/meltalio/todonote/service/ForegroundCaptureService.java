/*
 * Foreground service that turns a saved screenshot or a text input into a server request.
 * onStartCommand builds a ScreenTodoProcessor whose callback stops the service on success or
 * error. It then posts a low-importance notification, goes foreground, loads the config and starts
 * a ForegroundCaptureTask thread with the image path (mode 0) or the text (mode 1). The static run
 * helpers forward to the private processing methods, which add user id and platform headers before
 * sending through ImageHttpUtils. fin removes the foreground notification.
 */
package com.meltalio.todonote.service;

import app.tasks.ChannelTask;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;

import account.AccountUtils;
import app.util.DispatchHolder;
import app.util.ImageHttpUtils;
import app.util.QrCodeGenerator;
import app.util.ResultCallback;

import com.meltalio.todonote.data.ConfigManager;
import com.meltalio.todonote.data.CallbackAdapter;
import com.meltalio.todonote.data.ScreenTodoProcessor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.LocalDateTime;
import java.util.HashMap;

public class ForegroundCaptureService extends Service {
    private Notification notification;
    /**
     * startForeground and fin both use this id, so they must stay equal for the cancel to remove
     * the notification.
     */
    private static int FOREGROUND_NOTIFICATION_ID = 101;
    private ScreenTodoProcessor screenToTodoHandler;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command creates a new processor and callback, replacing those from any
        // earlier start.
        screenToTodoHandler = new ScreenTodoProcessor(this);
        intent.getIntExtra("type",0);
        screenToTodoHandler.callback = new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                stopCaptureService(ForegroundCaptureService.this);
            }

            @Override
            public void onError(Object response) {
                stopCaptureService(ForegroundCaptureService.this);
            }
        };
        // 创建通知频道
        NotificationChannel channel = new NotificationChannel("media_projection_channel", "屏幕捕获服务", NotificationManager.IMPORTANCE_LOW);
        NotificationManager systemService = screenToTodoHandler.service.getSystemService(NotificationManager.class);
        if (systemService != null) {
            systemService.createNotificationChannel(channel);
        }
        notification = screenToTodoHandler.buildLiveNotification("正在识别中");
        // 启动前台服务
        startForeground(FOREGROUND_NOTIFICATION_ID, notification);
        ConfigManager.INSTANCE.loadConfig(this);
        String path = intent.getStringExtra("bitmapPath");
        String input = intent.getStringExtra("input");
        // A non-empty path wins over the input; if both are null or empty, no thread starts and
        // the service stays in the foreground.
        if(path!=null && !path.isEmpty())
        {
            new Thread(new ForegroundCaptureTask(this,path,0)).start();
        }
        else if(input!=null && !input.isEmpty()){

            new Thread(new ForegroundCaptureTask(this,input,1)).start();
        }
        // START_NOT_STICKY keeps the system from restarting the service after it is killed.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onDestroy also runs fin, so the notification is removed even if the service stops
        // without stopCaptureService.
        fin();
    }

    /**
     * Removes the notification first, then stopSelf, which leads to onDestroy calling fin a second
     * time.
     */
    public static void stopCaptureService(ForegroundCaptureService service){
        service.fin();
        service.stopSelf();
    }

    public static void runScreenshotOcr(ForegroundCaptureService service,String path){
        service.processScreenshot(path);
    }

    public static void runTextGeneration(ForegroundCaptureService service,String text){
        service.processTextInput(text);
    }

    private void fin() {
        stopForeground(true);
        NotificationManager manager = (NotificationManager)
                getSystemService(NOTIFICATION_SERVICE);
        manager.cancel(FOREGROUND_NOTIFICATION_ID);
    }

    private void processScreenshot(String path){
        Bitmap bitmap = ImageHttpUtils.decodeBitmapFile(path);
        ScreenTodoProcessor screenToTodoHandler = this.screenToTodoHandler;
        System.currentTimeMillis();
        screenToTodoHandler.screenshot = bitmap;
        Service service = screenToTodoHandler.service;
        File externalFilesDir = service.getExternalFilesDir(null);
        // The file is named by the processor's crossIdCounter and ends in .png, but it is written
        // as JPEG at quality 10 to shrink the upload.
        File file = new File(externalFilesDir, "screenshot_" + screenToTodoHandler.crossIdCounter + ".png");
        // 压缩保存截图后上传识别
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 10, stream);
            DispatchHolder holder = new DispatchHolder();
            QrCodeGenerator generator = new QrCodeGenerator(screenToTodoHandler, holder);
            // The ChannelTask thread gets the full-size bitmap and starts before the login check,
            // so it runs even when the user is not logged in.
            new Thread(new ChannelTask(3, bitmap, generator)).start();
            HashMap<String, String> headers = new HashMap<>();
            String userId = AccountUtils.getUserId(service);
            // An empty user id shows a string resource message, and reporting "Not Login" through
            // onSuccess stops the service without uploading.
            if (userId.isEmpty()) {
                screenToTodoHandler.showMessage(service.getString(2131689907));
                ResultCallback callback = screenToTodoHandler.callback;
                if (callback != null) {
                    callback.onSuccess("Not Login");
                }
            } else {
                headers.put("X-User-ID", userId);
                headers.put("X-Platform", "Android");
                // The upload name is the current milliseconds plus ".jpg", and CallbackAdapter
                // mode 1 handles the response for the image path.
                ImageHttpUtils.uploadFile(file.getAbsolutePath(), System.currentTimeMillis() + ".jpg",
                        new CallbackAdapter(screenToTodoHandler, 1), headers);
            }
        } catch (IOException e) {
            // A failure to open or write the file is reported through onSuccess with the exception
            // message, which also stops the service.
            ResultCallback callback = screenToTodoHandler.callback;
            if (callback != null) {
                callback.onSuccess(e.getMessage());
            }
        }
    }
    /**
     * Same login check as the screenshot path; when it passes, the text is posted as JSON with
     * CallbackAdapter mode 0 wrapped in QrCodeGenerator(21, ...).
     */
    private void processTextInput(String input){
        ScreenTodoProcessor screenToTodoHandler = this.screenToTodoHandler;
        HashMap<String, String> headers = new HashMap<>();
        Service service = screenToTodoHandler.service;
        String userId = AccountUtils.getUserId(service);
        if (userId.isEmpty()) {
            screenToTodoHandler.showMessage(service.getString(2131689907));
            ResultCallback callback = screenToTodoHandler.callback;
            if (callback != null) {
                callback.onSuccess("Not Login");
            }
            return;
        }
        headers.put("X-User-ID", userId);
        headers.put("X-Platform", "Android");
        CallbackAdapter processorCallback = new CallbackAdapter(screenToTodoHandler, 0);
        HashMap<String, Object> params = new HashMap<>();
        // The input is followed by ". Now time is " and the ISO local date-time, so the server
        // sees when the request was made.
        params.put("input", input + ". Now time is " + LocalDateTime.now());
        ImageHttpUtils.postJson("http://api.example:9092/chat/generateLiveCode", params,
                new QrCodeGenerator(21, processorCallback), headers);
    }
}
