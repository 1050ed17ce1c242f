/*
 * Hosts the main screen, which swaps one fragment container between the keys, the preset chooser
 * and the more-apps panel, and records the current panel in the static screenMode. The header
 * buttons and the back key move between panels according to that mode. The saved preset is loaded
 * on a background thread in onCreate and again in onRestart, because onStop releases the sound
 * engine. savePreset stores the preset type in shared preferences for the next load. The record
 * button opens the recording screen only once the audio-recording permission is granted.
 */
package com.melvatia.pianovoice;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.melvatia.pianovoice.fragments.ChangePresetFragment;
import com.melvatia.pianovoice.fragments.KeysFragment;
import com.melvatia.pianovoice.fragments.MoreAppsFragment;
import com.melvatia.pianovoice.sound.AudioRecorder;
import com.melvatia.pianovoice.sound.InstrumentType;
import com.melvatia.pianovoice.sound.SoundEngine;
import com.melvatia.pianovoice.sound.keys.KeyLayoutHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.IOException;

public class MainActivity extends Activity {
    /**
     * Tells the click listeners, onBackPressed, onStop and the sample-load callback which panel is
     * showing, so each of them can choose its action.
     */
    public static ScreenMode screenMode;
    /**
     * Screen width minus the side padding on both sides. For example, a width of 1080 px with 24
     * px padding gives 1080 - 48 = 1032.
     */
    public static int keyWidth;
    /**
     * Screen height minus the header height.
     */
    public static int keyHeight;
    /**
     * Set to true in onStop when the sound engine is released there.
     */
    public static boolean stopped = false;
    /**
     * Set to true only on the first launch. startBlink checks it, so the microphone button blinks
     * only in a process where this was set.
     */
    public static boolean showHint = false;
    /**
     * showKeys reuses this same instance each time, and onCreate installs it first.
     */
    private KeysFragment keysFragment = new KeysFragment();
    /**
     * Static so that the static savePreset can write to it. It is assigned in onCreate, so
     * savePreset needs onCreate to have run first.
     */
    private static SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        Analytics.init(this);
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // Stored in static fields so that other classes can read the key area size without needing
        // this activity.
        keyWidth = getResources().getDisplayMetrics().widthPixels - getResources().getDimensionPixelSize(R.dimen.key_side_padding) * 2;
        keyHeight = getResources().getDisplayMetrics().heightPixels - getResources().getDimensionPixelSize(R.dimen.header_height);
        getFragmentManager().beginTransaction()
                .replace(R.id.down_fragment, keysFragment).commit();
        screenMode = ScreenMode.KEYS;
        SoundEngine.init();

