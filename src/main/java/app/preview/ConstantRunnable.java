/*
 * When run, reads one static field into a local, chosen by mode: 0 reads
 * TransparentCaptureActivity.initialResult, and any other value reads
 * AlarmManagerSchedulerBroadcastReceiver.a.
 */
package app.preview;

import com.meltalio.todonote.view.TransparentCaptureActivity;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;

public final class ConstantRunnable implements Runnable {
    public final int mode;

    public ConstantRunnable(int mode) {
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // Reading a static field forces its class to be initialized first, if that has not
                // happened yet.
                int captureResult = TransparentCaptureActivity.initialResult;
                break;
            default:
                int receiverValue = AlarmManagerSchedulerBroadcastReceiver.a;
        }
    }
}
