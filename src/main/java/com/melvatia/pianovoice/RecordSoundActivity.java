/*
 * Records a voice sample into rec.wav and turns it into the playable instrument. A click starts
 * the recording, and a handler then polls the recorder every 120 ms to update a byte-based
 * progress bar. When the recorder reports that it has finished, finishRecording loads the file
 * into the sound engine and closes the screen if sound was detected. Otherwise it resets and shows
 * a try-again state. recordState decides what the button does and how it looks.
 */
package com.melvatia.pianovoice;

import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.TouchDelegate;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvatia.pianovoice.sound.AudioRecorder;
import com.melvatia.pianovoice.sound.SoundEngine;

import java.io.FileOutputStream;
import java.io.IOException;

public class RecordSoundActivity extends FragmentActivity {
    private ProgressBar progressBar;
    /**
     * Starts as NOT_RECORDING in onCreate.
     */
    private RecordState recordState;

    /**
     * In the idle and try-again states a click starts recording. While recording, a click asks the
     * recorder to stop, and the poll loop then sees that it has finished.
     */
    View.OnClickListener recordClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (recordState) {
                case NOT_RECORDING:
                case NOT_SOUND: {
                    Analytics.logRecordStart();
                    v.clearAnimation();
                    try {
                        // Polls on the main thread every 120 ms, updating progress until the
                        // recorder reports finished, then calls finishRecording once.
                        final Handler handler = new Handler();
                        // The first poll is posted, so it runs after this click handler returns,
                        // by which time recordToFile has been called.
                        handler.post(new Runnable() {
                            public void run() {
                                if (!AudioRecorder.isFinished()) {
                                    updateProgress();
                                    handler.postDelayed(this, 120);
                                } else {
                                    finishRecording();
                                }
                            }
                        });
                        // MODE_PRIVATE replaces any earlier file. loadPreset and finishRecording
                        // read the same name.
                        FileOutputStream out = openFileOutput("rec.wav", MODE_PRIVATE);
                        AudioRecorder.recordToFile(out, getApplication(), progressBar);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // This is reached even when an exception was only printed above.
                    recordState = RecordState.RECORDING;
                    updateRecordButton();
                    break;
                }
                case RECORDING: {
                    AudioRecorder.stopRecording();
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        recordState = RecordState.NOT_RECORDING;
        final ImageButton recordButton = findViewById(R.id.record);
        recordButton.setOnClickListener(recordClickListener);
        // Tints the button background white.
        recordButton.getBackground().setColorFilter(getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_IN);
        final Animation animation = new AlphaAnimation(0.5f, 1);
        animation.setDuration(600);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        recordButton.startAnimation(animation);
        final View rootView = findViewById(R.id.record_rootview);

        // increase hit area of record button
        rootView.post(new Runnable() {
            @Override
            public void run() {
                // The bounds for the delegate view
                Rect delegateArea = new Rect();
                recordButton.getHitRect(delegateArea);

                // Extend bounds of the delegate view
                delegateArea.top -= getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin);
                delegateArea.bottom += getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin);
                delegateArea.left -= getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
                delegateArea.right += getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);

                TouchDelegate expandedArea = new TouchDelegate(delegateArea, recordButton);

                // Set the delegate view in the parent
                rootView.setTouchDelegate(expandedArea);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        // Progress is set from the recorder's total bytes, so the bar is full at 132256 bytes.
        progressBar.setMax(SampleConfig.sampleLength);
    }

    private void updateProgress() {
        progressBar.setProgress(AudioRecorder.getTotalBytes());
    }

    /**
     * If the recorder was triggered, it logs the end of the preset time, loads rec.wav as the new
     * sample, resets the recorder, logs the end of the recording and closes the screen. Otherwise
     * it switches to NOT_SOUND, resets the recorder and redraws the progress from the reset count.
     */
    private void finishRecording() {
        try {
            if (AudioRecorder.isTriggered()) {
                Analytics.logPresetTime();
                SoundEngine.loadSample(openFileInput("rec.wav"));
                AudioRecorder.reset();
                Analytics.logRecordEnd();
                finish();
            } else {
                recordState = RecordState.NOT_SOUND;
                updateRecordButton();
                AudioRecorder.reset();
                updateProgress();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Runs the same finishing path as the end of a recording before leaving.
        finishRecording();
        super.onBackPressed();
    }

    /**
     * Maps the state to the button's background and label. The try-again state also stops the
     * blink.
     */
    private void updateRecordButton() {
        switch (recordState) {
            case RECORDING: {
                findViewById(R.id.record).setBackgroundResource(R.drawable.rec_up);
                ((TextView) findViewById(R.id.record_text)).setText(R.string.recording);
                break;
            }
            case NOT_RECORDING: {
                findViewById(R.id.record).setBackgroundResource(R.drawable.startrecord_primary_selector);
                ((TextView) findViewById(R.id.record_text)).setText(R.string.record_new_sample);
                break;
            }
            case NOT_SOUND: {
                findViewById(R.id.record).setBackgroundResource(R.drawable.startrecord_primary_selector);
                findViewById(R.id.record).clearAnimation();
                ((TextView) findViewById(R.id.record_text)).setText(R.string.try_again);
                break;
            }
        }
    }
}
