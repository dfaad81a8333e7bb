/*
 * Shows a growing list of sticker image sources in a RecyclerView, inflating each row from
 * rv_sticker and filling its iv view through Glide. The list starts empty in the constructor and
 * only grows, one entry at a time, through addSticker.
 */
package com.talbenor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talbenor.R;
import com.talbenor.ResourceIds;

import java.util.ArrayList;

public final class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {
    private final ArrayList<String> stickers;
    private final Context context;

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    @Override
    public void onBindViewHolder(StickerViewHolder stickerViewHolder, int position) {
        // Glide takes the string as its model as given, and the cast assumes iv in rv_sticker is
        // an ImageView.
        Glide.with(context).load(stickers.get(position)).into((ImageView) stickerViewHolder.itemView.findViewById(ResourceIds.iv));
    }

    public final void addSticker(String sticker) {
        stickers.add(sticker);
        // notifyDataSetChanged rebinds every visible row, not just the appended one.
        notifyDataSetChanged();
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_sticker, viewGroup, false);
        return new StickerViewHolder(inflate);
    }

    public StickerAdapter(Context mContext) {
        this.context = mContext;
        this.stickers = new ArrayList();
    }

    public static final class StickerViewHolder extends RecyclerView.ViewHolder {
        private final View view;

        public StickerViewHolder(View view) {
            super(view);

            this.view = view;
        }
    }
}
