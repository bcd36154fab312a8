package com.meltalio.todonote.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.preview.DialogCancelListener;
import app.preview.DialogClickListener;
import app.preview.DialogDismissListener;
import app.preview.FileListAdapter;
import app.preview.OpenImageClickListener;
import app.preview.ViewClickListener;
import app.util.ImageHttpUtils;

import com.meltalio.todonote.R;
import com.meltalio.todonote.data.ScreenTodoProcessor;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Invisible host of a dialog: a todo's code, QR image and screenshot, or with "card" the files of
 * the card folder. Cancelling or dismissing the dialog ends the task.
 */
public class TransparentDialogActivity extends Activity {
    public Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        int id = getIntent().getIntExtra("notification_id", -1);
        int type = getIntent().getIntExtra("type", 0);
        boolean card = getIntent().getBooleanExtra("card", false);

        dialog = new Dialog(this);
        if (card) {
            dialog.setContentView(R.layout.dialog_card);
            ArrayList<String> paths = new ArrayList<>();
            File[] files = getExternalFilesDir("card").listFiles();
            if (files != null) {
                Arrays.sort(files);
                for (File file : files) {
                    String name = file.getName();
                    if (name.endsWith(".png") || name.endsWith(".txt")) {
                        paths.add(file.getPath());
                    }
                }
            }
            FileListAdapter adapter = new FileListAdapter();
            adapter.paths = paths;
            adapter.activity = this;
            RecyclerView list = dialog.findViewById(R.id.dialog_card_list);
            list.setLayoutManager(new LinearLayoutManager(this));
            list.setAdapter(adapter);
        } else {
            dialog.setContentView(R.layout.dialog_todo);
            View codePanel = dialog.findViewById(R.id.dialog_code_panel);
            ((TextView) dialog.findViewById(R.id.dialog_code)).setText(title);
            String qrPath = ScreenTodoProcessor.getQrCodePath(this, id);
            if (new File(qrPath).exists()) {
                ((ImageView) dialog.findViewById(R.id.dialog_qrcode)).setImageBitmap(ImageHttpUtils.decodeBitmapFile(qrPath));
            }
            String screenshotPath = ScreenTodoProcessor.getScreenshotPath(this, id);
            if (new File(screenshotPath).exists()) {
                ImageView screenshot = dialog.findViewById(R.id.dialog_screenshot);
                screenshot.setImageBitmap(ImageHttpUtils.decodeBitmapFile(screenshotPath));
                screenshot.setOnClickListener(new OpenImageClickListener(this, id));
                Switch toggle = dialog.findViewById(R.id.dialog_switch);
                toggle.setVisibility(View.VISIBLE);
                toggle.setOnClickListener(new ViewClickListener(1, codePanel, screenshot));
                // Type 1 comes from the notification's content tap: open on the screenshot.
                if (type == 1) {
                    toggle.setChecked(true);
                    codePanel.setVisibility(View.GONE);
                    screenshot.setVisibility(View.VISIBLE);
                }
            }
            dialog.findViewById(R.id.dialog_open_app).setOnClickListener(new DialogClickListener(this, 1));
            dialog.findViewById(R.id.dialog_close).setOnClickListener(new DialogClickListener(this, 0));
        }
        dialog.setOnCancelListener(new DialogCancelListener(this, 0));
        dialog.setOnDismissListener(new DialogDismissListener(this, 0));
        dialog.show();
    }
}
