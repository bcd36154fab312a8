/*
 * Click listener for the two transparent dialog activities, with mode choosing the action. Mode 0
 * finishes the TransparentDialogActivity. Mode 1 opens MainActivity and then closes the dialog and
 * its task. Any other value finishes the TransparentScreenShotDialogActivity. Modes 0 and 1 need a
 * TransparentDialogActivity and the rest need the screenshot one, or the cast throws.
 */
package app.preview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.meltalio.todonote.MainActivity;
import com.meltalio.todonote.view.TransparentDialogActivity;
import com.meltalio.todonote.view.TransparentScreenShotDialogActivity;

public final class DialogClickListener implements View.OnClickListener {
    public final int mode;
    public final Activity activity;

    public DialogClickListener(Activity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                ((TransparentDialogActivity) activity).finish();
                break;
            case 1:
                TransparentDialogActivity transparentDialogActivity = (TransparentDialogActivity) activity;
                Intent mainIntent = new Intent(transparentDialogActivity, MainActivity.class);
                transparentDialogActivity.startActivity(mainIntent);
                Dialog dialog = transparentDialogActivity.dialog;
                // The dialog field can be null when no dialog was shown. Dismissing it before
                // finishAndRemoveTask keeps its window from outliving the activity.
                if (dialog != null) {
                    dialog.dismiss();
                }
                transparentDialogActivity.finishAndRemoveTask();
                break;
            default:
                ((TransparentScreenShotDialogActivity) activity).finish();
        }
    }
}
