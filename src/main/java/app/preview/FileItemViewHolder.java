package app.preview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import recycler.RecyclerHolder;

/**
 * The views are assigned by FileListAdapter.onCreateViewHolder, not by this constructor.
 */
public final class FileItemViewHolder extends RecyclerHolder {
    public TextView nameView;
    public ImageView thumbView;

    public FileItemViewHolder(View itemView) {
        super(itemView);
    }
}
