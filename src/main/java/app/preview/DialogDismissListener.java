/*
 * Dismiss listener that mirrors the cancel listener: mode 0 finishes the TransparentDialogActivity
 * and removes its task, and any other mode finishes the TransparentScreenShotDialogActivity, so
 * dismissing the dialog also closes its host.
 */
package app.preview;

import android.app.Activity;
import android.content.DialogInterface;

import com.meltalio.todonote.view.TransparentDialogActivity;
import com.meltalio.todonote.view.TransparentScreenShotDialogActivity;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final int mode;
    public final Activity activity;

    /**
     * The mode must match the activity's class, because onDismiss casts without checking.
     */
    public DialogDismissListener(Activity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (mode) {
            case 0:
                ((TransparentDialogActivity) activity).finishAndRemoveTask();
                break;
            default:
                ((TransparentScreenShotDialogActivity) activity).finish();
        }
    }
}
