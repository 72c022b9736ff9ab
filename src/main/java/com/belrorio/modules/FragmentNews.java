/*
 * Shows the LED console's news as a list. A background task GETs the news function from the
 * server, turns each element of the reply's news array into a News with Gson, appends it to the
 * list the adapter already holds, and refreshes the view. A tap serialises the chosen News back to
 * JSON and hands it to FragmentNewsDetails in the content frame, with a back-stack entry so that
 * Back returns to the list. A failed request, or a reply without a news array, leaves the list
 * empty.
 */
package com.belrorio.modules;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.belrorio.R;
import com.belrorio.adapters.NewsAdapter;
import com.belrorio.beans.News;
import com.belrorio.util.JsonParser;
import com.belrorio.util.SysConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The LED console's news in a list; a tap opens the item in FragmentNewsDetails.
 */
public class FragmentNews extends Fragment {

	private View rootView;
	ListView lstList;
	ArrayList<News> arrNews;
	NewsAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_news, container, false);
		lstList = rootView.findViewById(R.id.lstList);

		// With no row limit the adapter keeps this list itself, so the news added later shows.
		arrNews = new ArrayList<News>();
		adapter = new NewsAdapter(getActivity(), arrNews, 0);
		lstList.setAdapter(adapter);

		lstList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// The item travels in the Bundle as a JSON string under newsObj, so News needs no
				// Parcelable support.
				bundle.putString("newsObj", new Gson().toJson(arrNews.get(position)));

				FragmentNewsDetails fragment = new FragmentNewsDetails();
				fragment.setArguments(bundle);
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.replace(R.id.content_frame, fragment);
				ft.addToBackStack(null);
				ft.commit();
			}
		});

		// The task starts after the adapter is set, so the rows that onPostExecute adds on the
		// main thread reach a live list view.
		new getNews().execute();
		return rootView;
	}

	/**
	 * Reads the news from the console. The reply stays null when the request fails.
	 */
	class getNews extends AsyncTask<Void, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(Void... params) {
			try {
				return new JsonParser().getJsonObjectByGet(SysConfig.SERVER_URL + SysConfig.FUNCTION_NEWS);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(JSONObject jsonObject) {
			if (jsonObject == null) {
				return;
			}
			try {
				JSONArray news = jsonObject.getJSONArray("news");
				for (int i = 0; i < news.length(); i++) {
					arrNews.add(new Gson().fromJson(news.get(i).toString(), News.class));
				}
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
