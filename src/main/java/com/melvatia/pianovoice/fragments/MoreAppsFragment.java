/*
 * Shows a list of other apps: it restyles views of the hosting activity, builds four AppButton
 * prototypes holding a name, a link and a picture, and copies each into an inflated row that also
 * shows the name. A tap on any row logs the app's name and opens its link with an ACTION_VIEW
 * intent.
 */
package com.melvatia.pianovoice.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvatia.pianovoice.Analytics;
import com.melvatia.pianovoice.R;
import com.melvatia.pianovoice.customView.AppButton;

public class MoreAppsFragment extends Fragment{

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.moreapps_fragment, null);
		getActivity().findViewById(R.id.choose_type).setBackgroundResource(R.drawable.back_primary_selector);
		getActivity().findViewById(R.id.rec_sound).setVisibility(View.INVISIBLE);
		getActivity().findViewById(R.id.more_apps).setVisibility(View.INVISIBLE);
		getActivity().findViewById(R.id.main_background).setBackgroundResource(R.color.colorMoreAppsBackground);
		
		LinearLayout apps = root.findViewById(R.id.root);
		
		populateApps(apps);
		
		return root;
	}
	
	/**
	 * One listener serves every button and casts the view to AppButton; if no installed app
	 * handles the link, startActivity throws ActivityNotFoundException.
	 */
	View.OnClickListener linkClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Analytics.logAppOpen(((AppButton) v).getName());
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(((AppButton) v).getLink()));
			startActivity(intent);
		}
	};
	
	private void populateApps(LinearLayout root){
		
		// Each prototype takes its link, picture and name from resources.
		AppButton appButton = new AppButton(getActivity(), getString(R.string.dpm_link), R.drawable.dpm, getString(R.string.drum_pad_machine));
		initButton(appButton);
		
		AppButton appButton1 = new AppButton(getActivity(), getString(R.string.dubstep_dpm_link), R.drawable.dubstep_dpm, getString(R.string.dubstep_dpm));
		initButton(appButton1);
		
		AppButton appButton2 = new AppButton(getActivity(), getString(R.string.club_dpm_link), R.drawable.club_dpm, getString(R.string.club_dpm));
		initButton(appButton2);
		
		AppButton appButton3 = new AppButton(getActivity(), getString(R.string.trap_dpm_link), R.drawable.trap_dpm, getString(R.string.trap_dpm));
		initButton(appButton3);
		
		addAppEntry(appButton, root);
		addAppEntry(appButton1, root);
		addAppEntry(appButton2, root);
		addAppEntry(appButton3, root);
	}
	
	private void initButton(AppButton button){
		button.setBackgroundResource(button.getBackgroundId());
		button.setOnClickListener(linkClickListener);
	}
	
	/**
	 * The row's own appPicture button receives the name, link and background of the prototype.
	 */
	private void addAppEntry(AppButton prototype, LinearLayout root){
		ViewGroup appLayout = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.app_layout, null, true);
		AppButton button = appLayout.findViewById(R.id.appPicture);
		button.setName(prototype.getName());
		button.setLink(prototype.getLink());
		button.setBackgroundResource(prototype.getBackgroundId());
		button.setOnClickListener(linkClickListener);
		((TextView)appLayout.findViewById(R.id.appText)).setText(prototype.getName());
		// Rows are appended in call order, which sets the order on screen.
		root.addView(appLayout);
	}
}
