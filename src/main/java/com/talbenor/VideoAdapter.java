/*
 * Shows VideoStatus items as RecyclerView rows with their thumbnail bitmap and a visible overlay.
 * Tapping a row opens VideoActivity with every video's path, the tapped index, the saved flag and
 * the tapped video's content URI as intent data. addVideo appends to the list held by reference
 * and redraws.
 */
package com.talbenor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public final class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {
    private Context context;
    /**
     * Kept by reference, so addVideo also grows the caller's list.
     */
    private ArrayList<VideoStatus> videos;
    private boolean saved;

    public VideoAdapter(Context context, ArrayList<VideoStatus> myDataset, boolean saved) {
        this.context = context;
        this.videos = myDataset;
        this.saved = saved;
    }

    @Override
    public int getItemCount() {
        // Reads the live list, so the count includes every video appended through addVideo.
        return videos.size();
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_stories, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, final int position) {
        ((ImageView) holder.itemView.findViewById(R.id.ivImage)).setImageBitmap(videos.get(position).thumbnail);
        ((RelativeLayout) holder.itemView.findViewById(R.id.rlTransperentBlack)).setVisibility(View.VISIBLE);
        // Computed at bind time with the same provider authority VideoActivity uses. It needs a
        // non-null file on the item.
        final Uri videoUri = FileProvider.getUriForFile(context, "com.talbenor.provider", videos.get(position).file);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ArrayList<String> paths = new ArrayList<>();
                for (VideoStatus video : videos) {
                    // VideoActivity rebuilds each File from these strings, so each item's path and
                    // file must name the same video.
                    paths.add(video.path);
                }
                Intent intent = new Intent(context, VideoActivity.class);
                intent.putStringArrayListExtra("video_status_array", paths);
                //Pass video uri
                intent.setData(videoUri);
                // The bind-time index into paths, so playback starts at the tapped video.
                intent.putExtra("position", position);
                // Forwarded unchanged as the "is_saved" extra.
                intent.putExtra("is_saved",saved);
                context.startActivity(intent);
            }
        });
    }

    public final void addVideo(VideoStatus videoStatus) {
        videos.add(videoStatus);
        // Rebinds every visible row, which recomputes each row's URI.
        notifyDataSetChanged();
    }

    public static final class VideoViewHolder extends RecyclerView.ViewHolder {
        private final View itemView;

        public VideoViewHolder(View v) {
            super(v);
            this.itemView = v;
        }
    }
}
