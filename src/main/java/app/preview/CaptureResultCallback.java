package app.preview;

import activityresult.ActivityResultData;
import activityresult.ResultCallback;

import android.content.Intent;
import android.widget.Toast;

import com.meltalio.todonote.service.MediaProjectionService;
import com.meltalio.todonote.view.TransparentCaptureActivity;

/**
 * Handles the screen-capture permission result, then closes the activity's task on every outcome.
 */
public final class CaptureResultCallback implements ResultCallback {
    public final TransparentCaptureActivity activity;

    public CaptureResultCallback(TransparentCaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object result) {
        ActivityResultData result2 = (ActivityResultData) result;

        int i = TransparentCaptureActivity.initialResult;
        TransparentCaptureActivity captureActivity = this.activity;
        // -1 is Activity.RESULT_OK. The service gets both the code and the data intent as extras.
        if (result2.resultCode == -1 && result2.data != null) {
            Intent service = new Intent(captureActivity, MediaProjectionService.class);
            service.putExtra("resultCode", result2.resultCode);
            service.putExtra("data", result2.data);
            captureActivity.startForegroundService(service);
        } else {
            Toast.makeText(captureActivity, "用户拒绝了录屏权限", Toast.LENGTH_SHORT).show();
        }
        // Runs after both success and refusal, so the activity never stays open.
        captureActivity.finishAndRemoveTask();
    }
}
