/*
 * Builds the on-screen keyboard: gives each of the 17 key views a number from 0 to 16 and a
 * background, lets KeyLayoutHelper arrange the keys, then gives the touch handler to each direct
 * child that is a PianoKey. Numbers and backgrounds are set before arrangeKeys runs, and the
 * listeners are attached last. The touch handler turns MotionEvent actions into press, release and
 * stopSound calls on the key, and into per-pointer notes found or created by pointer id, which are
 * moved or ended.
 */
package com.melvatia.pianovoice.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.melvatia.pianovoice.MainActivity;
import com.melvatia.pianovoice.PianoKey;
import com.melvatia.pianovoice.R;
import com.melvatia.pianovoice.sound.InstrumentType;
import com.melvatia.pianovoice.sound.SoundEngine;
import com.melvatia.pianovoice.sound.keys.KeyLayoutHelper;

public class KeysFragment extends Fragment{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.keys_fragment, null);
		
		setupKeys(root);
		KeyLayoutHelper.arrangeKeys(root);
		attachTouchListeners(root);
		
		return root;

	}

	private void attachTouchListeners(ViewGroup container) {
		attachTouchListenersToChildren(container, container.getChildCount());
	}

	/**
	 * Only direct children are checked, so a PianoKey nested inside another ViewGroup gets no
	 * listener.
	 */
	private void attachTouchListenersToChildren(ViewGroup container,
			int childCount) {
		for (int i = 0; i < childCount; i++) {
			if (container.getChildAt(i) instanceof PianoKey) {
				container.getChildAt(i).setOnTouchListener(
						new View.OnTouchListener() {
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								PianoKey key = (PianoKey) v;
								boolean result = true;
								int pointerCount = event.getPointerCount();
								// A finger added while another is already down presses the key
								// like a first touch.
								if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
									key.press();
								} else {
									// After this branch, ACTION_POINTER_UP matches none of the
									// checks below, so it reaches the final else and the event
									// returns false.
									if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
										key.release();
										key.stopSound();
										// getActionIndex gives the index of the finger that
										// lifted, and getPointerId turns it into the stable id its
										// note is kept under.
										key.findOrCreateNote(
												event.getPointerId(event.getActionIndex())).end();
									}
									if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
										key.press();
									} else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
										key.release();
										key.stopSound();
										key.findOrCreateNote(
										event.getPointerId(event.getActionIndex())).end();
									} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
										// One MOVE event carries every pointer, so each pointer's
										// note moves to its own coordinates within the key.
										for (int z = 0; z < pointerCount; z++) {
											key.findOrCreateNote(
													event.getPointerId(z)).moveTo(
													event.getX(z), event.getY(z));
										}
									} else if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
										// A cancelled gesture ends the note of every pointer.
										key.release();
										key.stopSound();
										for (int z = 0; z < pointerCount; z++) {
											key.findOrCreateNote(event.getPointerId(z)).end();
										}
									} else {
										// Other actions do nothing and report the event unconsumed.
										result = false;
									}
								}

								return result;
							}
						});
			}
		}

	}

	private void setupKeys(ViewGroup container) {

		// White and black numbers together cover 1 to 17 once each, with gaps in the white list
		// where black keys sit; keys store them less one, 0 to 16.
		int[] whiteKeyNumbers = { 1, 3, 5, 6, 8, 10, 12, 13, 15, 17 };
		setupWhiteKey(container.findViewById(R.id.white1), whiteKeyNumbers[0]);
		setupWhiteKey(container.findViewById(R.id.white2), whiteKeyNumbers[1]);
		setupWhiteKey(container.findViewById(R.id.white3), whiteKeyNumbers[2]);
		setupWhiteKey(container.findViewById(R.id.white4), whiteKeyNumbers[3]);
		setupWhiteKey(container.findViewById(R.id.white5), whiteKeyNumbers[4]);
		setupWhiteKey(container.findViewById(R.id.white6), whiteKeyNumbers[5]);
		setupWhiteKey(container.findViewById(R.id.white7), whiteKeyNumbers[6]);
		setupWhiteKey(container.findViewById(R.id.white8), whiteKeyNumbers[7]);
		setupWhiteKey(container.findViewById(R.id.white9), whiteKeyNumbers[8]);
		setupWhiteKey(container.findViewById(R.id.white10), whiteKeyNumbers[9]);

		int[] blackKeyNumbers = { 2, 4, 7, 9, 11, 14, 16 };
		setupBlackKey(container.findViewById(R.id.black1), blackKeyNumbers[0]);
		setupBlackKey(container.findViewById(R.id.black2), blackKeyNumbers[1]);
		setupBlackKey(container.findViewById(R.id.black3), blackKeyNumbers[2]);
		setupBlackKey(container.findViewById(R.id.black4), blackKeyNumbers[3]);
		setupBlackKey(container.findViewById(R.id.black5), blackKeyNumbers[4]);
		setupBlackKey(container.findViewById(R.id.black6), blackKeyNumbers[5]);
		setupBlackKey(container.findViewById(R.id.black7), blackKeyNumbers[6]);

	}

	private void setupWhiteKey(PianoKey key, int keyNumber) {
		key.setIsKeyWhite(true);
		key.setNumber(keyNumber - 1);
		// The released-look selector is used only when MainActivity.stopped is set and the
		// instrument is not SAMPLE.
		if (MainActivity.stopped && SoundEngine.getState().getInstrumentType() != InstrumentType.SAMPLE) {
			key.setBackgroundResource(R.drawable.key_released_primary_selector);
		} else {
			key.setBackgroundResource(R.drawable.key_primary_selector);
		}
	}

	private void setupBlackKey(PianoKey key, int keyNumber) {
		key.setIsKeyWhite(false);
		key.setNumber(keyNumber - 1);
		if (MainActivity.stopped && SoundEngine.getState().getInstrumentType() != InstrumentType.SAMPLE) {
			key.setBackgroundResource(R.drawable.blackkey_released_primary_selector);
		} else {
			key.setBackgroundResource(R.drawable.blackkey_primary_selector);
		}
	}

	
}
