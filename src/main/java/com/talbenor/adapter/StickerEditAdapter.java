/*
 * Backs an editing grid that shows the stickers of an existing pack followed by newly picked image
 * URIs, each removable by its close icon. Both sources act as one list: positions below the pack's
 * sticker count map to pack stickers, and the rest map into uris. Each change (setStickerPack,
 * addUri, addUris or a close tap) calls notifyDataSetChanged, then reports the new combined count
 * to the AdapterLengthListener. setStickerPack must be called before the adapter is counted, bound
 * or given URIs, because those paths read stickerPack directly.
 */
package com.talbenor.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talbenor.R;
import com.talbenor.ResourceIds;
import com.talbenor.sticker.util.StickerImageEncoder;
import com.talbenor.sticker.wa.Sticker;
import com.talbenor.sticker.wa.StickerPack;

import java.util.ArrayList;
import java.util.List;

public final class StickerEditAdapter extends RecyclerView.Adapter<StickerEditAdapter.StickerEditViewHolder> {
    /**
     * Images picked in this session, shown after the pack's own stickers; getUris and
     * getSelectedUris both return this same list.
     */
    private ArrayList<Uri> uris;
    private final AdapterLengthListener lengthListener;
    private StickerPack stickerPack;
    private final Context context;

    public static final class StickerEditViewHolder extends RecyclerView.ViewHolder {
        private final View view;

        public StickerEditViewHolder(View view) {
            super(view);

            this.view = view;
        }
    }

    @Override
    public int getItemCount() {
        // Combined row count, e.g. a pack of 3 stickers plus 2 URIs gives 5 rows.
        return this.stickerPack.getStickers().size() + this.uris.size();
    }

    public final void addUri(Uri uri) {
        this.uris.add(uri);
        notifyDataSetChanged();
        this.lengthListener.onLengthChanged(
                this.stickerPack.getStickers().size() + this.uris.size());
    }

    /**
     * Pack stickers are shown by setting a URI, built from the pack identifier and the sticker's
     * file name, directly on the ImageView, while picked URIs are loaded through Glide. Both
     * branches wire ivClose to remove the item shown in that row.
     */
    @Override
    public void onBindViewHolder(StickerEditViewHolder holder, final int position) {
        // Stickers of the pack come first, followed by the picked images
        if (position < this.stickerPack.getStickers().size()) {
            ((ImageView) holder.itemView.findViewById(ResourceIds.iv)).setImageURI(
                    StickerImageEncoder.getStickerUri(stickerPack.identifier, this.stickerPack.getStickers().get(position).imageFileName));
            // position is captured at bind time, and the click removes the sticker at that index
            // from the list returned by getStickers.
            holder.itemView.findViewById(ResourceIds.ivClose).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public final void onClick(View it) {
                            List<Sticker> stickers = stickerPack != null ? stickerPack.getStickers() : null;
                            if (stickers != null) {
                                stickers.remove(position);
                            }

                            StickerEditAdapter.this.notifyDataSetChanged();
                            StickerEditAdapter.this.
                                    getLengthListener().onLengthChanged(
                                    stickerPack.getStickers().size() + uris.size());
                        }
                    });
        } else {
            // The position is offset past the pack stickers: with 3 stickers, position 4 loads
            // uris index 1.
            Glide.with(this.context).load(
                    this.uris.get(position - this.stickerPack.getStickers().size())).into(
                    ((ImageView) holder.itemView.findViewById(ResourceIds.iv)));
            holder.itemView.findViewById(ResourceIds.ivClose).
                    setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View it) {
                            // Uses the same offset as the bind above, so it removes the URI this
                            // row showed when it was bound.
                            uris.remove(position - stickerPack.getStickers().size());
                            notifyDataSetChanged();
                            getLengthListener().onLengthChanged(
                                    stickerPack.getStickers().size() + uris.size());
                        }
                    });
        }
    }

    public final AdapterLengthListener getLengthListener() {
        return this.lengthListener;
    }

    public final StickerPack getStickerPack() {
        return this.stickerPack;
    }

    /**
     * Hands out the live list itself, so a caller that changes it must notify the adapter on its
     * own.
     */
    public final ArrayList<Uri> getSelectedUris() {
        return this.uris;
    }

    public final ArrayList<Uri> getUris() {
        return this.uris;
    }

    public final void setStickerPack(StickerPack stickerPack) {
        this.stickerPack = stickerPack;
        notifyDataSetChanged();
        // The listener is called after the redraw is requested, with the count that getItemCount
        // now returns.
        this.lengthListener.onLengthChanged(this.stickerPack.getStickers().size() + this.uris.size());
    }

    public final void addUris(ArrayList<Uri> list) {
        this.uris.addAll(list);
        this.notifyDataSetChanged();
        this.lengthListener.onLengthChanged(this.stickerPack.getStickers().size() + this.uris.size());
    }

    @Override
    public StickerEditViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_sticker_edit, parent, false);
        return new StickerEditViewHolder(view);
    }

    public StickerEditAdapter(Context mContext, AdapterLengthListener mAdapterLengthListner) {
        this.context = mContext;
        this.lengthListener = mAdapterLengthListner;
        this.uris = new ArrayList<Uri>();
    }

    /**
     * Receives the combined sticker-plus-URI count after each change made through this adapter.
     */
    public interface AdapterLengthListener {
        void onLengthChanged(int length);
    }
}
