/*
 * Runs four server calls off the UI thread as nested AsyncTask classes: reading likes, applying an
 * illumination, saving likes and reading a waiting period. Each task turns its int arguments into
 * strings in its constructor. doInBackground then builds a URL from SysConfig.SERVER_URL and a
 * function constant and asks JsonParser for a JSONObject, either through query parameters or with
 * a JSONObject of parameters. The reply is kept in the task's public jsonObject field; an
 * exception leaves it null, and onPostExecute then shows a toast. The classes are inner, not
 * static, so each is created through a HotelApi instance, as in api.new getLikes(...).
 */
package com.belrorio.api;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.belrorio.util.JsonParser;
import com.belrorio.util.SysConfig;

import java.net.UnknownHostException;

import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONObject;

public class HotelApi {
	/**
	 * Set only by the one-argument constructor. Each task declares its own context field, which
	 * hides this one inside the task, so toasts use the context passed to that task.
	 */
	Context 	context;
	
	public HotelApi(){
		
	} 
	
	public HotelApi(Context context){
		this.context = context;
	}

	/**
	 * Get likes Api
	 * 
	 * */

	public class getLikes extends AsyncTask<Void, Void, Void> {
		protected Context context;
		/**
		 * Result of the request. It stays null when the request throws: every exception is caught
		 * and printed, and onPostExecute tells the user. Read it only after the task has finished.
		 */
		public JSONObject jsonObject;

		String totemId;
		String hotelId;

		public getLikes(Context context, int totemId, int hotelId) {
			this.context = context;
			// Ints become strings by concatenation, e.g. totemId 7 becomes "7", so the URL
			// building below needs no further conversion.
			this.totemId 	= totemId + "";
			this.hotelId 	= hotelId + "";
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Void... params) {
			// All three handlers do the same thing. The specific network exceptions must come
			// before Exception, or the code would not compile.
			try {
				JsonParser jParser = new JsonParser();

				String url = SysConfig.SERVER_URL + SysConfig.FUNCTION_GETLIKE;
				// Parameters are joined with '&' right after the function constant, and hotelId is
				// sent under the name scenario; e.g. hotelId 3 and totemId 7 append
				// &scenario=3&totemId=7.
				url = url + "&scenario=" + hotelId+"&totemId=" + totemId;

				jsonObject = jParser.getJsonObjectByGet(url);

			} catch (HttpHostConnectException e) {
				e.printStackTrace();

			} catch (UnknownHostException e) {
				e.printStackTrace();

			} catch (Exception e) {
				e.printStackTrace();

			}

			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the UI thread after doInBackground, so the check sees the value set there. A
			// null reply from JsonParser triggers the same toast as an exception does.
			if (jsonObject == null)
				Toast.makeText(context, "The LED console cannot be reached", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Apply Illuminate Api
	 * 
	 * */

	public class applyIlluminate extends AsyncTask<Void, Void, Void> {
		protected Context context;
		public JSONObject jsonObject;

		String experinceId;
		String islandId;
		String scenarioId;
		JSONObject paramter;

		public applyIlluminate(Context context, int experinceId, int islandId,
				int scenarioId) {
			this.context = context;
			this.experinceId = experinceId + "";
			this.islandId = islandId + "";
			this.scenarioId = scenarioId + "";
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before the request, so the toast can be shown directly; it
			// appears even if the request later fails.
			Toast.makeText(context,"Please wait",Toast.LENGTH_LONG).show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				JsonParser jParser = new JsonParser();

				String url = SysConfig.SERVER_URL + SysConfig.FUNCTION_APPLYILLUMINATE;
				
				paramter = new JSONObject();
				// The function constant is both appended to the URL and sent again as the type
				// entry.
				paramter.put("type", SysConfig.FUNCTION_APPLYILLUMINATE);
				paramter.put("ledExperienceId", experinceId);
				paramter.put("islandId", islandId);
				paramter.put("scenarioId", scenarioId);		
				jsonObject = jParser.getJsonObject(url,paramter);
				

			} catch (HttpHostConnectException e) {
				e.printStackTrace();

			} catch (UnknownHostException e) {
				e.printStackTrace();

			} catch (Exception e) {
				e.printStackTrace();

			}

			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (jsonObject == null)
				Toast.makeText(context, "The LED console cannot be reached", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Save Likes Api
	 * 
	 * */

	public class saveLike extends AsyncTask<Void, Void, Void> {
		protected Context context;
		public JSONObject jsonObject;

		String totemId;
		String hotelId;
		String likes;
		JSONObject paramter;

		public saveLike(Context context, int totemId, int hotelId,
				int likes) {
			this.context = context;
			this.totemId 	= totemId + "";
			this.hotelId 	= hotelId + "";
			this.likes 		= likes + "";
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				JsonParser jParser = new JsonParser();

				String url = SysConfig.SERVER_URL + SysConfig.FUNCTION_LIKE;
				
				paramter = new JSONObject();
				paramter.put("type", SysConfig.FUNCTION_LIKE);
				// hotelId is sent under the key scenarioId, matching the scenario query name used
				// by getLikes.
				paramter.put("scenarioId", hotelId);
				paramter.put("totemId", totemId);
				paramter.put("likeNumber", likes);	
				jsonObject = jParser.getJsonObject(url,paramter);
				

			} catch (HttpHostConnectException e) {
				e.printStackTrace();

			} catch (UnknownHostException e) {
				e.printStackTrace();

			} catch (Exception e) {
				e.printStackTrace();

			}

			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (jsonObject == null)
				Toast.makeText(context, "The LED console cannot be reached", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * getWaitingPeriod Api
	 * 
	 * */

	public class getWaitingPeriod extends AsyncTask<Void, Void, Void> {
		protected Context context;
		public JSONObject jsonObject;

		String experinceId;
		String islandId;

		public getWaitingPeriod(Context context, int experinceId, int islandId) {
			this.context = context;
			this.experinceId 	= experinceId + "";
			this.islandId 		= islandId + "";
				
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				JsonParser jParser = new JsonParser();

				// The ids travel as query parameters, the experience id under the name
				// ledExperienceId.
				String url = SysConfig.SERVER_URL + SysConfig.FUNCTION_GETQUEUE+ "&ledExperienceId=" + experinceId+
						"&islandId=" + islandId;
				
				jsonObject = jParser.getJsonObjectByGet(url);
				

			} catch (HttpHostConnectException e) {
				e.printStackTrace();

			} catch (UnknownHostException e) {
				e.printStackTrace();

			} catch (Exception e) {
				e.printStackTrace();

			}

			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (jsonObject == null)
				Toast.makeText(context, "The LED console cannot be reached", Toast.LENGTH_LONG).show();
		}
	}

}
