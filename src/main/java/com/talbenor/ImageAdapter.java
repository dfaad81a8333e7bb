/*
 * Shows a list of image files as RecyclerView rows, loading each file into the row's image with
 * Glide. Tapping a row opens ImagePagerActivity with every file's absolute path, the tapped index,
 * the row's on-screen bounds and the saved flag. The file list belongs to the caller and is kept
 * by reference. setItems swaps in a new list and redraws every row.
 */
package com.talbenor;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talbenor.ui.image.ImagePagerActivity;

import java.io.File;
import java.util.ArrayList;

public final class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {
    /**
     * Kept by reference, not copied, so a caller's later edits show only after a call such as
     * setItems triggers a redraw.
     */
    private ArrayList<File> items;
    private Context context;
    /**
     * Forwarded unchanged to the pager as the "is_saved" extra.
     */
    private boolean saved;

    public ImageAdapter(Context context, ArrayList<File> myDataset, boolean saved) {
        this.context = context;
        this.items = myDataset;
        this.saved =saved;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_stories, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, final int position) {
        // Glide loads the File off the main thread and puts it into this row's ImageView, with the
        // request tied to the adapter's context.
        Glide.with(context).load(items.get(position)).into(
                (ImageView) holder.itemView.findViewById(R.id.ivImage)
        );
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Built at click time from the current items, so it reflects any setItems call
                // made after this row was bound.
                final ArrayList<String> paths = new ArrayList<>();
                for (File i : items) {
                    paths.add(i.getAbsolutePath());
                }
                Intent intent = new Intent(context, ImagePagerActivity.class);
                // Holds the row's top-left corner in screen pixels. For example, a 360x360 row
                // drawn at x=0, y=420 sends left 0, top 420, width 360 and height 360.
                int[] screenLocation = new int[2];
                holder.itemView.getLocationOnScreen(screenLocation);
                int width = holder.itemView.getWidth();
                int height = holder.itemView.getHeight();
                int left = screenLocation[0];
                int top = screenLocation[1];

                intent.putExtra("width", width);
                intent.putExtra("height", height);
                intent.putExtra("left", left);
                intent.putExtra("top", top);
                intent.putStringArrayListExtra("image_status_array", paths);
                // The index captured at bind time, pointing into the same order as the paths list.
                intent.putExtra("position", position);
                intent.putExtra("is_saved",saved);
                context.startActivity(intent);
            }
        });
    }

    public final void setItems(ArrayList<File> myDataset) {
        this.items = myDataset;
        // Every visible row is rebound because no finer change information is given.
        notifyDataSetChanged();
    }

    public static final class ImageViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the same view as the inherited itemView field.
         */
        private final View itemView;

        public ImageViewHolder(View v) {
            super(v);
            this.itemView = v;
        }
    }
}