        // This must be assigned before loadPreset, because the loader thread reads it.
        prefs = getSharedPreferences("piano_voice_settings", MODE_PRIVATE);
        loadPreset();
        View chooseType = findViewById(R.id.choose_type);
        final View recordSound = findViewById(R.id.rec_sound);
        View moreApps = findViewById(R.id.more_apps);
        // On the first launch the microphone button gets a hint background and blinks. The flag is
        // then committed synchronously, so later launches skip this block.
        if (!prefs.getBoolean("hasVisited", false)) {
            recordSound.setBackgroundResource(R.drawable.mic_up);
            showHint = true;
            startBlink(recordSound);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("hasVisited", true);
            editor.commit();
        }
        chooseType.setOnClickListener(presetClickListener);
        recordSound.setOnClickListener(recordClickListener);
        moreApps.setOnClickListener(appsClickListener);
    }


    /**
     * Repaints keys to their normal look as SoundPool samples finish loading. For a recorded
     * sample, a single load callback repaints all 17 keys. On the preset screen, each load instead
     * advances the chooser's progress. Otherwise, sample id n repaints key n-1; for example, id 1
     * repaints key 0. Nothing is registered while the engine has no pool.
     */
    public static void registerKeyColorListener() {
        if (SoundEngine.getSoundPool() != null) {
            SoundEngine.getSoundPool().setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    if (SoundEngine.getState().getInstrumentType() == InstrumentType.SAMPLE) {
                        // Assumes KeyLayoutHelper.keys holds at least 17 keys. Each change is
                        // posted to the key view so that it runs on that view's UI thread.
                        for (int i = 0; i < 17; i++) {
                            final int index = i;
                            KeyLayoutHelper.keys[i].post(new Runnable() {
                                @Override
                                public void run() {
                                    if (KeyLayoutHelper.keys[index].getIsKeyWhite()) {
                                        KeyLayoutHelper.keys[index].setBackgroundResource(R.drawable.key_primary_selector);
                                    } else {
                                        KeyLayoutHelper.keys[index].setBackgroundResource(R.drawable.blackkey_primary_selector);
                                    }
                                }
                            });
                        }
                    } else if (MainActivity.screenMode == ScreenMode.PRESET) {
                        ChangePresetFragment.incrementProgress();
                    } else {
                        final int index = sampleId - 1;
                        KeyLayoutHelper.keys[index].post(new Runnable() {
                            @Override
                            public void run() {
                                if (KeyLayoutHelper.keys[index].getIsKeyWhite()) {
                                    KeyLayoutHelper.keys[index].setBackgroundResource(R.drawable.key_primary_selector);
                                } else {
                                    KeyLayoutHelper.keys[index].setBackgroundResource(R.drawable.blackkey_primary_selector);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Does nothing unless showHint is set. The alpha goes between 0.5 and 1 over 600 ms and
     * reverses forever, until clearAnimation is called.
     */
    private void startBlink(View view) {
        if (MainActivity.showHint) {
            final Animation animation = new AlphaAnimation(0.5f, 1);
            animation.setDuration(600);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.REVERSE);
            view.startAnimation(animation);
        }
    }

    /**
     * Toggles the preset chooser. From the keys it stops the hint blink and opens the chooser.
     * From the chooser or the apps panel it goes back to the keys and restarts the blink, but it
     * stays on the chooser while a preset change is in progress.
     */
    View.OnClickListener presetClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (MainActivity.screenMode) {
                case KEYS: {
                    findViewById(R.id.rec_sound).clearAnimation();
                    showPresets();
                    break;
                }
                case PRESET: {
                    if (!ChangePresetFragment.changingPreset) {
                        startBlink(findViewById(R.id.rec_sound));
                        showKeys();
                    }
                    break;
                }
                case APPS: {
                    startBlink(findViewById(R.id.rec_sound));
                    showKeys();
                    break;
                }
            }
        }
    };

    /**
     * Creates a new chooser fragment each time, unlike the keys fragment, which is reused.
     */
    private void showPresets() {
        getFragmentManager().beginTransaction()
                .replace(R.id.down_fragment, new ChangePresetFragment()).commit();
        screenMode = ScreenMode.PRESET;
    }

    View.OnClickListener appsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            findViewById(R.id.rec_sound).clearAnimation();
            showApps();
        }
    };

    private void showApps() {
        getFragmentManager().beginTransaction()
                .replace(R.id.down_fragment, new MoreAppsFragment()).commit();
        screenMode = ScreenMode.APPS;
    }

    /**
     * Besides swapping the fragment, this resets the preset button background, shows the mic and
     * more-apps buttons and restores the main background, so the keys screen looks the same
     * whichever panel it came from.
     */
    private void showKeys() {
        getFragmentManager().beginTransaction().replace(R.id.down_fragment, keysFragment).commit();
        findViewById(R.id.choose_type).setBackgroundResource(R.drawable.changepreset_primary_selector);
        findViewById(R.id.rec_sound).setVisibility(View.VISIBLE);
        findViewById(R.id.more_apps).setVisibility(View.VISIBLE);
        screenMode = ScreenMode.KEYS;
        findViewById(R.id.main_background).setBackgroundResource(R.color.colorMainBackground);
    }

    View.OnClickListener recordClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.clearAnimation();
            v.setBackgroundResource(R.drawable.recordsound_primary_selector);
            openRecorder();
        }
    };

    /**
     * If the permission is granted, it starts the recording activity. If not, it shows an
     * explanation dialog whose Allow button requests the permission, or, when no explanation is
     * called for, it requests the permission directly. Request code 344 is matched in
     * onRequestPermissionsResult, which calls this method again after a grant and so now reaches
     * the recording activity.
     */
    private void openRecorder() {
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                new AlertDialog.Builder(this).setTitle(R.string.recording).setMessage(R.string.rec_permission_message)
                        .setPositiveButton(R.string.allow, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, 344);
                            }
                        }).setNegativeButton(R.string.deny, null).show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 344);
            }
        } else {
            startActivity(new Intent(getApplicationContext(), RecordSoundActivity.class));
        }
    }

    /**
     * Only the keys screen uses the default back behaviour. The other panels return to the keys,
     * and the chooser does not return while a preset change is in progress.
     */
    @Override
    public void onBackPressed() {
        switch (MainActivity.screenMode) {
            case KEYS: {
                super.onBackPressed();
                break;
            }
            case PRESET: {
                if (!ChangePresetFragment.changingPreset) {
                    showKeys();
                }
                break;
            }
            case APPS: {
                showKeys();
                break;
            }
        }
    }

    /**
     * Acts only while the chooser is showing. It logs the preset, returns to the keys and restarts
     * the hint blink.
     */
    public void onPresetSelected() {
        if (MainActivity.screenMode == ScreenMode.PRESET) {
            Analytics.logPresetOpen();
            showKeys();
            startBlink(findViewById(R.id.rec_sound));
        }
    }

    @Override
    protected void onDestroy() {
        Analytics.logPresetTime();
        super.onDestroy();
    }

    /**
     * Releases the sound engine unless the apps panel is showing or no pool exists. It then shows
     * the released look on all 17 keys and logs the preset time. onRestart reloads the preset
     * afterwards.
     */
    @Override
    protected void onStop() {
        if (MainActivity.screenMode != ScreenMode.APPS && SoundEngine.getSoundPool() != null) {
            stopped = true;
            SoundEngine.release();
            for (int i = 0; i < 17; i++) {
                final int index = i;
                KeyLayoutHelper.keys[i].post(new Runnable() {
                    @Override
                    public void run() {
                        if (KeyLayoutHelper.keys[index].getIsKeyWhite()) {
                            KeyLayoutHelper.keys[index].setBackgroundResource(R.drawable.key_released_primary_selector);
                        } else {
                            KeyLayoutHelper.keys[index].setBackgroundResource(R.drawable.blackkey_released_primary_selector);
                        }
                    }
                });
            }
            Analytics.logPresetTime();
        }
        super.onStop();
    }

    @Override
    protected void onRestart() {
        loadPreset();
        super.onRestart();
    }

    /**
     * Reads the saved preset type on a new thread. With no saved type it loads the classic piano.
     * For the sample type it first restores the recorded byte count from sampleSize (0 if missing)
     * and then loads rec.wav from app storage. Any other type is loaded by its key. An IOException
     * is only printed.
     */
    private void loadPreset() {
        Thread presetThread = new Thread(new Runnable() {
            @Override
            public void run() {
                String presetType = prefs.getString("presetType", null);
                if (presetType != null) {
                    InstrumentType instrumentType = InstrumentType.fromKey(presetType);
                    if (instrumentType == InstrumentType.SAMPLE) {
                        try {
                            AudioRecorder.setBytesWritten(prefs.getInt("sampleSize", 0));
                            SoundEngine.loadSample(openFileInput("rec.wav"));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        SoundEngine.loadInstrumentOnLooper(instrumentType, MainActivity.this);
                    }
                } else {
                    SoundEngine.loadInstrumentOnLooper(InstrumentType.CLASSIC_PIANO, MainActivity.this);
                }
            }
        });
        presetThread.start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 344: {
                // Only a grant reopens the recorder; a denial or an empty result does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openRecorder();
                }
            }
        }
    }

    /**
     * Writes the instrument key used by loadPreset. It writes sampleSize only for a recorded
     * sample, where loadPreset needs it to restore the byte count. It commits synchronously.
     */
    public static void savePreset() {
        final SharedPreferences.Editor editor = prefs.edit();
        if (SoundEngine.getState().getInstrumentType() == InstrumentType.SAMPLE) {
            editor.putInt("sampleSize", AudioRecorder.getBytesWritten());
        }
        editor.putString("presetType", SoundEngine.getState().getInstrumentType().getKey());
        editor.commit();
    }
}
