/*
 * Lists the eight presets, whose lower-case names double as resource names and saved keys; getKey
 * and fromKey convert between the two forms with a fixed locale.
 */
package com.melvatia.pianovoice.sound;

import java.util.Locale;

/**
 * The presets. Resources are named by the key: each type but SAMPLE has the image drawable/key
 * and the sounds raw/key_0 to raw/key_16, one for each key number. SAMPLE is the recorded rec.wav.
 */
public enum InstrumentType {
    CLASSIC_PIANO,
    SYNTH_BASS,
    ELECTRO_MEOW,
    SYNTH_LEAD,
    SPACE_PAD,
    ROBOVOICE,
    HUMAN_VOICE,
    SAMPLE;

    /**
     * The name saved as presetType and sent to analytics, e.g. classic_piano.
     */
    public String getKey() {
        return name().toLowerCase(Locale.US);
    }

    public static InstrumentType fromKey(String key) {
        // An unknown key throws IllegalArgumentException, and a null key throws
        // NullPointerException.
        return valueOf(key.toUpperCase(Locale.US));
    }
}
