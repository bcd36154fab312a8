package app.preview;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import android.content.Intent;
import android.widget.Toast;

import com.meltalio.todonote.service.MediaProjectionService;
import com.meltalio.todonote.view.TransparentCaptureActivity;

/**
 * Handles the screen-capture permission result, then closes the activity's task on every outcome.
 */
public final class CaptureResultCallback implements ActivityResultCallback {
    public final TransparentCaptureActivity activity;

    public CaptureResultCallback(TransparentCaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object result) {
        ActivityResult result2 = (ActivityResult) result;

        int i = TransparentCaptureActivity.initialResult;
        TransparentCaptureActivity captureActivity = this.activity;
        // -1 is Activity.RESULT_OK. The service gets both the code and the data intent as extras.
        if (result2.getResultCode() == -1 && result2.getData() != null) {
            Intent service = new Intent(captureActivity, MediaProjectionService.class);
            service.putExtra("resultCode", result2.getResultCode());
            service.putExtra("data", result2.getData());
            captureActivity.startForegroundService(service);
        } else {
            Toast.makeText(captureActivity, "用户拒绝了录屏权限", Toast.LENGTH_SHORT).show();
        }
        // Runs after both success and refusal, so the activity never stays open.
        captureActivity.finishAndRemoveTask();
    }
}
