/*
 * Shows a full-screen, transparent dialog for typing text and styling it, then hands the text and
 * a TextStyle to a TextDoneListener. showWithStyle packs the starting text and style into the
 * fragment arguments, and onViewCreated reads them back into one style object. Each control
 * changes that object in place and mirrors the change onto editText. The editingText flag decides
 * whether the color row and seek bar act on the text or on its border. Done hides the keyboard,
 * closes the dialog and reports only non-empty text.
 */
package com.talbenor.app_root.utils.editor;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbenor.R;
import com.talbenor.app_root.utils.view.MagicEditText;
import com.talbenor.app_root.utils.view.MagicTextView;
import com.talbenor.model.text.FontItem;
import com.talbenor.model.text.TextStyle;

public class TextEditDialog extends DialogFragment {
    public static final String TAG = TextEditDialog.class.getSimpleName();

    private MagicEditText editText;
    private InputMethodManager inputMethodManager;
    private TextView doneView;
    private SeekBar seekBar;
    private TextDoneListener listener;

    private TextStyle style;
    /**
     * True means color and seek bar change text color and size. False means they change stroke
     * color and width.
     */
    private boolean editingText = true;

    /**
     * Seek bar progress to stroke width: width = progress * 0.1, so progress 10 gives a width of
     * 1.0.
     */
    private float strokeScale = 0.1f;
    /**
     * Seek bar progress to text size: size = progress + 10, so size 30 sits at progress 20 and
     * progress 0 gives size 10.
     */
    private float minTextSize = 10;

    public static TextEditDialog show(final AppCompatActivity context) {
        // Starts with empty text and, through the null style, the default style.
        return showWithStyle(context, "", null);
    }
    public static TextEditDialog showWithStyle(final AppCompatActivity context, String inputText, TextStyle textStyle) {

        // A null style is replaced by a default, so onViewCreated can always read a non-null style
        // from the arguments.
        if (textStyle == null) {
            textStyle = new TextStyle();
            FontItem font = new FontItem();
            font.fontRes = R.font.googlesans_medium;
            font.name = "Google Sans";
            textStyle.setFont(font);
            textStyle.setStrokeColor(ContextCompat.getColor(context, R.color.white));
            textStyle.setTextColor(ContextCompat.getColor(context, R.color.a11));
            textStyle.setTextSize(30);
            textStyle.setStrokeWidth(1);
        }

        Bundle args = new Bundle();
        args.putString("extra_input_text", inputText);
        // Passing text and style as arguments keeps them with the fragment if the system recreates
        // it. TextStyle must therefore be Serializable.
        args.putSerializable("extra_text_style", textStyle);

        TextEditDialog editTextDialogFragment = new TextEditDialog();
        editTextDialogFragment.setArguments(args);
        editTextDialogFragment.show(context.getSupportFragmentManager(), TAG);
        return editTextDialogFragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The window is resized in onStart, once the dialog exists, to fill the screen. The
            // transparent background lets the layout draw edge to edge.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.add_text_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        editText = view.findViewById(R.id.add_text_edit_text);
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        doneView = view.findViewById(R.id.add_text_done_tv);
        seekBar = view.findViewById(R.id.seekBar);

        editText.setText(getArguments().getString("extra_input_text"));
        // Every listener below reads and changes this one object, and it is the object handed to
        // onTextDone.
        style = (TextStyle) getArguments().getSerializable("extra_text_style");

        RecyclerView rvTextColorPicker = view.findViewById(R.id.add_text_color_picker_recycler_view);
        rvTextColorPicker.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        rvTextColorPicker.setHasFixedSize(true);
        ColorAdapter colorAdapter = new ColorAdapter(getActivity());
        colorAdapter.setOnColorSelectListener(new ColorAdapter.ColorSelectListener() {
            @Override
            public void onColorSelected(int colorId) {
                if (editingText) {
                    // The color is stored first and then applied from the style, so the view
                    // always matches what will be reported.
                    style.setTextColor(colorId);
                    editText.setTextColor(style.getTextColor());
                } else {
                    style.setStrokeColor(colorId);
                    editText.setStroke(style.getStrokeWidth(), style.getStrokeColor());
                }
            }
        });
        rvTextColorPicker.setAdapter(colorAdapter);

        // Toggles whether the color picker and seek bar edit the text or its border
        final MagicTextView tvText = view.findViewById(R.id.tvText);
        tvText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editingText) {
                    tvText.setText(getResources().getString(R.string.border));
                    tvText.setTextColor(getResources().getColor(R.color.transperent));
                    tvText.setStroke(2, getResources().getColor(R.color.white));
                    editingText = false;
                    // editingText is flipped before setProgress. Any onProgressChanged this
                    // triggers therefore writes to the stroke rather than the size. For example,
                    // width 1.0 puts the bar at progress 10.
                    seekBar.setProgress((int) (style.getStrokeWidth() / strokeScale));
                } else {
                    tvText.setText(getResources().getString(R.string.text));
                    tvText.setTextColor(getResources().getColor(R.color.white));
                    tvText.setStroke(2, getResources().getColor(R.color.transperent));
                    editingText = true;
                    // Size 30 puts the bar at progress 20. With the flag already true, any
                    // resulting callback writes the size back.
                    seekBar.setProgress((int) (style.getTextSize() - minTextSize));
                }
            }
        });

        RecyclerView rvFont = view.findViewById(R.id.rvFont);
        rvFont.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        rvFont.setHasFixedSize(true);
        FontAdapter fontAdapter = new FontAdapter(getActivity());
        fontAdapter.setOnFontSelectListener(new FontAdapter.FontSelectListener() {
            @Override
            public void onFontSelected(int fontRes) {
                // Only the resource id in the style's FontItem changes. Its name field stays as it
                // was.
                style.getFont().fontRes = fontRes;
                Typeface typeface = ResourcesCompat.getFont(getContext(), fontRes);
                editText.setTypeface(typeface);
            }
        });
        rvFont.setAdapter(fontAdapter);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (editingText) {
                    // Progress 0 gives size 10, and progress 20 gives size 30.
                    style.setTextSize(progress + minTextSize);
                    editText.setTextSize(style.getTextSize());
                } else {
                    style.setStrokeWidth(progress * strokeScale);
                    editText.setStroke(style.getStrokeWidth(), style.getStrokeColor());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The loaded style is applied to the editor. The seek bar listener is already installed,
        // so setProgress below also writes the size into style and editText whenever the progress
        // value changes.
        editText.setTextColor(style.getTextColor());

        seekBar.setProgress((int) (style.getTextSize() - minTextSize));

        editText.setStroke(style.getStrokeWidth(), style.getStrokeColor());

        editText.setTypeface(ResourcesCompat.getFont(getContext(), style.getFont().fontRes));
        // Opens the soft keyboard as soon as the dialog appears.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden using the done view's window token, before dismiss
                // removes that window.
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                dismiss();
                String inputText = editText.getText().toString();
                // Empty text, or no listener, ends the dialog without a report.
                if (!TextUtils.isEmpty(inputText) && listener != null) {
                    listener.onTextDone(inputText, style);

                }
            }
        });
    }

    public void setListener(TextDoneListener listener) {
        this.listener = listener;
    }

    public interface TextDoneListener {
        void onTextDone(String text, TextStyle style);
    }
}
