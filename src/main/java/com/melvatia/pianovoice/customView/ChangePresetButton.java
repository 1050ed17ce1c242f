/*
 * An ImageButton that remembers which InstrumentType it stands for, so that one shared click
 * listener can tell the presets apart.
 */
package com.melvatia.pianovoice.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.melvatia.pianovoice.sound.InstrumentType;

/**
 * The button of one preset in the presets list, showing its image.
 */
public class ChangePresetButton extends ImageButton {
    /**
     * Null until PresetAdapter binds the button with setPresetType.
     */
    private InstrumentType presetType;

    public ChangePresetButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InstrumentType getPresetType() {
        return presetType;
    }

    public void setPresetType(InstrumentType presetType) {
        this.presetType = presetType;
    }
}
