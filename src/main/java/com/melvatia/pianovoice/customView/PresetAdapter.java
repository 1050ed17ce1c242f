/*
 * Binds preset rows for a RecyclerView. Views come from the preset_item layout, one holder per
 * visible row. Each bind reads the row's map, fills the holder's three views and points the button
 * at the fragment's shared presetClickListener. The adapter keeps the fragment's own list and
 * cache instead of copies, so rows the fragment changes show on their next bind.
 */
package com.melvatia.pianovoice.customView;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvatia.pianovoice.R;
import com.melvatia.pianovoice.fragments.ChangePresetFragment;
import com.melvatia.pianovoice.sound.InstrumentType;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows each preset of the fragment's items ("PresetType", "Frame"): its image, decoded once into
 * the fragment's bitmapCache, its name, and a frame around the current one.
 */
public class PresetAdapter extends RecyclerView.Adapter<PresetAdapter.ViewHolder> {
    private final ArrayList<HashMap<String, Object>> items;
    private final ChangePresetFragment fragment;

    public PresetAdapter(ArrayList<HashMap<String, Object>> items, ChangePresetFragment fragment) {
        this.items = items;
        this.fragment = fragment;
    }

    /**
     * Finds the three child views once, so a rebind needs no lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final View frame;
        final ChangePresetButton button;
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            frame = itemView.findViewById(R.id.preset_frame);
            button = itemView.findViewById(R.id.preset_button);
            name = itemView.findViewById(R.id.preset_name);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.preset_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        InstrumentType type = (InstrumentType) items.get(position).get("PresetType");
        // The cache key is the preset's lower-case key, e.g. synth_bass, which is also the
        // drawable's name.
        Bitmap bitmap = fragment.bitmapCache.get(type.getKey());
        if (bitmap == null) {
            // The drawable is looked up by name at run time, so every listed preset needs an image
            // named by its key; a missing one gives identifier 0.
            bitmap = fragment.loadBitmap(fragment.getResources().getIdentifier(type.getKey(), "drawable", fragment.getActivity().getPackageName()));
            fragment.bitmapCache.put(type.getKey(), bitmap);
        }
        holder.button.setImageBitmap(bitmap);
        holder.button.setPresetType(type);
        holder.button.setOnClickListener(fragment.presetClickListener);
        // 0 clears the background, which is needed because a recycled holder may still show the
        // frame of an earlier row.
        holder.frame.setBackgroundResource((Boolean) items.get(position).get("Frame") ? R.color.colorPresetFrame : 0);
        // SYNTH_BASS shows as SYNTH BASS: the enum name with underscores turned to spaces.
        holder.name.setText(type.name().replace('_', ' '));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
