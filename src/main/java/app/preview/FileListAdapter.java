/*
 * Shows file paths as rows made of a name and a thumbnail. There is no constructor, so the caller
 * must assign paths, a list of String, and activity directly. onCreateViewHolder inflates a row
 * and caches its views. onBindViewHolder derives the name and picks the thumbnail by extension: a
 * png is decoded into the thumbnail, while a txt shows an icon whose click opens the link stored
 * in the file through ViewClickListener mode 0.
 */
package app.preview;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.util.ImageHttpUtils;

import com.meltalio.todonote.R;
import com.meltalio.todonote.view.TransparentDialogActivity;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;

import androidx.recyclerview.widget.RecyclerView;

public final class FileListAdapter extends RecyclerView.Adapter {

    public ArrayList paths;
    public TransparentDialogActivity activity;

    @Override
    public final int getItemCount() {
        // paths must be assigned before the list is shown, or this throws NullPointerException.
        return paths.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FileItemViewHolder itemHolder = (FileItemViewHolder) holder;
        String path = (String) paths.get(position);
        File file = new File(path);
        String filename = file.getName();
        String[] splitString = filename.split("\\.");
        // The file name must contain a dot, or index 1 throws. The extension is the second
        // dot-separated part, so "a.b.png" yields "b".
        String last = splitString[1];
        String str = splitString[0];
        // Drops the last character before the first dot: "note1.txt" gives "note". An empty stem
        // such as ".txt" throws here.
        String name = str.substring(0, str.length() - 1);
        itemHolder.nameView.setText(name);
        if (last.equals("png")) {
            ImageView imageView = itemHolder.thumbView;
            imageView.setImageBitmap(ImageHttpUtils.decodeBitmapFile(path));
            imageView.setBackgroundColor(Color.WHITE);
            // A holder bound to a txt item before gets the layout's size back and no link click.
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.width = layoutParams.height = imageView.getResources().getDimensionPixelSize(R.dimen.file_thumb_size);
            imageView.setLayoutParams(layoutParams);
            imageView.setOnClickListener(null);
        } else if (last.equals("txt")) {
            ImageView imageView = itemHolder.thumbView;
            imageView.setImageDrawable(ContextCompat.getDrawable(activity, 2131165366));
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            // These sizes are raw pixels, unlike the dimension resource used for png rows.
            layoutParams.width = 360;
            layoutParams.height = 360;
            imageView.setLayoutParams(layoutParams);
            imageView.setOnClickListener(new ViewClickListener(0, this, path));
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. The parent is still
        // passed so that layout params are generated for it.
        View view = LayoutInflater.from(parent.getContext()).inflate(2131427359, parent, false);
        FileItemViewHolder viewHolder = new FileItemViewHolder(view);
        viewHolder.nameView = view.findViewById(R.id.title);
        viewHolder.thumbView = view.findViewById(R.id.thumb);
        return viewHolder;
    }
}
