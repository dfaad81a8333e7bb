/*
 * Shows the user's sticker packs in a list and opens either a pack or the new-pack screen on tap.
 * onCreateView inflates the layout and wires the list, the add button and pull-to-refresh, so the
 * adapter and views exist before onResume runs. onResume reloads packs from StickerExporter,
 * toggles the empty-state icon and grows the button. A global-layout listener recomputes how many
 * sticker previews fit per row and passes that count to the adapter. The adapter is the shared
 * state here: refresh and resume replace its list, and updateEmptyView reads its item count.
 */
package com.talbenor.stickerdetails;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.talbenor.R;
import com.talbenor.app_root.activities.HomeNavigationActivity;
import com.talbenor.app_root.activities.NewStickerPackActivity;
import com.talbenor.sticker.util.StickerExporter;
import com.talbenor.sticker.wa.StickerPack;
import com.talbenor.sticker.wa.StickerPacksAdapter;

import java.util.List;

public class MyStickersFragment extends Fragment {

    private View rootView;
    private RecyclerView recyclerView;
    /**
     * Kept as a field because updateSpanCount asks it for the first visible position.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Created in setupRecyclerView; onResume, the refresh listener and updateEmptyView all assume
     * it is already set.
     */
    private StickerPacksAdapter adapter;
    private FloatingActionButton addButton;
    /**
     * Paired with addButton as the two shared elements of the scene transition into
     * NewStickerPackActivity.
     */
    private View fabBackView;

    /**
     * Casts the result of getActivity() to HomeNavigationActivity, so any other type makes the
     * first click throw ClassCastException.
     */
    private final StickerPacksAdapter.OnStickerPackClickListener stickerClickListener = new StickerPacksAdapter.OnStickerPackClickListener() {
        @Override
        public void onStickerPackClicked(StickerPack item) {
            ((HomeNavigationActivity) getActivity()).openStickerPack(item.identifier, item.name);

        }
    };

    /**
     * Starts from the packs already held by currentPackRegistry; fresh loads from StickerExporter
     * happen only on refresh and in onResume().
     */
    private void setupRecyclerView() {
        final List<StickerPack> stickerPacks = StickerExporter.currentPackRegistry.getStickerPacks();
        // A span count of 1 puts one pack per row; updateSpanCount never changes this span and
        // passes its count to the adapter instead.
        layoutManager = new GridLayoutManager(rootView.getContext(), 1);
        recyclerView = rootView.findViewById(R.id.stickers_recycler_list);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new StickerPacksAdapter(stickerPacks, stickerClickListener, this);
        recyclerView.setAdapter(adapter);
        // Up to 20 off-screen item views are kept before being recycled, trading memory for
        // smoother scrolling back.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        recyclerView.setNestedScrollingEnabled(true);
        // The divider follows the layout manager's orientation, which is vertical by default, so
        // lines fall between packs.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);
        // Registered here so the column count is recomputed on every global layout, including the
        // first pass after items are bound, when a holder first exists.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(spanCountListener);
    }

    /**
     * Held in a field so the same instance can be handed to removeOnGlobalLayoutListener in
     * onDestroyView.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener spanCountListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            updateSpanCount();
        }
    };

    /**
     * Once the list is attached, its listener sits on the window's observer, which outlives this
     * view, so it is taken off there.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        requireActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(spanCountListener);
    }

    private void setupSwipeRefresh() {
        final SwipeRefreshLayout swipeLayout = rootView.findViewById(R.id.refresh_my_stickers_swiper);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The load runs inside the refresh callback and returns the full list, which then
                // replaces the adapter's data.
                List<StickerPack> stickerPacks = StickerExporter.loadStickerPacks(getActivity()); // fetching packages
                adapter.setStickerPacks(stickerPacks);
                // Stops the spinner the user started by pulling; without this it would keep
                // spinning.
                swipeLayout.setRefreshing(false);
                // Re-checked after every refresh, because the new list may have become empty or
                // non-empty.
                updateEmptyView();
            }
        });
    }

    /**
     * Columns are the preview width divided by the minimum column width, clamped to 1..5. With a
     * 1000 px preview and a 180 px minimum, 1000/180 gives 5. A 100 px preview gives 0, which the
     * clamp raises to 1. Nothing changes when no holder exists at the position from
     * layoutManager.findFirstVisibleItemPosition().
     */
    private void updateSpanCount() {
        int minSingleColumnWidth = getActivity().getResources().getDimensionPixelSize(R.dimen.sticker_pack_list_item_preview_image_size);
        // The first visible item serves as a sample, so every pack preview is assumed to share its
        // measured width.
        int scrollToPosition = layoutManager.findFirstVisibleItemPosition();
        StickerPacksAdapter.StickerPackViewHolder holder = (StickerPacksAdapter.StickerPackViewHolder) recyclerView.findViewHolderForAdapterPosition(scrollToPosition);
        if (holder != null) {
            int calculatedColumnCount = Math.min(5, Math.max(holder.imageView.getMeasuredWidth() / minSingleColumnWidth, 1));
            adapter.setMaxStickersPerRow(calculatedColumnCount);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume, so the list matches the exporter's current packs after the
        // user returns from another screen; notifyDataSetChanged then forces a full rebind.
        List<StickerPack> stickerPacks = StickerExporter.loadStickerPacks(getActivity()); // fetching packages
        adapter.setStickerPacks(stickerPacks);
        adapter.notifyDataSetChanged();
        updateEmptyView();
        // The grow animation starts only after animateFab's 300 ms delay.
        animateFab(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_stickers, container, false);
        // setupRecyclerView must run before updateEmptyView, which reads the adapter's item count.
        setupRecyclerView();
        setupFabListeners();
        setupSwipeRefresh();
        updateEmptyView();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * With show true, the grow animation is posted 300 ms later on a Handler tied to the calling
     * thread's looper; with show false, the shrink starts at once. Both last 200 ms with an
     * overshoot, and the hidden state leaves scale at 0 and translation at 1 px.
     */
    public void animateFab(final boolean show) {
        if (show) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    addButton.animate()
                            .scaleX(1)
                            .scaleY(1)
                            .setDuration(200)
                            .translationX(0)
                            .translationY(0)
                            .setInterpolator(new OvershootInterpolator())
                            .start();
                }
            }, 300);
        } else {
            addButton.animate()
                    .scaleX(0)
                    .scaleY(0)
                    .setDuration(200)
                    .translationX(1)
                    .translationY(1)
                    .setInterpolator(new OvershootInterpolator())
                    .start();
        }
    }

    public void setupFabListeners() {
        fabBackView = rootView.findViewById(R.id.viewFabBack);
        addButton = rootView.findViewById(R.id.floating_button_add_sticker_pack);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(getActivity(), NewStickerPackActivity.class);
                // Shared-element transitions match views by transition name, so these strings must
                // equal the names used in the started activity's layout for the animation to
                // connect.
                Pair<View, String> fabViewBack = new Pair<>(fabBackView, getString(R.string.sharedview));
                Pair<View, String> fabViewFront = new Pair<>(addButton, getString(R.string.sharedview1));
                ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(getActivity(), fabViewBack, fabViewFront);
                MyStickersFragment.this.startActivity(intent, options.toBundle());
            }
        });
        // The button starts scaled to zero; onResume grows it with animateFab(true).
        animateFab(false);
    }

    /**
     * Show the no-sticker-packs-help screen if and only if there are no sticker packs installed.
     */
    public void updateEmptyView() {
        // Reads the adapter, so it must be called after setStickerPacks to reflect the new list.
        rootView.findViewById(R.id.no_stickerspacks_icon).setVisibility(
                adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
