/*
 * A piano key view that records whether it is a white key and who its neighbouring keys are. It
 * keeps one KeyNote per touch pointer id, so each finger on the key is tracked by its own note
 * object.
 */
package com.melvatia.pianovoice;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.melvatia.pianovoice.customView.KeyView;
import com.melvatia.pianovoice.sound.keys.KeyNeighbors;
import com.melvatia.pianovoice.sound.keys.KeyNote;

import java.util.ArrayList;

public class PianoKey extends KeyView {
    /**
     * Holds one note for each distinct pointer id passed to findOrCreateNote. Lookup is a linear
     * scan, and nothing in this class removes entries.
     */
    private ArrayList<KeyNote> notes = new ArrayList<>();
    /**
     * Read elsewhere to choose between the white-key and black-key background drawables.
     */
    private boolean white;
    private KeyNeighbors neighbors;

    public PianoKey(Context context) {
        super(context);
    }

    public PianoKey(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PianoKey(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PianoKey(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    public void setIsKeyWhite(boolean white) {
        this.white = white;
    }

    public boolean getIsKeyWhite() {
        return white;
    }

    public KeyNeighbors getNeighbors() {
        return neighbors;
    }

    public void setNeighbors(KeyNeighbors neighbors) {
        this.neighbors = neighbors;
    }


    // Returns the note for the given pointer id, creating and storing a new one if none exists.
    public KeyNote findOrCreateNote(int pointerId) {
        for (KeyNote n : notes) {
            if (n.getPointerId() == pointerId)
                return n;
        }
        KeyNote note = new KeyNote(this, pointerId);
        notes.add(note);
        return note;
    }

}
