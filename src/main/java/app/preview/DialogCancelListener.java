/*
 * Cancel listener shared by two transparent dialog activities, with mode choosing the behaviour:
 * mode 0 finishes the TransparentDialogActivity and removes its task, and any other mode only
 * finishes the TransparentScreenShotDialogActivity.
 */
package app.preview;

import android.app.Activity;
import android.content.DialogInterface;

import com.meltalio.todonote.view.TransparentDialogActivity;
import com.meltalio.todonote.view.TransparentScreenShotDialogActivity;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final int mode;
    public final Activity activity;

    /**
     * The mode must match the activity's real class, or the unchecked cast in onCancel throws
     * ClassCastException.
     */
    public DialogCancelListener(Activity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        switch (mode) {
            case 0:
                ((TransparentDialogActivity) this.activity).finishAndRemoveTask();
                break;
            default:
                ((TransparentScreenShotDialogActivity) this.activity).finish();
        }
    }
}
