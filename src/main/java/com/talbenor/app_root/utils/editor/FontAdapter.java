/*
 * Shows a fixed list of eleven font choices, each row drawing the font's display name in that font
 * itself. The list is built once in the constructor by populateFonts. Binding reads the FontItem
 * at the row's position and loads its font resource through ResourcesCompat. A tap on a row passes
 * only that font's resource id to the registered FontSelectListener, and with no listener the tap
 * does nothing.
 */
package com.talbenor.app_root.utils.editor;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talbenor.R;
import com.talbenor.model.text.FontItem;

import java.util.ArrayList;
import java.util.List;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {
    private FontSelectListener listener;
    private List<FontItem> fonts;
    private LayoutInflater inflater;
    /**
     * Kept so onBindViewHolder can resolve font resource ids into typefaces.
     */
    private Context context;

    public FontAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);

        // getItemCount and every bind read fonts, so the list must exist before the adapter is
        // attached to a RecyclerView.
        populateFonts();
    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.rv_font, parent, false);
        return new FontViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FontViewHolder holder, int position) {
        holder.label.setText(fonts.get(position).name);
        // The typeface is resolved again on every bind, so a recycled row takes the font of its
        // new position instead of keeping the one from its previous row.
        Typeface typeface = ResourcesCompat.getFont(context, fonts.get(position).fontRes);
        holder.label.setTypeface(typeface);
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }

    class FontViewHolder extends RecyclerView.ViewHolder {
        TextView label;

        public FontViewHolder(View itemView) {
            super(itemView);

            label = itemView.findViewById(R.id.tv);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read at click time, so a listener set after the
                    // holders were created still receives taps. getAdapterPosition maps the holder
                    // to the row it currently shows.
                    if (listener != null)
                        listener.onFontSelected(fonts.get(getAdapterPosition()).fontRes);
                }
            });
        }
    }

    public void setOnFontSelectListener(FontSelectListener listener) {
        this.listener = listener;
    }

    public interface FontSelectListener {
        void onFontSelected(int fontRes);
    }

    /**
     * Assigns a fresh list on each call, so calling it again does not duplicate entries. It does
     * not notify observers itself. Insertion order is display order, so position 0 is Aclonica and
     * position 10 is Roboto.
     */
    public void populateFonts() {
        fonts = new ArrayList<>();
        // A new FontItem is created before each add, so no two entries share one object.
        FontItem i=new FontItem();
        i.name = "Aclonica";
        i.fontRes = R.font.aclonica;
        fonts.add(i);
        i=new FontItem();
        i.name = "Alegreya";
        // Only fontRes decides the typeface. The name is just the row label and need not match the
        // resource name.
        i.fontRes = R.font.alegreya_sans_medium;
        fonts.add(i);
        i=new FontItem();
        i.name = "Candal";
        i.fontRes = R.font.candal;
        fonts.add(i);
        i=new FontItem();
        i.name = "Carter One";
        i.fontRes = R.font.carter_one;
        fonts.add(i);
        i=new FontItem();
        i.name = "Caveat";
        i.fontRes = R.font.caveat;
        fonts.add(i);
        i=new FontItem();
        i.name = "Caveat Brush";
        i.fontRes = R.font.caveat_brush;
        fonts.add(i);
        i=new FontItem();
        i.name = "Google Sans";
        i.fontRes = R.font.googlesans_medium;
        fonts.add(i);
        i=new FontItem();
        i.name = "Halant Light";
        i.fontRes = R.font.halant_light;
        fonts.add(i);
        i=new FontItem();
        i.name = "Poppins";
        i.fontRes = R.font.poppins_semibold;
        fonts.add(i);
        i=new FontItem();
        i.name = "Ravi";
        i.fontRes = R.font.ravi_prakash;
        fonts.add(i);
        i=new FontItem();
        i.name = "Roboto";
        i.fontRes = R.font.roboto_medium;
        fonts.add(i);

    }
}
