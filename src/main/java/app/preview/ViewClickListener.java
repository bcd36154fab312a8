/*
 * Click listener with two behaviours picked by mode, where target and extra take a different type
 * in each mode. Mode 0 expects a FileListAdapter and a file path: it reads the file, joins its
 * lines into one string and opens that string as a URI through the adapter's activity. Any other
 * mode expects a View and an ImageView and swaps which of the two is shown.
 */
package app.preview;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public final class ViewClickListener implements View.OnClickListener {

    public final int mode;
    public final Object target;
    public final Object extra;

    public ViewClickListener(int mode, Object target, Object extra) {
        this.mode = mode;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                // open the link stored in the text file
                String path = (String) extra;
                FileListAdapter adapter = (FileListAdapter) target;
                // A missing file, a read error, or no app for the URI (ActivityNotFoundException)
                // all land in the empty catch, so the click then does nothing. try-with-resources
                // closes the reader in every case.
                try {
                    StringBuilder stringBuilder = new StringBuilder();
                    try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(path)))) {
                        String line;
                        // readLine strips line breaks, so the lines "ab" and "cd" become "abcd".
                        while ((line = br.readLine()) != null) {
                            stringBuilder.append(line);
                        }
                    }
                    String url = stringBuilder.toString();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    adapter.activity.startActivity(intent);
                } catch (Exception ignored) {
                }
                break;
            default:
                // toggle between the view and the image
                View view = (View) target;
                // Only GONE counts as hidden. An INVISIBLE view takes the else branch, becomes
                // GONE, and the image is shown.
                if (view.getVisibility() == View.GONE) {
                    view.setVisibility(View.VISIBLE);
                    ((ImageView) extra).setVisibility(View.GONE);
                } else {
                    view.setVisibility(View.GONE);
                    ((ImageView) extra).setVisibility(View.VISIBLE);
                }
        }
    }
}
