/*
 * Receives the result of the screen-capture permission request made by TransparentCaptureActivity.
 * On RESULT_OK with a data intent, it starts MediaProjectionService in the foreground and passes
 * it the result code and that intent. Otherwise it shows a short toast. In both cases the activity
 * then ends its task.
 */
package app.preview;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.meltalio.todonote.service.MediaProjectionService;
import com.meltalio.todonote.view.TransparentCaptureActivity;

public final class CaptureResultCallback implements ActivityResultCallback<ActivityResult> {
    public final TransparentCaptureActivity activity;

    public CaptureResultCallback(TransparentCaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        TransparentCaptureActivity captureActivity = this.activity;
        // The service gets both the code and the data intent as extras.
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            Intent service = new Intent(captureActivity, MediaProjectionService.class);
            service.putExtra("resultCode", result.getResultCode());
            service.putExtra("data", result.getData());
            captureActivity.startForegroundService(service);
        } else {
            Toast.makeText(captureActivity, "用户拒绝了录屏权限", Toast.LENGTH_SHORT).show();
        }
        // This runs after both outcomes, so the transparent activity is finished and its task is
        // removed from recents whatever the user chose.
        captureActivity.finishAndRemoveTask();
    }
}
