/*
 * Row holder for the file list that keeps the title and thumbnail views. The constructor leaves
 * both null, and FileListAdapter.onCreateViewHolder fills them once for each inflated row.
 */
package app.preview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class FileItemViewHolder extends RecyclerView.ViewHolder {
    public TextView nameView;
    public ImageView thumbView;

    public FileItemViewHolder(View itemView) {
        super(itemView);
    }
}
