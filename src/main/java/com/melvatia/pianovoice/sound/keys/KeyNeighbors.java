/*
 * Hit-tests a short list of keys that KeyLayoutHelper gives each key. KeyNote asks the list of the
 * key the finger is on now, so each touch event can move a note only to a bordering key.
 */
package com.melvatia.pianovoice.sound.keys;

import com.melvatia.pianovoice.PianoKey;

import java.util.List;

/**
 * A key and the keys that border it, for finding the key that a sliding finger is over.
 */
public class KeyNeighbors {
    private final List<PianoKey> keys;

    /**
     * keys holds the key itself and its neighbours.
     */
    public KeyNeighbors(List<PianoKey> keys) {
        this.keys = keys;
    }

    /**
     * The key at x, y in the keys' parent's coordinates, or null. Black keys lie over white ones,
     * so a black key wins.
     */
    public PianoKey findKeyAt(float x, float y) {
        PianoKey found = null;
        for (PianoKey key : keys) {
            // Bounds are half-open, so a point on a shared edge belongs to the right or lower key.
            // Once a black key is found, later keys no longer replace it, while a white find
            // yields to any later match.
            if (x >= key.getLeft() && x < key.getRight() && y >= key.getTop() && y < key.getBottom()
                    && (found == null || found.getIsKeyWhite())) {
                found = key;
            }
        }
        return found;
    }
}
