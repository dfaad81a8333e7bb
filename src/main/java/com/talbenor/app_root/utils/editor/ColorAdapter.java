package com.talbenor.app_root.utils.editor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talbenor.R;

/**
 * A row of colour swatches; a tap reports the swatch's colour value.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {
    private static final int[] COLORS = {R.color.white, R.color.a1, R.color.a2, R.color.a3, R.color.a4,
            R.color.a5, R.color.a6, R.color.a7, R.color.a8, R.color.a9, R.color.a10, R.color.a11};

    private final Context context;
    private ColorSelectListener listener;

    public ColorAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.rv_color, parent, false);
        return new ColorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        holder.color.setBackgroundColor(ContextCompat.getColor(context, COLORS[position]));
    }

    @Override
    public int getItemCount() {
        return COLORS.length;
    }

    public void setOnColorSelectListener(ColorSelectListener listener) {
        this.listener = listener;
    }

    public interface ColorSelectListener {
        void onColorSelected(int colour);
    }

    class ColorViewHolder extends RecyclerView.ViewHolder {
        View color;

        ColorViewHolder(View itemView) {
            super(itemView);
            color = itemView.findViewById(R.id.color);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onColorSelected(ContextCompat.getColor(context, COLORS[getAdapterPosition()]));
                    }
                }
            });
        }
    }
}
