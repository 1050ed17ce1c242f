/*
 * Holds what SoundEngine makes at each load. The fields never change, so each load replaces the
 * object, and with it the load time, instead of updating it.
 */
package com.melvatia.pianovoice.sound;

import java.util.Date;

/**
 * What SoundEngine holds: the instrument and when it was loaded.
 */
public class SoundState {
    private final InstrumentType instrumentType;
    /**
     * Stamped when SoundEngine starts a load, not when the sounds finish loading.
     */
    private final Date loadTime = new Date();

    public SoundState(InstrumentType instrumentType) {
        this.instrumentType = instrumentType;
    }

    public InstrumentType getInstrumentType() {
        return instrumentType;
    }

    /**
     * Milliseconds from the load of the instrument to now.
     */
    public long getElapsedTime(Date now) {
        return now.getTime() - loadTime.getTime();
    }
}
