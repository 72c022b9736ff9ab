/*
 * Start screen with two image buttons, each opening FragmentHotelhome for one hotel by passing
 * that hotel's constant under the "hotel" argument. boot must run before bindevents, because the
 * listeners attach to the views that boot looks up.
 */
package com.belrorio.modules;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belrorio.R;
import com.belrorio.beacon.GlobalState;
import com.belrorio.util.SysConfig;

public class FragmentWelcome extends Fragment {
	private View rootView;
	private Context mContext;
	ImageView btnNevicata,btnCometa;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mContext = getActivity();
		
		rootView = inflater.inflate(R.layout.fragment_welcome, container,
				false);
		boot();
		bindevents();
		return rootView;
	}




	public void boot(){
		btnNevicata = rootView.findViewById(R.id.btnNevicata);
		btnCometa = rootView.findViewById(R.id.btnCometa);
		// Only logs how many beacon activities GlobalState holds, and skips the log when that
		// array is null.
		if (((GlobalState) getActivity().getApplication()).beaconActivities != null)
			System.out.println("******************** FOUND BEACONS:"+((GlobalState) getActivity().getApplication()).beaconActivities.length);
	}

	public void bindevents(){

		btnNevicata.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDetails(SysConfig.CONSTANT_NEVICATA_NAME);
			}
		});
		btnCometa.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDetails(SysConfig.CONSTANT_COMETA_NAME);
			}
		});
	}
	protected void showDetails(String hotel){
		Bundle bundle = new Bundle();
		bundle.putString("hotel", hotel);
		FragmentHotelhome fragment = new FragmentHotelhome();
		fragment.setArguments(bundle);
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		// Replacing within content_frame and adding to the back stack lets Back return to this
		// screen.
		ft.replace(R.id.content_frame, fragment);
		ft.addToBackStack(null);
		ft.commit();

	}
}
