/*
 * Builds one list row for a lighting scene. The constructor inflates item_scene, fills the image,
 * title and subtitle from a Scene, and wires three buttons. The favorite and like buttons change
 * the shared Scene object and persist it through SessionData.saveScene. The like button first asks
 * HotelApi for the current count and, if the scene was not liked yet, sends the count plus one
 * back. The apply button swaps the activity's content_frame for a no-beacon or illuminate
 * fragment, depending on whether GlobalState holds any found beacons.
 */
package com.belrorio.modules;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belrorio.R;
import com.belrorio.api.HotelApi;
import com.belrorio.beacon.GlobalState;
import com.belrorio.beans.Scene;
import com.belrorio.util.SessionData;
import com.belrorio.util.SysConfig;

import org.json.JSONArray;
import org.json.JSONException;

class relativeStrip extends RelativeLayout{

	/**
	 * Only its parity is used: even rows indent the texts by 35dp, odd rows by 120dp.
	 */
	public int position=0;
	Context context;
	public Scene scene;
	TextView txtTitle,txtSubTitle;
	LinearLayout toolbar;
	ImageView imgBG,imgFav,imgLike,imgApply;
	SessionData session;
	JSONArray arrFav;
	/**
	 * Passed unchanged to both fragments under the key "hotel".
	 */
	public String hotel="";
	View maincontainer;
	/**
	 * Creates an empty row: nothing is inflated and every field except position and hotel stays
	 * null, so the click and layout setup never runs.
	 */
	public relativeStrip(Context context) {
		super(context);
		
	}
	@SuppressWarnings("deprecation")
	public relativeStrip(final Context context, final Scene scene,int position,String hotel) {
		super(context);
		
		session = new SessionData(context);
		this.context = context;
		this.scene=scene;
		this.position=position;
		arrFav=new JSONArray();
		this.hotel=hotel;
		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so at the end it is added with RelativeLayout's default
        // wrap-content params.
        maincontainer = li.inflate(R.layout.item_scene, null);
        
        toolbar = maincontainer.findViewById(R.id.toolbar);
   
        imgBG = maincontainer.findViewById(R.id.imgBg);
        txtTitle = maincontainer.findViewById(R.id.txtTitle);
        txtSubTitle = maincontainer.findViewById(R.id.txtSubTitle);
        imgLike = maincontainer.findViewById(R.id.imgLike);
        imgFav = maincontainer.findViewById(R.id.imgFav);
        // Icons start from the stored favorite and liked flags; otherwise the layout's default
        // icons stay.
        if(scene.getFavorite())
        	 imgFav.setImageDrawable(maincontainer.getContext().getResources().getDrawable(R.drawable.icon_favstar));
        if(scene.getLiked())
        	 imgLike.setImageDrawable(maincontainer.getContext().getResources().getDrawable(R.drawable.icon_likered));
        imgApply = maincontainer.findViewById(R.id.imgApply);
        	
        imgBG.setImageDrawable(maincontainer.getContext().getResources().getDrawable(scene.getImgBG()));
        txtTitle.setText(scene.getTitle());
        txtSubTitle.setText(scene.getSubtitle());
        
        // If SESSION_FAV holds invalid JSON, the error is printed and arrFav stays the empty array
        // created above.
        if(session.getObjectAsString(SysConfig.SESSION_FAV)!=null){
        	try {
				arrFav = new JSONArray(session.getObjectAsString(SysConfig.SESSION_FAV));
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
        
        imgFav.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View arg0) {
				// Each tap flips the scene's favorite flag and saves the whole scene, so the star
				// survives a rebuild of the row.
				if(!scene.getFavorite()){					
					scene.setFavorite(true);
					session.saveScene(scene);
					imgFav.setImageDrawable(maincontainer.getContext().getResources().getDrawable(R.drawable.icon_favstar));
					session.setObjectAsString(SysConfig.SESSION_FAV, arrFav.toString());
					Toast.makeText(context, context.getResources().getString(R.string.scene_favadded), Toast.LENGTH_LONG).show();
				}else{					
					scene.setFavorite(false);
					session.saveScene(scene);
					imgFav.setImageDrawable(maincontainer.getContext().getResources().getDrawable(R.drawable.icon_fav));
					session.setObjectAsString(SysConfig.SESSION_FAV, arrFav.toString());
					Toast.makeText(context, context.getResources().getString(R.string.scene_favremoved), Toast.LENGTH_LONG).show();
				}
			}
		});
        
