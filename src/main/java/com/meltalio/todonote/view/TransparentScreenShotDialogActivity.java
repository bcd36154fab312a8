package com.meltalio.todonote.view;

import android.app.Activity;

/**
 * Host of the screenshot dialog. Nothing opens it in this version; the dialog listeners' other
 * modes finish it.
 */
public class TransparentScreenShotDialogActivity extends Activity {
}
