/*
 * Shows the favourite scenes of two hotels as a vertical list of relativeFavStrip views, built
 * from the application-wide scene list in GlobalState. Two toggles each include or exclude one
 * hotel, and every change rebuilds the whole list through boot. Tapping a strip opens
 * FragmentNoBeacon when GlobalState holds no found beacon activities, otherwise FragmentIlluminate
 * with the scene sent as JSON. Both screens replace content_frame and go on the back stack.
 */
package com.belrorio.modules;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.belrorio.R;
import com.belrorio.beacon.GlobalState;
import com.belrorio.beans.Scene;
import com.belrorio.util.SessionData;
import com.belrorio.util.SysConfig;

import java.util.ArrayList;

public class FragmentFav extends Fragment{
	public LinearLayout maincontainer;
	View rootView;
	ArrayList<RelativeLayout> arrObjects;

	/**
	 * Both hotels start included; attaching the listeners below does not fire them, so these
	 * defaults hold until a toggle is actually changed.
	 */
	Boolean isNevicata = true;
	Boolean isCometa = true;

	ToggleButton toggleCometa;
	ToggleButton toggleNevicata;

	SessionData session;

	public View addSpace() { 
		// Spacer of 30 px height at the end of the list
		View view = new View(rootView.getContext()); 
		// The 30 is raw pixels, not dp.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 30); 
		view.setLayoutParams(layoutParams); 
		return view;
	}
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.fragment_fav, container, false);
		session = new SessionData(rootView.getContext());

		maincontainer = rootView.findViewById(R.id.mainContainer);
		arrObjects = new ArrayList<RelativeLayout>();

		toggleCometa = rootView.findViewById(R.id.toggleCometa);
		toggleNevicata = rootView.findViewById(R.id.toggleNevicata);


		// Each listener stores its new state and then rebuilds, so the list matches the toggles
		// after every change.
		toggleCometa.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isCometa = isChecked;
				boot();
			}
		});
		toggleNevicata.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isNevicata = isChecked;
				boot();
			}
		});

		this.boot();
		return rootView;
	} 

	protected void boot(){

		// Counts strips added so far, so arrObjects.get(j) is the strip that was just appended.
		int  j = 0;

		// Clears the old strips and the list first, so repeated calls from the toggles never
		// duplicate rows.
		maincontainer.removeAllViews();
		arrObjects = new ArrayList<RelativeLayout>();

		for(int i = 0; i < ((GlobalState)getActivity().getApplication()).arrScene.size();i++){

			Scene objScene = ((GlobalState)getActivity().getApplication()).arrScene.get(i);
			// A scene is listed only if its hotel name equals the constant and its favourite flag
			// is true; a null hotel name or null flag throws here. The index i into arrScene is
			// handed to the strip.
			if(isCometa && objScene.getHotelName().equals(SysConfig.CONSTANT_COMETA_NAME) && objScene.getFavorite()){
				arrObjects.add(new relativeFavStrip(rootView.getContext(),objScene,i,SysConfig.CONSTANT_COMETA_NAME));
				maincontainer.addView(arrObjects.get(j));
				j++;
			}
			if(isNevicata && objScene.getHotelName().equals(SysConfig.CONSTANT_NEVICATA_NAME) && objScene.getFavorite()){
				arrObjects.add(new relativeFavStrip(rootView.getContext(),objScene,i,SysConfig.CONSTANT_NEVICATA_NAME));
				maincontainer.addView(arrObjects.get(j));
				j++;
			}
		}

		// Second pass wires the taps; the cast assumes every element was created as a
		// relativeFavStrip above.
		for(int i =0 ; i < arrObjects.size();i++){

			relativeFavStrip obj = (relativeFavStrip) arrObjects.get(i);
			obj.maincontainer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Beacon presence is checked at tap time, not when the list was built, so the
					// target screen follows the current count.
					if(((GlobalState)rootView.getContext().getApplicationContext()).foundBeaconActivies.size() == 0){

						Bundle bundle = new Bundle();
						bundle.putString("hotel", obj.hotel);

						FragmentNoBeacon fragment2 = new FragmentNoBeacon();
						fragment2.setArguments(bundle);
						FragmentTransaction fragmentTransaction =
								((Activity)rootView.getContext()).getFragmentManager().beginTransaction();
						fragmentTransaction.replace(R.id.content_frame, fragment2);
						fragmentTransaction.addToBackStack(null);
						fragmentTransaction.commit();
					} else {

						Bundle bundle = new Bundle();
						bundle.putString("hotel", obj.hotel);
                        // Scene is not Parcelable, so it travels as a Gson JSON string alongside
                        // the hotel name.
                        bundle.putString("sceneObj", new Gson().toJson(obj.scene));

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

		// Spacer goes after all strips so it stays at the bottom of the list.
		maincontainer.addView(addSpace());
		maincontainer.invalidate();
	}
}
