/*
 * Hotel home screen themed for one of two hotels by the "hotel" argument, defaulting to "nevicata"
 * and treating any other value as cometa. A brand panel and an info panel swap visibility with
 * fades when either panel or the info icon is tapped. The other icons open detail, scene list, map
 * and light screens, each receiving the hotel name and replacing content_frame on the back stack.
 * The light icon picks FragmentNoBeacon or FragmentIlluminate from the beacon count in
 * GlobalState. boot must run before bindevents, which uses the views boot finds.
 */
package com.belrorio.modules;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrorio.R;
import com.belrorio.beacon.GlobalState;
import com.belrorio.util.SysConfig;

public class FragmentHotelhome extends Fragment {

	private View rootView;
	private Context mContext;

	LinearLayout rootContainer;
	LinearLayout layoutBrand;
	LinearLayout layoutInfo;
	ImageView imgSearch;
	ImageView imgBulb;
	ImageView imgGPS;
	ImageView imgDetails;
	ImageView imgBrand;
	ImageView imgInfo;


	TextView line1;
	TextView line2;
	TextView line3;
	String hotel = "nevicata";

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		rootView =  inflater.inflate(R.layout.fragment_hotelhome, container, false);

		if(getArguments() != null){
			// Without the key, the field default is kept.
			if(getArguments().containsKey("hotel")){
				hotel = getArguments().getString("hotel");}
		}

