/*
 * Builds one row of a scene list: it inflates item_scene and fills the background image, title and
 * subtitle from a Scene. It marks the star and heart icons when the scene is a favorite or liked,
 * and shifts the texts right on odd positions. The apply icon replaces the activity's content
 * frame with FragmentNoBeacon when GlobalState holds no found beacon activities, or otherwise with
 * FragmentIlluminate carrying the scene as JSON, and pushes either one onto the back stack. Saved
 * favorites are read from SessionData into arrFav.
 */
package com.belrorio.modules;

import android.app.Activity;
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

import com.google.gson.Gson;
import com.belrorio.R;
import com.belrorio.beacon.GlobalState;
import com.belrorio.beans.Scene;
import com.belrorio.util.SessionData;
import com.belrorio.util.SysConfig;

import org.json.JSONArray;
import org.json.JSONException;

class relativeFavStrip extends RelativeLayout{

    // global variables
    public int position = 0;
    SessionData session;
    Context context;
    public Scene scene ;
    public String hotel = "";

    /**
     * Leaves session, scene and every view field null, so only the four-argument constructor
     * yields a usable row.
     */
    public relativeFavStrip(Context context) {
        super(context);
    }


    /**
     * context must be an Activity, since the apply listener casts it to reach its FragmentManager,
     * and its application must be a GlobalState.
     */
    public relativeFavStrip(Context context, Scene scene, int i, String hotel) {
        super(context);

        this.session = new SessionData(context);
        this.context = context;
        this.scene  = scene;
        this.position = i;
        this.arrFav = new JSONArray();
        this.hotel = hotel;

        //Initializing the views
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //inflate the layout
        maincontainer = inflater.inflate(R.layout.item_scene, null);
        toolbar = maincontainer.findViewById(R.id.toolbar);
        imgBG = maincontainer.findViewById(R.id.imgBg);
        txtTitle = maincontainer.findViewById(R.id.txtTitle);
        txtSubTitle = maincontainer.findViewById(R.id.txtSubTitle);
        imgLike = maincontainer.findViewById(R.id.imgLike);
        imgFav= maincontainer.findViewById(R.id.imgFav);

        // Icons change only for true values; otherwise the drawables set in item_scene stay.
        if(scene.getFavorite()) {
            imgFav.setImageDrawable(maincontainer.getContext().getResources().getDrawable(R.drawable.icon_favstar));
        }

        if(scene.getLiked()) {
            imgLike.setImageDrawable(maincontainer.getContext().getResources().getDrawable(R.drawable.icon_likered));
        }

        // set scene values
        imgApply = maincontainer.findViewById(R.id.imgApply);
        imgBG.setImageDrawable(maincontainer.getContext().getResources().getDrawable(scene.getImgBG()));
        txtTitle.setText(scene.getTitle());
        txtSubTitle.setText(scene.getSubtitle());

        // load saved favorites if present
        if(session.getObjectAsString(SysConfig.SESSION_FAV)!=null){
            try {
                // If the stored text is not valid JSON, the stack trace is printed and arrFav
                // keeps the empty array assigned earlier in the constructor.
                arrFav = new JSONArray(session.getObjectAsString(SysConfig.SESSION_FAV));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        imgApply.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty foundBeaconActivies list leads to the no-beacon screen instead of the
                // illumination screen; both receive the hotel name under the key hotel.
                if( ((GlobalState) context.getApplicationContext()).foundBeaconActivies.size() ==0) {
                    Bundle bundle=new Bundle();
                    bundle.putString("hotel",hotel);
                    FragmentNoBeacon fragment = new FragmentNoBeacon();
                    fragment.setArguments(bundle);
                    FragmentTransaction ft = ((Activity) context).getFragmentManager().beginTransaction();
                    ft.replace(R.id.content_frame, fragment);
                    ft.addToBackStack(null);
                    ft.commit();
                }
                else{
                    Bundle bundle=new Bundle();
                    bundle.putString("hotel",hotel);
                    // The scene travels as a Gson JSON string under the key sceneObj, not as an
                    // object reference.
                    bundle.putString("sceneObj",new Gson().toJson(scene));
                    FragmentIlluminate fragment = new FragmentIlluminate();
                    fragment.setArguments(bundle);
                    FragmentTransaction ft = ((Activity) context).getFragmentManager().beginTransaction();
                    ft.replace(R.id.content_frame, fragment);
                    ft.addToBackStack(null);
                    ft.commit();

                }

            }
        });


        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        RelativeLayout.LayoutParams llp2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Converts dp to pixels for the current density; at density 2.0 the values 35, 15 and 120
        // dp become 70, 30 and 240 px.
        float baseMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                35,
                context.getResources().getDisplayMetrics());


        float titleTop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                15,
                context.getResources().getDisplayMetrics());

        float oddIndent = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                120,
                context.getResources().getDisplayMetrics());

        // alternate the text offset between even and odd rows
        if( (position % 2) == 0){
            llp.setMargins(Math.round(baseMargin), Math.round(titleTop), 0, 0);
            llp2.setMargins(Math.round(baseMargin), Math.round(baseMargin), 0, 0);

        }else{
            llp.setMargins( Math.round(oddIndent),Math.round(titleTop), 0, 0);
            llp2.setMargins( Math.round(oddIndent),Math.round(baseMargin), 0, 0);
        }


        txtTitle.setLayoutParams(llp);
        txtSubTitle.setLayoutParams(llp2);


        addView(maincontainer);


        // These are LinearLayout parameters, so the strip expects a LinearLayout parent; the
        // vertical margins of 10 are raw pixels, not dp.
        LinearLayout.LayoutParams layoutParams = new  LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.setMargins(0, 10, 0, 10);
        this.setLayoutParams(layoutParams);
    }

    JSONArray arrFav;
    // views
    View maincontainer;
    LinearLayout toolbar;
    ImageView imgBG, imgLike, imgFav, imgApply;
    TextView txtTitle, txtSubTitle;

}
