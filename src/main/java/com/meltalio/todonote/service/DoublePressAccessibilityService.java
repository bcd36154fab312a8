/*
 * Accessibility service whose work happens when it connects. From Android 11 it screenshots the
 * default display, saves the image under the app's external files directory, opens the transparent
 * capture activity with that path and then disables itself. On Android 9 and 10, or when the
 * screenshot fails, it opens the activity with no image. Right after requesting the capture it
 * switches its own component off and on again. The event, interrupt and key callbacks add nothing
 * to the base class.
 */
package com.meltalio.todonote.service;

import app.util.ImageHttpUtils;
import android.view.Display;

import android.accessibilityservice.AccessibilityService;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.ColorSpace;
import android.hardware.HardwareBuffer;
import android.os.Build;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;

import com.meltalio.todonote.view.TransparentCaptureActivity;

@SuppressLint("AccessibilityPolicy")
public class DoublePressAccessibilityService extends AccessibilityService {


    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {

    }

    @Override
    public void onInterrupt() {

    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        // Returns the base result, so key events are not consumed here.
        return super.onKeyEvent(event);
    }

    @Override
    public void onServiceConnected() {
        // takeScreenshot only schedules its callback on the main executor, so restoreService runs
        // before the screenshot result is handled.
        captureScreenshot();
        restoreService();
    }


    private void captureScreenshot() {
        // Below Android 9 neither branch matches, and connecting does nothing except toggle the
        // component.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            takeScreenshot(Display.DEFAULT_DISPLAY, getMainExecutor(),
                    new TakeScreenshotCallback() {
                        @Override
                        public void onSuccess(ScreenshotResult screenshotResult) {
                            HardwareBuffer hardwareBuffer = screenshotResult.getHardwareBuffer();
                            ColorSpace colorSpace = screenshotResult.getColorSpace();
                            Bitmap bitmap = Bitmap.wrapHardwareBuffer(hardwareBuffer, colorSpace);


                            // 保存 Bitmap 到外部文件
                            String bitmapPath = getApplicationContext().getExternalFilesDir("")+"/screen/temp.png";
                            ImageHttpUtils.saveBitmap(bitmap, bitmapPath);
                            // The buffer is closed only after saveBitmap has used the bitmap that
                            // wraps it.
                            hardwareBuffer.close();

                            // 启动截图处理界面
                            Context context = getApplicationContext();
                            Intent intent = new Intent(context, TransparentCaptureActivity.class);
                            // The action and the bitmapPath extra tell the activity to load the
                            // saved image instead of capturing again.
                            intent.setAction("handle_image_from_path");
                            intent.putExtra("bitmapPath", bitmapPath);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK); // 服务中启动Activity需要这个标志
                            getApplicationContext().startActivity(intent);

                            // Only the success path turns the service off; the failure path leaves
                            // it connected.
                            disableSelf();

                        }

                        @Override
                        public void onFailure(int errorCode) {
                            // The activity is opened with no action or path, so it has no image to
                            // work with.
                            Intent intent = new Intent(getApplicationContext(), TransparentCaptureActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK); // 服务中启动Activity需要这个标志
                            getApplicationContext().startActivity(intent);
                        }

                    }
            );
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // 其他方案
            Intent intent = new Intent(getApplicationContext(), TransparentCaptureActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK); // 服务中启动Activity需要这个标志
            getApplicationContext().startActivity(intent);
        }
    }
    /**
     * The component is switched to disabled and then immediately to enabled; DONT_KILL_APP keeps
     * the process alive through both state changes.
     */
    private void restoreService(){
        ComponentName componentName = new ComponentName(this, DoublePressAccessibilityService.class);

        // 禁用服务
        getPackageManager().setComponentEnabledSetting(
                componentName,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
        );

        // 立即重新启用服务
        getPackageManager().setComponentEnabledSetting(
                componentName,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP
        );

    }
}
