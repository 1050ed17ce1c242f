/*
 * Shows the instrument presets in a horizontal RecyclerView, with a frame on the one that is
 * active now, and switches the sound engine to the preset the user taps. A tap on a different
 * preset either shows an interstitial ad that is already loaded, applying the choice when the ad
 * closes, or applies it at once. Applying a preset shows the progress bar of the tapped item,
 * starts SoundEngine.loadInstrument, and polls the static progress counter every 10 ms until
 * callers of incrementProgress raise it to 17, then tells MainActivity. bitmapCache and loadBitmap
 * are public for the adapter, which is handed this fragment.
 */
package com.melvatia.pianovoice.fragments;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.melvatia.pianovoice.Analytics;
import com.melvatia.pianovoice.MainActivity;
import com.melvatia.pianovoice.R;
import com.melvatia.pianovoice.customView.ChangePresetButton;
import com.melvatia.pianovoice.customView.PresetAdapter;
import com.melvatia.pianovoice.sound.InstrumentType;
import com.melvatia.pianovoice.sound.SoundEngine;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;

public class ChangePresetFragment extends Fragment {

	/**
	 * Set on the first accepted tap; within this class it is cleared only in onCreateView, so each
	 * created view accepts one preset change.
	 */
	public static boolean changingPreset;
	private InterstitialAd interstitialAd;
	/**
	 * clickedView and pendingPresetType keep the tap while the ad is on screen, so that onAdClosed
	 * can apply it later.
	 */
	private View clickedView;
	private InstrumentType pendingPresetType;
	public LruCache<String, Bitmap> bitmapCache;
	private ArrayList<ChangePresetButton> presetButtons;
	private ArrayList<HashMap<String,Object>> presetItems;

	public View.OnClickListener presetClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Taps are ignored while a change is underway or when the tapped preset is already the
			// active instrument.
			if (!changingPreset	&& ((ChangePresetButton) v).getPresetType() != SoundEngine.getState().getInstrumentType()){
				changingPreset = true;
				if (interstitialAd.isLoaded()) {
					interstitialAd.show();
					clickedView = v;
					pendingPresetType = ((ChangePresetButton) v).getPresetType();
				} else {
					selectPreset(v, ((ChangePresetButton) v).getPresetType());
				}
			}
		}
	};
	/**
	 * Shared by the poll runnable in selectPreset and incrementProgress; being static, it is one
	 * count for all instances.
	 */
	private static volatile int progress;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		presetButtons = new ArrayList<ChangePresetButton>();
		ViewGroup root = (ViewGroup) inflater.inflate(
				R.layout.changepreset_fragment, null);
		// These are views of the hosting activity, not of this fragment's layout.
		getActivity().findViewById(R.id.choose_type).setBackgroundResource(
				R.drawable.back_primary_selector);
		getActivity().findViewById(R.id.rec_sound).setVisibility(View.INVISIBLE);
		getActivity().findViewById(R.id.more_apps).setVisibility(View.INVISIBLE);
		getActivity().findViewById(R.id.main_background).setBackgroundResource(R.color.colorPresetBackground);

		// Cleared so that polling for a new load does not start from the count of an earlier one.
		progress = 0;
		
		changingPreset = false;

		// maxMemory is in bytes, so this is kilobytes; a 256 MB heap gives 262144 KB and a cache
		// of 32768 KB.
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		// Use 1/8th of the available memory for this memory cache.
		final int cacheSize = maxMemory / 8;

		bitmapCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// The cache size will be measured in kilobytes rather than
				// number of items.
				return bitmapSize(key, bitmap);
			}

			protected int bitmapSize(String key, Bitmap bitmap) {
				// Kilobytes to match the cache size; a 200×200 ARGB_8888 bitmap is 160000 bytes,
				// counted as 156.
				return bitmap.getByteCount() / 1024;
			}
		};
		
		

		RecyclerView recyclerView = root.findViewById(R.id.change_preset_root);
		LinearLayoutManager layoutManager
		= new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
		recyclerView.setLayoutManager(layoutManager);

		presetItems = new ArrayList<HashMap<String,Object>>();

		// The order of these calls is the order of the items in the list.
		addPresetItem(InstrumentType.CLASSIC_PIANO);
		addPresetItem(InstrumentType.SYNTH_BASS);
		addPresetItem(InstrumentType.ELECTRO_MEOW);
		addPresetItem(InstrumentType.SYNTH_LEAD);
		addPresetItem(InstrumentType.SPACE_PAD);
		addPresetItem(InstrumentType.ROBOVOICE);
		addPresetItem(InstrumentType.HUMAN_VOICE);

		PresetAdapter adapter = new PresetAdapter(presetItems, this);
		recyclerView.setAdapter(adapter);
		recyclerView.setHasFixedSize(true);
		
		// Posting defers creating the ad until after onCreateView has returned, on the main
		// thread.
		new Handler().post(new Runnable() {
		    @Override
		    public void run() {
		        interstitialAd = new InterstitialAd(getActivity());
				interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
				interstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdClosed() {
						// A new ad is requested first so that one can be ready for the next tap,
						// then the stored choice is applied.
						requestAd();
						selectPreset(clickedView, pendingPresetType);
					}
				});
				requestAd();
		    }
		});
		
		

		return root;
	}
	
	/**
	 * Each item is a map whose "Frame" entry marks the active instrument and whose "PresetType"
	 * entry holds the type; the list is passed to PresetAdapter.
	 */
	private void addPresetItem(InstrumentType type){
		HashMap<String,Object> map = new HashMap<String, Object>();
		
		if (type == SoundEngine.getState().getInstrumentType()){
			map.put("Frame", true);
		}
		else{
			map.put("Frame", false);
		}
		map.put("PresetType", type);
		
		presetItems.add(map);
	}

	private void requestAd() {
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}

	/**
	 * Decodes twice: first only the bounds to learn the width, then the pixels, downsampled toward
	 * the preset dimension.
	 */
	public Bitmap loadBitmap(int resId) {
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(), resId, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options,
				getResources().getDimensionPixelSize(R.dimen.preset));

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(getResources(), resId, options);
	}

	/**
	 * For a width of 1000 and reqWidth 200, halfWidth is 500; 500/1 and 500/2 are at least 200, so
	 * the size doubles to 4, and 500/4 = 125 stops it, giving a 250-pixel width; widths up to
	 * reqWidth give 1.
	 */
	private int calculateInSampleSize(			BitmapFactory.Options options, int reqWidth) {
		// Raw width of image
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (width > reqWidth) {

			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and keeps
			// the width larger than the requested width.
			while ((halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	
	private void selectPreset(View view, final InstrumentType type){
		Analytics.logPresetTime();
		// The progress bar is looked up in the grandparent of the tapped button, so this depends
		// on the item layout's nesting.
		ViewGroup layout = (ViewGroup) view.getParent().getParent();
		final ProgressBar progressBar = layout.findViewById(R.id.preset_progressbar);
		progressBar.setVisibility(View.VISIBLE);
		
		progressBar.postDelayed(new Runnable() {
			@Override
			public void run() {
				progressBar.setProgress(progress);
				// Below 17 it polls again in 10 ms; at 17 or more it stops and calls
				// onPresetSelected once.
				if (progress < 17){
					progressBar.postDelayed(this, 10);
				}
				else{
					((MainActivity)getActivity()).onPresetSelected();
				}
			}
		}, 10);

		// The load starts after polling is scheduled; the first poll runs 10 ms later.
		SoundEngine.loadInstrument(type, getActivity());
	}
	
	public static void incrementProgress(){
		progress++;
	}
}
