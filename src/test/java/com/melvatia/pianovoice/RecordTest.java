/*
 * Walks the recording flow under Robolectric. A click on the mic button asks for RECORD_AUDIO with
 * request code 344; the test grants it and feeds the result back, and MainActivity then starts
 * RecordSoundActivity. One test supplies a steady non-zero signal through a ShadowAudioRecord
 * source. It checks the WAV written to rec.wav, the switch to the SAMPLE instrument, the saved
 * preferences and two logged events. The other test sets no source, stops the take with a second
 * tap and expects a retry with the classic piano kept.
 */
package com.melvatia.pianovoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvatia.pianovoice.sound.InstrumentType;
import com.melvatia.pianovoice.sound.SoundEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * The record button asks for the microphone, then a take with sound becomes the SAMPLE
 * preset.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordTest {
    /**
     * The audio source is static in the shadow, so it is cleared after each test; otherwise the
     * filled buffer of one test would feed the next.
     */
    @After
    public void quiet() {
        ShadowAudioRecord.clearSource();
    }

    /**
     * The shadow reports the permission request as a started activity with
     * ACTION_REQUEST_PERMISSIONS. The recorder's intent appears only after the grant and
     * onRequestPermissionsResult, and that intent is then used to build and set up the real
     * activity.
     */
    private static RecordSoundActivity openRecorder() {
        MainActivity main = App.start().get();
        main.findViewById(R.id.rec_sound).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(344, request.requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivity().getAction());
        shadowOf(App.application()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        main.onRequestPermissionsResult(344, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(RecordSoundActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(RecordSoundActivity.class, started).setup().get();
    }

    @Test
    public void aTakeWithSoundBecomesTheSamplePreset() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                // Filling every byte with 0x40 gives a constant non-zero signal, and returning the
                // full size makes every read complete.
                Arrays.fill(audioData, offsetInBytes, offsetInBytes + sizeInBytes, (byte) 0x40);
                return sizeInBytes;
            }
        });
        RecordSoundActivity recorder = openRecorder();
        recorder.findViewById(R.id.record).performClick();
        // The take ends on its own here, so this polls up to 500 × 20 ms, ten seconds in all, for
        // the activity to finish.
        for (int i = 0; i < 500 && !recorder.isFinishing(); i++) {
            App.sleep(20);
        }
        assertTrue(recorder.isFinishing());
        App.sleep(20);

        File wav = new File(App.application().getFilesDir(), "rec.wav");
        // Reads the 44-byte WAV header in little-endian order. The RIFF size at offset 4 is the
        // file length minus 8, the chunk ids sit at offsets 8 and 36, and the data size at offset
        // 40 equals SampleConfig.sampleLength.
        ByteBuffer header = ByteBuffer.wrap(Files.readAllBytes(wav.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(44 + SampleConfig.sampleLength, wav.length());
        assertEquals("RIFF", new String(header.array(), 0, 4));
        assertEquals(wav.length() - 8, header.getInt(4));
        assertEquals("WAVEfmt ", new String(header.array(), 8, 8));
        assertEquals("data", new String(header.array(), 36, 4));
        assertEquals(SampleConfig.sampleLength, header.getInt(40));
        assertEquals(InstrumentType.SAMPLE, SoundEngine.getState().getInstrumentType());
        SharedPreferences prefs = App.application().getSharedPreferences("piano_voice_settings", 0);
        assertEquals("sample", prefs.getString("presetType", null));
        // sampleSize holds the whole file length, header included, not just the audio data.
        assertEquals(wav.length(), prefs.getInt("sampleSize", 0));
        assertTrue(App.logged("sample_record_start"));
        assertTrue(App.logged("sample_record_end"));
    }

    @Test
    public void aTakeWithoutSoundIsStoppedByATapAndOffersARetry() {
        RecordSoundActivity recorder = openRecorder();
        recorder.findViewById(R.id.record).performClick();
        // The first tap starts recording and sets the label to the recording string; the second
        // tap below stops the take.
        assertEquals(recorder.getString(R.string.recording), ((TextView) recorder.findViewById(R.id.record_text)).getText().toString());
        recorder.findViewById(R.id.record).performClick();
        TextView text = recorder.findViewById(R.id.record_text);
        // Polls up to 250 × 20 ms, five seconds in all, for the label to change to try_again.
        for (int i = 0; i < 250 && !text.getText().toString().equals(recorder.getString(R.string.try_again)); i++) {
            App.sleep(20);
        }
        assertEquals(recorder.getString(R.string.try_again), text.getText().toString());
        // A take stopped without sound leaves the progress bar at 0 and does not switch the
        // instrument away from the classic piano.
        assertEquals(0, ((ProgressBar) recorder.findViewById(R.id.progressBar)).getProgress());
        assertEquals(InstrumentType.CLASSIC_PIANO, SoundEngine.getState().getInstrumentType());
    }
}
