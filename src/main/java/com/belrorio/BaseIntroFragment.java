package com.belrorio;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Intro page 1 of 4, and the base of pages 2 and 3, which show another image. Only the last
 * page, BaseIntroFragmentD, opens the main screen on a tap.
 */
public class BaseIntroFragment extends Fragment {

	ImageView img;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_base_intro, container, false);
		img = v.findViewById(R.id.imgBg);
		img.setImageResource(getImageResource());
		return v;
	}

	protected int getImageResource() {
		return R.drawable.intro00;
	}
}
