package com.belrorio;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Intro page 2 of 4. Only the last page, BaseIntroFragmentD, opens the main screen on a tap.
 */
public class BaseIntroFragmentB extends Fragment {

	ImageView img;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_base_intro, container, false);
		img = (ImageView) v.findViewById(R.id.imgBg);
		img.setImageResource(R.drawable.intro01);
		return v;
	}
}
