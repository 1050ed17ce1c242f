/*
 * Sample length in bytes; it is the recording progress bar's maximum.
 */
package com.melvatia.pianovoice;

public class SampleConfig {
    public static int sampleLength = 132256;
}
