/*
 * Shows a four-column grid of sticker images whose URLs come from the "icon" field of every
 * document in the Firestore "decorator" collection. onCreateView builds the grid and its adapter,
 * then starts loadStickers. That method fills the shared stickers list asynchronously and
 * refreshes the adapter, and Glide loads each URL into its cell. Tapping a cell passes its URL to
 * the StickerSelectListener, if one is set, and pops the back stack. The close button pops without
 * reporting anything.
 */
package com.talbenor.app_root.utils.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.talbenor.R;

import java.util.ArrayList;
import java.util.List;

public class StickerDialog extends Fragment {
    /**
     * Shared with the inner StickerAdapter, which reads it for the item count, for binding and for
     * the URL of a tapped cell.
     */
    private List<String> stickers = new ArrayList<>();
    private StickerAdapter adapter;
    private StickerSelectListener listener;
    private ProgressBar progressBar;

    // Loads the sticker icon URLs into the grid
    private void loadStickers() {
        // The spinner is shown for the whole query and hidden in the completion callback whether
        // the query succeeded or not.
        progressBar.setVisibility(View.VISIBLE);
        // Cleared first so a repeated load replaces the list instead of appending to it. If the
        // query fails, the list stays empty.
        stickers.clear();
        FirebaseFirestore.getInstance().collection("decorator").get().addOnCompleteListener(
                new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(Task<QuerySnapshot> task) {
                        progressBar.setVisibility(View.GONE);
                        if (task.isSuccessful()) {
                            QuerySnapshot snapshots = task.getResult();
                            for (QueryDocumentSnapshot document : snapshots) {
                                // getString returns null for a document without an "icon" field,
                                // and that null is added as it is.
                                stickers.add(document.getString("icon"));
                            }
                            // A single full refresh after all documents are added, rather than one
                            // per item.
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_bottom_sticker_emoji_dialog, container, false);
        v.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        RecyclerView rvEmoji = v.findViewById(R.id.rvEmoji);
        progressBar = v.findViewById(R.id.progressBar);
        rvEmoji.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        adapter = new StickerAdapter();
        rvEmoji.setAdapter(adapter);

        // Must run after adapter and progressBar are assigned, because loadStickers and its
        // callback use both.
        loadStickers();
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void setListener(StickerSelectListener listener) {
        this.listener = listener;
    }

    public interface StickerSelectListener {
        void onStickerSelected(String url);
    }

    /**
     * An inner, non-static class so it can read the fragment's stickers list, listener and
     * activity directly.
     */
    public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {

        @Override
        public int getItemCount() {
            return stickers.size();
        }

        @Override
        public void onBindViewHolder(StickerViewHolder holder, int position) {
            Glide.with(getActivity()).load(stickers.get(position)).into(holder.image);
        }

        @Override
        public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_sticker, parent, false);
            return new StickerViewHolder(view);
        }

        class StickerViewHolder extends RecyclerView.ViewHolder {
            ImageView image;

            StickerViewHolder(View itemView) {
                super(itemView);

                image = itemView.findViewById(R.id.imgSticker);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // The listener is told before the fragment is popped. The pop happens
                            // even when no listener is set.
                            listener.onStickerSelected(stickers.get(getAdapterPosition()));
                        }
                         getActivity().getSupportFragmentManager().popBackStack();
                    }
                });
            }
        }
    }
}
