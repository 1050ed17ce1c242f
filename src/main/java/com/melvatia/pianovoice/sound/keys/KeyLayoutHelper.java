/*
 * Keeps the 17 keys in a static table that arrangeKeys fills from a view tree and other code reads
 * by key number. One pass sizes and places the keys in number order, with a running count of white
 * keys, so each black key sits on the boundary after the last white key placed. The same pass
 * gives each key a KeyNeighbors list for finger slides.
 */
package com.melvatia.pianovoice.sound.keys;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melvatia.pianovoice.MainActivity;
import com.melvatia.pianovoice.PianoKey;

import java.util.ArrayList;

/**
 * Holds the keyboard's keys by key number and lays them out: the ten white keys side by side
 * across MainActivity.keyWidth, the seven black keys narrower and shorter over the border of the
 * white keys on either side of them.
 */
public class KeyLayoutHelper {
    /**
     * Indexed by PianoKey.getNumber, 0 to 16; arrangeKeys needs every number present, since the
     * layout loop reads all 17 slots.
     */
    public static PianoKey[] keys = new PianoKey[17];

    /**
     * root's direct children are the numbered keys of a FrameLayout.
     */
    public static void arrangeKeys(ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof PianoKey) {
                PianoKey key = (PianoKey) root.getChildAt(i);
                keys[key.getNumber()] = key;
            }
        }
        // With keyWidth 1000, white keys are 100 px apart and drawn 98 px wide, and black keys are
        // 66 px wide; integer division drops remainders.
        int whiteWidth = MainActivity.keyWidth / 10;
        int blackWidth = whiteWidth * 2 / 3;
        int whites = 0;
        for (int n = 0; n < 17; n++) {
            FrameLayout.LayoutParams params;
            if (keys[n].getIsKeyWhite()) {
                // A gap of 2 px shows the border between two white keys.
                params = new FrameLayout.LayoutParams(whiteWidth - 2, MainActivity.keyHeight);
                params.leftMargin = whites++ * whiteWidth;
            } else {
                // Black keys take the top three fifths of the height.
                params = new FrameLayout.LayoutParams(blackWidth, MainActivity.keyHeight * 3 / 5);
                // Centred on the right edge of the last white key: after two whites, 2 × 100 − 33
                // = 167.
                params.leftMargin = whites * whiteWidth - blackWidth / 2;
            }
            keys[n].setLayoutParams(params);
            // A key borders the keys a number away, and a white key also the white key past a
            // black neighbour.
            ArrayList<PianoKey> neighbors = new ArrayList<>();
            for (int m = Math.max(0, n - 2); m <= Math.min(16, n + 2); m++) {
                // m == n passes too, so a key's list includes itself. E.g. with 0 white, 1 black
                // and 2 white, key 0's list is keys 0, 1 and 2.
                if (Math.abs(m - n) < 2 || keys[m].getIsKeyWhite() && keys[n].getIsKeyWhite()) {
                    neighbors.add(keys[m]);
                }
            }
            keys[n].setNeighbors(new KeyNeighbors(neighbors));
        }
    }
}