        imgLike.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View arg0) {
				
				final int totemId = scene.getSceneId();
				final int hotelId = scene.getHotelId();
				
				// An already liked scene only refreshes its count from the server; nothing is
				// added to it.
				if(scene.getLiked()){
					HotelApi hotelApi = new HotelApi();
						hotelApi.new getLikes(context,totemId,hotelId){
							@Override
							public void onPostExecute(Void result) {
								super.onPostExecute(result);
								if (jsonObject == null) return;
								try {
									scene.setTotalLike( Integer.parseInt(jsonObject.getString("likeCount"))); 
									scene.setLiked(true);
									imgLike.setImageDrawable(maincontainer.getContext().getResources().getDrawable(R.drawable.icon_likered));
									session.saveScene(scene);
									
									Toast.makeText(context, scene.getTotalLike()+" Likes", Toast.LENGTH_LONG).show();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}.execute();	
				}else{
					final HotelApi hotelApi = new HotelApi();
						hotelApi.new getLikes(context,totemId,hotelId){
							@Override
							public void onPostExecute(Void result) {
								super.onPostExecute(result);
								if (jsonObject == null) return;
								try {
									System.out.println(jsonObject.getString("likeCount"));
									// Example: a server count of "41" gives a local total of 42,
									// and 42 is also sent below as the new value.
									scene.setTotalLike( Integer.parseInt(jsonObject.getString("likeCount"))+1);
									scene.setLiked(true);
									imgLike.setImageDrawable(maincontainer.getContext().getResources().getDrawable(R.drawable.icon_likered));
									session.saveScene(scene);
									// Started only from inside the first callback, so the saved
									// value is based on the count just read.
									hotelApi.new saveLike(relativeStrip.this.getContext(),totemId,hotelId, Integer.parseInt(jsonObject.getString("likeCount"))+1){
										@Override
										public void onPostExecute(Void result) {
											super.onPostExecute(result);
											if (jsonObject == null) return;
											try {
												// The toast shows the server's newLikeValue only
												// when success is "1"; any other reply is silent.
												if(jsonObject.getString("success").equals("1"))
													Toast.makeText(context,jsonObject.getString("newLikeValue")+" Likes", Toast.LENGTH_LONG).show();
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
										
									}.execute();
									
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}.execute();						
					
				}
				
				
			}
		});
        
        imgApply.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				 
				//if no beacon found, no beacon found fragment
				if(((GlobalState)context.getApplicationContext()).foundBeaconActivies.size()==0){
					Bundle bundle = new Bundle();
			    	bundle.putString("hotel", hotel);
			    	Fragment fragment = new FragmentNoBeacon();
			        fragment.setArguments(bundle);
			        FragmentManager fragmentManager = ((Activity) context).getFragmentManager();
			        FragmentTransaction ft= fragmentManager.beginTransaction(); 
			        ft.replace(R.id.content_frame, fragment); 
			        // The back stack entry lets the back button return to the list.
			        ft.addToBackStack(null); 
			        ft.commit();
				}else{
				
			        //if beacon found, fragment_illuminate
					Bundle bundle = new Bundle();
			    	bundle.putString("hotel", hotel);
			    	// The scene travels as a Gson JSON string, not as a reference to this object.
			    	bundle.putString("sceneObj", new Gson().toJson(scene));
			    	Fragment fragment = new FragmentIlluminate();
			        fragment.setArguments(bundle);
			        FragmentManager fragmentManager = ((Activity) context).getFragmentManager();
			        FragmentTransaction ft= fragmentManager.beginTransaction(); 
			        ft.replace(R.id.content_frame, fragment); 
			        ft.addToBackStack(null); 
			        ft.commit();
				}
			}
		});
        
        LayoutParams llp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        LayoutParams llp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
       
        // applyDimension scales dp by screen density: at density 2.0, 35dp is 70px, 15dp is 30px
        // and 120dp is 240px.
        float baseMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, context.getResources().getDisplayMetrics());
        float titleTop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());
        float oddIndent =  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, context.getResources().getDisplayMetrics());
        // Even rows put the title at left 35dp, top 15dp and the subtitle at left 35dp, top 35dp;
        // odd rows move both to 120dp from the left.
        if(position%2==0){
				llp.setMargins(Math.round(baseMargin), Math.round(titleTop), 0, 0);	//lefttop
				llp2.setMargins(Math.round(baseMargin), Math.round(baseMargin), 0, 0);	//lefttop
        }else{
        	llp.setMargins(Math.round(oddIndent), Math.round(titleTop), 0, 0);	//lefttop
        	llp2.setMargins(Math.round(oddIndent),  Math.round(baseMargin), 0, 0);	//lefttop
        }
		txtTitle.setLayoutParams(llp);
		txtSubTitle.setLayoutParams(llp2);
        
        addView(maincontainer);
        
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT );
		// These margins are 10 raw pixels, not dp, above and below the row.
		layoutParams.setMargins(0, 10, 0, 10);
		setLayoutParams(layoutParams);
	}

}
