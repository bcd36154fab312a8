package app.preview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import com.meltalio.todonote.data.ScreenTodoProcessor;
import com.meltalio.todonote.view.TransparentDialogActivity;

import java.io.File;

public final class OpenImageClickListener implements View.OnClickListener {

    public final TransparentDialogActivity activity;
    public final int position;

    public OpenImageClickListener(TransparentDialogActivity activity, int pos) {
        this.activity = activity;
        this.position = pos;
    }

    @Override
    public final void onClick(View v) {
        Context context = this.activity;
        Intent intent = new Intent("android.intent.action.VIEW");
        // This authority has to match the FileProvider the app declares, or no content URI can be
        // built.
        String authority = context.getPackageName() + ".fileprovider";
        File file = new File(ScreenTodoProcessor.getScreenshotPath(context, this.position));
        String type = "image/*";
        Uri contentUri = FileProvider.getUriForFile(context, authority, file);
        intent.setDataAndType(contentUri, type);
        // Gives the receiving app read access to the content URI, which it could not open without
        // this grant.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
