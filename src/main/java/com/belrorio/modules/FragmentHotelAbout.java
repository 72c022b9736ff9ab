/*
 * Shows an about page for one of two hotels, chosen by the "hotel" argument and defaulting to
 * "nevicata" when the argument is absent. Any value other than the nevicata constant gets the
 * cometa background, picture and text. The third line is underlined and opens FragmentHotelFB for
 * the same hotel. boot must run before bindevents, because bindevents uses the text view that boot
 * looks up.
 */
package com.belrorio.modules;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrorio.R;
import com.belrorio.util.SysConfig;

public class FragmentHotelAbout extends Fragment {

	private View rootView;
	private Context mContext;

	LinearLayout rootContainer;
	TextView txtAboutLine1;
	TextView txtAboutLine2;
	TextView txtAboutLine3;
	ImageView imgScene;

	SpannableString content;
	String hotel = "nevicata";

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		rootView =  inflater.inflate(R.layout.fragment_details, container, false);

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
		imgScene = rootView.findViewById(R.id.imgScene);
		rootContainer = rootView.findViewById(R.id.rootContainer);
		txtAboutLine1 = rootView.findViewById(R.id.txtAboutLine1);
		txtAboutLine2 = rootView.findViewById(R.id.txtAboutLine2);
		txtAboutLine3 = rootView.findViewById(R.id.txtAboutLine3);


		// Exact, case-sensitive comparison; any other value, including null-safe defaults, falls
		// into the cometa branch.
		if(hotel.equals(SysConfig.CONSTANT_NEVICATA_NAME)){
			rootContainer.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.nevicatabg));
			imgScene.setImageDrawable(this.getResources().getDrawable(R.drawable.nevicatascene));
			txtAboutLine1.setText(getResources().getString(R.string.nevicata_about_line1));
			txtAboutLine2.setText(getResources().getString(R.string.nevicata_about_line2));
			// This plain text is replaced a few lines later by the underlined copy built from the
			// same string.
			txtAboutLine3.setText(getResources().getString(R.string.nevicata_about_line3));

			content = new SpannableString(getResources().getString(R.string.nevicata_about_line3));
		} else {
			rootContainer.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.cometabg));
			imgScene.setImageDrawable(this.getResources().getDrawable(R.drawable.cometascene));
			txtAboutLine1.setText(getResources().getString(R.string.cometa_about_line1));
			txtAboutLine2.setText(getResources().getString(R.string.cometa_about_line2));
			txtAboutLine3.setText(getResources().getString(R.string.cometa_about_line3));

			content = new SpannableString(getResources().getString(R.string.cometa_about_line3));
		}
		
		// The underline runs from index 0 to the full length, so the whole third line is
		// underlined; flags 0 use the default span behaviour.
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		txtAboutLine3.setText(content);
	}

	/**
	 * Passes the current hotel on, so the page opened matches the one shown here.
	 */
	protected void bindevents(){
		txtAboutLine3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Bundle bundle = new Bundle();
				bundle.putString("hotel", hotel);

				FragmentHotelFB fragment2 = new FragmentHotelFB();
				fragment2.setArguments(bundle);

				FragmentTransaction fragmentTransaction =
						getFragmentManager().beginTransaction();
				fragmentTransaction.replace(R.id.content_frame, fragment2);
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();

			}
		});
	}
}
