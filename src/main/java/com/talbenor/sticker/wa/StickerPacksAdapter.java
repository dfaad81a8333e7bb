/*
 * Binds a list of sticker packs to rows: each row shows the pack's name and publisher and fills a
 * strip with up to maxStickersPerRow sticker previews, each loaded by Glide. The pack list and the
 * row limit can both be replaced later, and each replacement redraws every row through
 * notifyDataSetChanged. A click anywhere on a row goes to the listener given to the constructor,
 * with the pack that row shows.
 */
package com.talbenor.sticker.wa;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talbenor.R;
import com.talbenor.sticker.util.StickerImageEncoder;

import java.util.List;

/**
 * One row per pack: its name, its publisher and a row of its first stickers, as many as
 * setMaxStickersPerRow allows. Images load through the fragment given to the constructor.
 */
public class StickerPacksAdapter extends RecyclerView.Adapter<StickerPacksAdapter.StickerPackViewHolder> {
    private List<StickerPack> stickerPacks;
    private final OnStickerPackClickListener onStickerPackClickListener;
    private final Fragment fragment;
    /**
     * Starts at 0, so no previews show until setMaxStickersPerRow is called with a positive count.
     */
    private int maxStickersPerRow;

    public StickerPacksAdapter(List<StickerPack> stickerPacks, OnStickerPackClickListener onStickerPackClickListener, Fragment fragment) {
        this.stickerPacks = stickerPacks;
        this.onStickerPackClickListener = onStickerPackClickListener;
        this.fragment = fragment;
    }

    @Override
    public StickerPackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_packs_list_item, parent, false);
        return new StickerPackViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StickerPackViewHolder holder, int position) {
        // The click listener below captures this pack rather than the position, so a click reports
        // the pack that was bound to the row.
        final StickerPack stickerPack = stickerPacks.get(position);
        holder.titleView.setText(stickerPack.name);
        holder.publisherView.setText(stickerPack.publisher);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onStickerPackClickListener.onStickerPackClicked(stickerPack);
            }
        });
        // Holders are recycled, so the previews of the pack shown before must be removed first, or
        // they would pile up in the strip.
        holder.imageView.removeAllViews();
        // E.g. a limit of 5 and a pack of 3 stickers gives 3 previews, and a pack of 8 gives 5; a
        // limit of 0 or below gives none.
        int count = Math.min(maxStickersPerRow, stickerPack.getStickers().size());
        for (int i = 0; i < count; i++) {
            ImageView rowImage = (ImageView) LayoutInflater.from(holder.imageView.getContext())
                    .inflate(R.layout.sticker_packs_list_image_item, holder.imageView, false);
            // Loading through the fragment ties each request to the fragment's lifecycle, so loads
            // stop when the fragment stops.
            Glide.with(fragment)
                    .load(StickerImageEncoder.getStickerUri(stickerPack.identifier, stickerPack.getStickers().get(i).imageFileName))
                    .into(rowImage);
            holder.imageView.addView(rowImage);
        }
    }

    @Override
    public int getItemCount() {
        return stickerPacks.size();
    }

    /**
     * The caller's list is kept as it is and all rows are redrawn; later changes to that list show
     * only after another notify.
     */
    public void setStickerPacks(List<StickerPack> stickerPacks) {
        this.stickerPacks = stickerPacks;
        notifyDataSetChanged();
    }

    public void setMaxStickersPerRow(int maxStickersPerRow) {
        // Skipping an unchanged value avoids redrawing every row for nothing.
        if (this.maxStickersPerRow != maxStickersPerRow) {
            this.maxStickersPerRow = maxStickersPerRow;
            notifyDataSetChanged();
        }
    }

    public interface OnStickerPackClickListener {
        void onStickerPackClicked(StickerPack stickerPack);
    }

    public static class StickerPackViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final TextView publisherView;
        /** The row of sticker previews. */
        public final LinearLayout imageView;

        StickerPackViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.sticker_pack_title);
            publisherView = itemView.findViewById(R.id.sticker_pack_publisher);
            imageView = itemView.findViewById(R.id.sticker_packs_list_item_image_list);
        }
    }
}
