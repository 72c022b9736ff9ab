package com.belrorio.modules;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belrorio.R;
import com.belrorio.util.SysConfig;

/**
 * Shown instead of the illuminate screen while no installation's beacon is near, themed by the
 * "hotel" argument.
 */
public class FragmentNoBeacon extends Fragment {

	private View rootView;
	LinearLayout rootContainer;
	/**
	 * Kept when no "hotel" argument is given.
	 */
	String hotel = "nevicata";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_nobeacon, container, false);

		if(getArguments() != null){
			if(getArguments().containsKey("hotel")){
				hotel = getArguments().getString("hotel");}
		}

		rootContainer = rootView.findViewById(R.id.rootContainer);
		// Any value other than the nevicata name gets the cometa theme.
		if(hotel.equals(SysConfig.CONSTANT_NEVICATA_NAME)){
			rootContainer.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.nevicatabg));
		} else {
			rootContainer.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.cometabg));
		}
		return rootView;
	}
}
