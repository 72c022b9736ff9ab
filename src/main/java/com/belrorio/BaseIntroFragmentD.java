/*
 * The fourth intro page inflates the shared intro layout, shows the intro03 image, and on a tap
 * opens MainActivity and finishes the hosting activity.
 */
package com.belrorio;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belrorio.modules.MainActivity;

public class BaseIntroFragmentD extends Fragment {

	ImageView img;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_base_intro, container, false);
		img = v.findViewById(R.id.imgBg);
		img.setImageResource(R.drawable.intro03);

		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MainActivity.class);
				startActivity(intent);
				// Finishing the host removes the intro from the back stack, the same way
				// ActivityIntro.lounchMainActivity does.
				getActivity().finish();
			}
		});
		
		return v;
	}
}
