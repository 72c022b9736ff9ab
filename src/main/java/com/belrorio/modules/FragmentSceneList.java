/*
 * Stacks one relativeStrip per scene of a chosen hotel into a vertical LinearLayout. The scenes
 * come from the application-wide GlobalState.arrScene, filtered by exact hotel name, and the hotel
 * defaults to the nevicata constant unless a "hotel" argument overrides it. Tapping a strip hides
 * every strip's toolbar, then shows its own at 0.8 alpha, sized to the strip's background image
 * height. A 30-pixel spacer closes the stack, and boot must run after rootView is inflated.
 */
package com.belrorio.modules;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belrorio.R;
import com.belrorio.beacon.GlobalState;
import com.belrorio.beans.Scene;
import com.belrorio.util.SessionData;
import com.belrorio.util.SysConfig;

import java.util.ArrayList;

public class FragmentSceneList extends  Fragment {
    View rootView;
    LinearLayout container;
    ArrayList<RelativeLayout> arrObjects;
    SessionData session;
    public String hotel= SysConfig.CONSTANT_NEVICATA_NAME;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_scenelistlinear, container,
                false);


        boot();
        return rootView;
    }

    /**
     * LinearLayout.LayoutParams sizes are raw pixels, so the 30 is not scaled by screen density.
     */
    public View addSpace(){
        View vw = new View(rootView.getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 30);
        vw.setLayoutParams(lp);
        return vw;
    }
    protected void boot() {
        session= new SessionData(rootView.getContext());

        container = rootView.findViewById(R.id.mainContainer);
        arrObjects= new ArrayList<RelativeLayout>();
        if (getArguments() != null) {
            if (getArguments().containsKey("hotel")) {
                hotel = getArguments().getString("hotel");
            }
        }
       // cnt counts matches only, so it indexes arrObjects while i indexes the full scene list,
       // e.g. hotels [A, B, A] filtered on A give cnt 0 at i 0 and cnt 1 at i 2.
       int cnt = 0;
        for(int i=0;i< ((GlobalState) getActivity().getApplication()).arrScene.size();i++) {

            if(((GlobalState) getActivity().getApplication()).arrScene.get(i).getHotelName().equals(hotel)){
                Scene objScene = ((GlobalState) getActivity().getApplication()).arrScene.get(i);
                arrObjects.add(new relativeStrip(rootView.getContext(),objScene,cnt,hotel));
                container.addView((arrObjects.get(cnt)));
                cnt++;

            }

        }

        // Listeners are attached after all strips exist, so each click loop sees the complete
        // list.
        for(int i=0;i< arrObjects.size();i++) {
            // Final copy so the anonymous listener can capture this strip.
            final relativeStrip obj = (relativeStrip) arrObjects.get(i);
            obj.maincontainer.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    for(int j=0;j< arrObjects.size();j++) {
                        ((relativeStrip) arrObjects.get(j)).toolbar.setAlpha(0);
                        ((relativeStrip) arrObjects.get(j)).toolbar.setVisibility(View.GONE);
                    }
                    // Height is read at click time, after layout, when getHeight returns the
                    // laid-out size rather than 0.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,obj.imgBG.getHeight());
                    obj. toolbar.setLayoutParams(layoutParams);
                    obj.toolbar.setAlpha(0.8f);
                    obj.toolbar.setVisibility(View.VISIBLE);

                }
            });
        }
        // Added after the strips, so the spacer always sits at the bottom.
        container.addView(addSpace());
        container.invalidate();
    }





}
