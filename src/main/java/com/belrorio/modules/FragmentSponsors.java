/*
 * Inflates the fixed sponsors layout; the fragment keeps no state and reads no arguments.
 */
package com.belrorio.modules;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrorio.R;

/**
 * The two sponsors with their descriptions.
 */
public class FragmentSponsors extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the view itself.
		return inflater.inflate(R.layout.fragment_sponsors, container, false);
	}
}
