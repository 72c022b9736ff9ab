package com.belrorio.modules;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.belrorio.R;
import com.belrorio.util.SysConfig;

/**
 * The way to the hotel of the "hotel" argument, walking or driving, in the device's maps app.
 */
public class FragmentMap extends Fragment {

	private View rootView;
	Button btnWalking;
	Button btnDriving;
	/**
	 * Kept when no "hotel" argument is given.
	 */
	String hotel = "nevicata";
	double latitude;
	double longitude;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_map, container, false);

		if(getArguments() != null){
			if(getArguments().containsKey("hotel")){
				hotel = getArguments().getString("hotel");}
		}

		// Any value other than the nevicata name leads to Cometa.
		if(hotel.equals(SysConfig.CONSTANT_NEVICATA_NAME)){
			latitude = SysConfig.NEVICATA14_LATITUDE;
			longitude = SysConfig.NEVICATA14_LONGITUDE;
		} else {
			latitude = SysConfig.COMETA_LATITUDE;
			longitude = SysConfig.COMETA_LONGITUDE;
		}

		btnWalking = rootView.findViewById(R.id.btnWalking);
		btnDriving = rootView.findViewById(R.id.btnDriving);
		btnWalking.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWay("w");
			}
		});
		btnDriving.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWay("d");
			}
		});
		return rootView;
	}

	/**
	 * Hands the destination and the travel mode (w walking, d driving) to the maps app, if one is
	 * installed.
	 */
	protected void showWay(String mode){
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("google.navigation:q=" + latitude + "," + longitude + "&mode=" + mode));
		if (intent.resolveActivity(rootView.getContext().getPackageManager()) != null) {
			startActivity(intent);
		}
	}
}
