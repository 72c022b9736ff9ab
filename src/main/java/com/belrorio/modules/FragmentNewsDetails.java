/*
 * Shows one news item that arrives as a Gson JSON string under the "newsObj" argument. The item's
 * image is loaded by AQuery from the server image prefix plus the item's image name, and its date,
 * title and description fill the text views. The title and description are rendered from HTML
 * markup. Without that argument, a fresh empty News is bound instead.
 */
package com.belrorio.modules;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.google.gson.Gson;
import com.belrorio.R;
import com.belrorio.beans.News;
import com.belrorio.util.SysConfig;

public class FragmentNewsDetails extends  Fragment {
	private View rootView;
	TextView txtTitle, txtDesc, txtDate;
	ImageView img;
	AQuery aq;
	News newsObj;
	private Context mContext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 mContext = getActivity();
		rootView = inflater.inflate(R.layout.fragment_newsdetail, container,
				false);
		aq = new AQuery(rootView.getContext());
		// Default object, so binding below still has a News when the argument is absent.
		newsObj = new News();
		if (getArguments() != null) {
			if (getArguments().containsKey("newsObj")) {
				Gson gson = new Gson();
				newsObj = gson
						.fromJson(getArguments().getString("newsObj"),
								News.class);
			}
		}
		img = rootView.findViewById(R.id.imgImage);
		txtDate= rootView.findViewById(R.id.txtDate);
		txtTitle = rootView.findViewById(R.id.txtTitle);
		txtDesc = rootView.findViewById(R.id.txtDescription);
		// Plain concatenation with no separator added, e.g. prefix "P/" plus "a.jpg" gives
		// "P/a.jpg".
		String url =SysConfig.SERVER_IMG+newsObj.getImg();

		ImageOptions oi = new ImageOptions();
		// AQuery treats a ratio of Float.MAX_VALUE as keeping the image's own aspect ratio.
		oi.ratio = Float.MAX_VALUE;
		aq.id(img).image(url,oi);
		txtDate.setText(newsObj.getDate());
		txtTitle.setText(Html.fromHtml(newsObj.getTitle()));
		txtDesc.setText(Html.fromHtml(newsObj.getDesc()));
		return rootView;
	}

}