		boot();
		bindevents();
		return rootView;
	}

	protected void boot(){
		imgBrand   = rootView.findViewById(R.id.imgBrand);
		imgSearch  = rootView.findViewById(R.id.imgSearch);
		imgBulb    = rootView.findViewById(R.id.imgBulb);
		imgGPS     = rootView.findViewById(R.id.imgGPS);
		imgDetails = rootView.findViewById(R.id.imgDetails);
		imgInfo    = rootView.findViewById(R.id.imgInfo);

		rootContainer = rootView.findViewById(R.id.rootContainer);
		layoutBrand = rootView.findViewById(R.id.layoutBrand);
		layoutInfo = rootView.findViewById(R.id.layoutInfo);

		line1 = rootView.findViewById(R.id.txtLine1);
		line2 = rootView.findViewById(R.id.txtLine2);
		line3 = rootView.findViewById(R.id.txtLine3);

		// Exact string match; every other hotel value, including a misspelled one, gets the cometa
		// images and text.
		if(hotel.equals(SysConfig.CONSTANT_NEVICATA_NAME)){
			rootContainer.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.nevicatabg));
			imgBrand.setImageDrawable(this.getResources().getDrawable(R.drawable.nevicatabrand));
			imgSearch.setImageDrawable(this.getResources().getDrawable(R.drawable.nevicatasearch));
			imgBulb.setImageDrawable(this.getResources().getDrawable(R.drawable.nevicatabulb));
			imgGPS.setImageDrawable(this.getResources().getDrawable(R.drawable.nevicatagps));
			imgDetails.setImageDrawable(this.getResources().getDrawable(R.drawable.nevicatadetails));
			imgInfo.setImageDrawable(this.getResources().getDrawable(R.drawable.nevicatainfo));

			// setText with a resource id resolves the string from the current locale's resources.
			line1.setText(R.string.nevicata_info_line1);
			line2.setText(R.string.nevicata_info_line2);
			line3.setText(R.string.nevicata_info_line3);
		} else {
			rootContainer.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.cometabg));
			imgBrand.setImageDrawable(this.getResources().getDrawable(R.drawable.cometabrand));
			imgSearch.setImageDrawable(this.getResources().getDrawable(R.drawable.cometasearch));
			imgBulb.setImageDrawable(this.getResources().getDrawable(R.drawable.cometabulb));
			imgGPS.setImageDrawable(this.getResources().getDrawable(R.drawable.cometagps));
			imgDetails.setImageDrawable(this.getResources().getDrawable(R.drawable.cometadetails));
			imgInfo.setImageDrawable(this.getResources().getDrawable(R.drawable.cometainfo));

			line1.setText(R.string.cometa_info_line1);
			line2.setText(R.string.cometa_info_line2);
			line3.setText(R.string.cometa_info_line3);

		}

		// Flips whatever state the layout starts in: if the brand panel is initially visible, the
		// screen opens on the info panel, and the reverse.
		this.toggleInfo();
	}

	protected void bindevents(){
		// Brand panel, info panel and info icon all share the same toggle, so tapping any of them
		// swaps the two panels.
		layoutBrand.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleInfo();
			}
		});
		layoutInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleInfo();
			}
		});
		imgInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleInfo();
			}
		});
		// Passes the field, so the details page shows the hotel this screen was opened for.
		imgDetails.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDetails(hotel);
			}
		});
		// The scene list receives only the hotel name to filter by.
		imgSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("hotel", hotel);

				FragmentSceneList fragment2 = new FragmentSceneList();
				fragment2.setArguments(bundle);

				FragmentTransaction fragmentTransaction =
						getFragmentManager().beginTransaction();
				fragmentTransaction.replace(R.id.content_frame, fragment2);
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();

			}
		});
		// The map receives only the hotel name.
		imgGPS.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Bundle bundle = new Bundle();
				bundle.putString("hotel", hotel);

				FragmentMap fragment2 = new FragmentMap();
				fragment2.setArguments(bundle);

				FragmentTransaction fragmentTransaction =
						getFragmentManager().beginTransaction();
				fragmentTransaction.replace(R.id.content_frame, fragment2);
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();
			}
		});
		imgBulb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Read at tap time, so the target follows the beacon count at that moment.
				if(((GlobalState)rootView.getContext().getApplicationContext()).foundBeaconActivies.size() == 0){


					Bundle bundle = new Bundle();
					bundle.putString("hotel", hotel);

					FragmentNoBeacon fragment2 = new FragmentNoBeacon();
					fragment2.setArguments(bundle);
					FragmentTransaction fragmentTransaction =
							((Activity)rootView.getContext()).getFragmentManager().beginTransaction();
					fragmentTransaction.replace(R.id.content_frame, fragment2);
					fragmentTransaction.addToBackStack(null);
					fragmentTransaction.commit();

				} else {
					
					Bundle bundle = new Bundle();
					// Unlike the favourites list, only the hotel is sent here, with no sceneObj
					// entry.
					bundle.putString("hotel", hotel);

					FragmentIlluminate fragment2 = new FragmentIlluminate();
					fragment2.setArguments(bundle);

					FragmentTransaction fragmentTransaction =
							((Activity)rootView.getContext()).getFragmentManager().beginTransaction();
					fragmentTransaction.replace(R.id.content_frame, fragment2);
					fragmentTransaction.addToBackStack(null);
					fragmentTransaction.commit();
				}
			}
		});
	}

	/**
	 * Only the brand panel's visibility is read; afterwards exactly one panel is visible, whatever
	 * state the info panel was in. Animations are loaded again on every call.
	 */
	protected void toggleInfo(){
		Animation animationFadeIn = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.fadein);
		Animation animationFadeOut = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.fadeout);

		// Brand visible: fade brand out and info in, then set brand GONE and info VISIBLE.
		// Otherwise the reverse.
		if(layoutBrand.getVisibility() == View.VISIBLE){
			layoutBrand.startAnimation(animationFadeOut);
			layoutInfo.startAnimation(animationFadeIn);

			layoutBrand.setVisibility(View.GONE);
			layoutInfo.setVisibility(View.VISIBLE);

		} else {
			layoutBrand.startAnimation(animationFadeIn);
			layoutInfo.startAnimation(animationFadeOut);

			layoutBrand.setVisibility(View.VISIBLE);
			layoutInfo.setVisibility(View.GONE);	
		}
	}

	/**
	 * The parameter shadows the field of the same name; callers pass the value to show.
	 */
	protected void showDetails(String hotel){

		Bundle bundle = new Bundle();
		bundle.putString("hotel", hotel);

		FragmentHotelAbout fragment2 = new FragmentHotelAbout();
		fragment2.setArguments(bundle);

		FragmentTransaction fragmentTransaction =
				this.getFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.content_frame, fragment2);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}
}
