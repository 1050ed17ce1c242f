/*
 * Which panel the main fragment area shows; it decides back navigation.
 */
package com.melvatia.pianovoice;

public enum ScreenMode {
    KEYS,
    PRESET,
    APPS
}
