/*
 * Shows a bottom sheet with a horizontal color row and two seek bars, one for opacity and one for
 * size, and forwards each change to a PropertiesListener. The fragment listens to both bars itself
 * and tells them apart by view id. Picking a color closes the sheet, while dragging a bar leaves
 * it open. Every callback checks for a null listener, so the sheet works without one but reports
 * nothing.
 */
package com.talbenor.app_root.utils.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.talbenor.R;

public class PropertiesDialog extends BottomSheetDialogFragment implements SeekBar.OnSeekBarChangeListener {
    /**
     * Set through setListener. It may stay null, which silences all three callbacks.
     */
    private PropertiesListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bottom_properties_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView rvColors = view.findViewById(R.id.rvColors);
        SeekBar sbOpacity = view.findViewById(R.id.sbOpacity);
        SeekBar sbSize = view.findViewById(R.id.sbSize);


        // Both bars share this one listener, and onProgressChanged routes by the bar's id.
        sbOpacity.setOnSeekBarChangeListener(this);
        sbSize.setOnSeekBarChangeListener(this);

        rvColors.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        rvColors.setHasFixedSize(true);
        ColorAdapter colorAdapter = new ColorAdapter(getActivity());
        colorAdapter.setOnColorSelectListener(new ColorAdapter.ColorSelectListener() {
            @Override
            public void onColorSelected(int colorId) {
                // With no listener set the color is dropped and nothing else happens; otherwise
                // dismiss() runs before the listener is told.
                if (listener != null) {
                    dismiss();

                    listener.onColorSelected(colorId);
                }
            }
        });
        rvColors.setAdapter(colorAdapter);
    }

    public void setListener(PropertiesListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Raw progress is forwarded without scaling, so its range is whatever the layout gives
        // each bar. The fromUser flag is ignored, so changes made in code are reported too.
        switch (seekBar.getId()) {
            case R.id.sbOpacity:
                if (listener != null) {
                    listener.onOpacityChanged(progress);
                }
                break;
            case R.id.sbSize:
                if (listener != null) {
                    listener.onSizeChanged(progress);
                }
                break;
        }
    }

    /**
     * Required by the listener interface. Only progress changes matter here.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * All values are plain ints: a color value from ColorAdapter and raw seek bar progress for
     * opacity and size.
     */
    public interface PropertiesListener {
        void onColorSelected(int colorId);

        void onOpacityChanged(int opacity);

        void onSizeChanged(int size);

    }
}
