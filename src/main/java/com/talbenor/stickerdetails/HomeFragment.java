/*
 * Shows the home layout and wires its two buttons, each of which starts an activity: one makes a
 * new sticker pack and the other gets a pack. The listeners are set in onViewCreated, after
 * onCreateView has inflated the layout, so findViewById can find both buttons.
 */
package com.talbenor.stickerdetails;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.talbenor.R;
import com.talbenor.app_root.activities.GetPackActivity;
import com.talbenor.app_root.activities.NewStickerPackActivity;

/**
 * The create-sticker hub: one entry starts a new sticker pack, the other opens the sticker packs
 * shared online.
 */
public final class HomeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.btn_create_pack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap starts a fresh activity, and the intent carries no extras.
                startActivity(new Intent(getActivity(), NewStickerPackActivity.class));
            }
        });
        view.findViewById(R.id.btn_get_pack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), GetPackActivity.class));
            }
        });
    }
}
