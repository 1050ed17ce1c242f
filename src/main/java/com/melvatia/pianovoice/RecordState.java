/*
 * The record button's states: recording, idle, or retry after no sound.
 */
package com.melvatia.pianovoice;

enum RecordState {
    RECORDING,
    NOT_RECORDING,
    NOT_SOUND
}
