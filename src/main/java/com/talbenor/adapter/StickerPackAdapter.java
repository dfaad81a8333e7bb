/*
 * Lists sticker packs as cards showing a cover image, the pack name and its publisher, and reports
 * a tapped card along with its cover ImageView to an OnPackClickListener. Packs are appended with
 * addPack, which redraws the whole list. The listener is a public field, also set through
 * setSharedElementListener, and it must be set before any card is tapped because the click handler
 * calls it directly.
 */
package com.talbenor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talbenor.R;
import com.talbenor.ResourceIds;
import com.talbenor.app_root.models.MyStickerPack;

import java.util.ArrayList;

public final class StickerPackAdapter extends RecyclerView.Adapter<StickerPackAdapter.StickerPackViewHolder> {
    /**
     * Packs in display order; the list starts empty and only grows through addPack.
     */
    private final ArrayList<MyStickerPack> packs;
    private final Context context;
    public OnPackClickListener sharedElementListener;

    @Override
    public int getItemCount() {
        return packs.size();
    }

    /**
     * A pack whose sticker list is null or empty falls back to trayImage.
     */
    @Override
    public void onBindViewHolder(final StickerPackViewHolder stickerPackViewHolder, final int position) {
        // The first sticker serves as the cover; otherwise the tray image is shown
        Glide.with(context).load(
                this.packs.get(position).stickerImages != null && this.packs.get(position).stickerImages.size() > 0
                        ? this.packs.get(position).stickerImages.get(0)
                        : this.packs.get(position).trayImageFile).into(
                (ImageView) stickerPackViewHolder.itemView.findViewById(ResourceIds.iv));

        // The title view gets the pack name, and the view with id tvAuther gets the publisher.
        TextView tvTitle = stickerPackViewHolder.itemView
                .findViewById(ResourceIds.tvTitle);
        tvTitle.setText(packs.get(position).name);
        TextView tvAuthor = stickerPackViewHolder.itemView
                .findViewById(ResourceIds.tvAuther);
        tvAuthor.setText(packs.get(position).publisher);
        // A new listener is attached on each bind and replaces the one from the row's earlier
        // binding, so a recycled view reports the pack it showed when it was last bound.
        stickerPackViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                OnPackClickListener listener = getSharedElementListener();

                // Passes the same iv view Glide loaded the cover into, together with the pack at
                // the position captured at bind time.
                listener.onPackClick(packs.get(position), (ImageView) stickerPackViewHolder.itemView.findViewById(ResourceIds.iv));
            }
        });
    }

    public final void setSharedElementListener(OnPackClickListener mSharedElementListner) {
        sharedElementListener = mSharedElementListner;
    }

    public final void addPack(MyStickerPack myStickerPack) {
        packs.add(myStickerPack);
        notifyDataSetChanged();
    }

    @Override
    public StickerPackAdapter.StickerPackViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_sticker_pack, viewGroup, false);
        return new StickerPackAdapter.StickerPackViewHolder(inflate);
    }

    public final OnPackClickListener getSharedElementListener() {
        return sharedElementListener;
    }

    public StickerPackAdapter(Context mContext) {
        this.context = mContext;
        this.packs = new ArrayList();
    }

    /**
     * Called with the tapped pack and its cover ImageView from rv_sticker_pack.
     */
    public interface OnPackClickListener {
        void onPackClick(MyStickerPack pack, ImageView imageView);
    }

    public static final class StickerPackViewHolder extends RecyclerView.ViewHolder {
        private final View view;

        public StickerPackViewHolder(View view) {
            super(view);

            this.view = view;
        }
    }
}
