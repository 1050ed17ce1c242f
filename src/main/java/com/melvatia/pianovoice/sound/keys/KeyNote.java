/*
 * Tracks a finger by its pointer id and keeps two keys: the one it first touched and the one it is
 * on now. moveTo passes the sound from key to key as the finger slides, and end returns to the
 * first key, leaving that one to its caller.
 */
package com.melvatia.pianovoice.sound.keys;

import com.melvatia.pianovoice.PianoKey;

/**
 * One finger's note. It starts on the key the finger went down on and follows the finger onto
 * bordering keys.
 */
public class KeyNote {
    private final PianoKey key;
    private final int pointerId;
    private PianoKey current;

    public KeyNote(PianoKey key, int pointerId) {
        this.key = key;
        this.pointerId = pointerId;
        this.current = key;
    }

    public int getPointerId() {
        return pointerId;
    }

    /**
     * x and y are in the coordinates of the key the finger went down on, as its touch events give
     * them. Over a bordering key, the note leaves its key, which is released and silenced, and
     * that key is pressed and sounds.
     */
    public void moveTo(float x, float y) {
        // Converts to parent coordinates by adding the first key's left and top; e.g. x 150 on a
        // key whose left is 200 is 350.
        PianoKey over = current.getNeighbors().findKeyAt(key.getLeft() + x, key.getTop() + y);
        // Staying on the current key, or leaving every bordering key, changes nothing, so a finger
        // that goes off the list keeps sounding its last key.
        if (over != null && over != current) {
            // The old key stops before the new one sounds.
            current.release();
            current.stopSound();
            over.press();
            current = over;
        }
    }

    /**
     * Releases and silences the key the note moved to. The key the finger went down on is left to
     * its touch listener.
     */
    public void end() {
        if (current != key) {
            current.release();
            current.stopSound();
            // Resetting current lets a later move start again from the first key.
            current = key;
        }
    }
}
