/*
 * Builds a ListView of scenes for one of two hotels, named by the optional "hotel" argument and
 * defaulting to "nevicata". Titles, subtitles and background images come from per-hotel resource
 * arrays and feed a SceneAdapter. A row click hides the toolbar of every visible row and then
 * shows only the tapped row's toolbar. boot reads rootView, so it must run after the layout is
 * inflated.
 */
package com.belrorio.modules;

import android.app.Fragment;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belrorio.R;
import com.belrorio.adapters.SceneAdapter;
import com.belrorio.beans.Scene;

import java.util.ArrayList;

import org.json.JSONObject;

public class FragmentScene extends  Fragment {
    View rootView;
    ListView lst;
    LinearLayout appointmenta;
    JSONObject carObj = null;
    ArrayList<Scene> arrScene;
    String[] arrTitle,arrSubTitle;
    TypedArray arrBG;
    /**
     * Hotel used when no "hotel" argument is given.
     */
    String hotel = "nevicata";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_scenelist, container, false);

        boot();
        return rootView;
    }


    protected void boot() {
        if (getArguments() != null) {
            if (getArguments().containsKey("hotel")) {
                hotel = getArguments().getString("hotel");
            }
        }

        lst = rootView.findViewById(R.id.lstList);
        arrScene = new ArrayList<Scene>();
        // Exact, case-sensitive match: any other value, including null-free misspellings, selects
        // the cometa arrays.
        if(hotel.equals("nevicata")) {
            arrTitle = getResources().getStringArray(R.array.nevicata_arrSceneTitle);
            arrSubTitle = getResources().getStringArray(R.array.nevicata_arrSceneSubTitle);
            arrBG = getResources().obtainTypedArray(R.array.nevicata_arrSceneBG);
        }else{
            arrTitle = getResources().getStringArray(R.array.cometa_arrSceneTitle);
            arrSubTitle = getResources().getStringArray(R.array.cometa_arrSceneSubTitle);
            arrBG = getResources().obtainTypedArray(R.array.cometa_arrSceneBG);
        }
        for(int temp=0;temp<arrTitle.length;temp++){
        }
        // A TypedArray must be recycled once read, and it must not be used after this call.
        arrBG.recycle();
       SceneAdapter adapter = new SceneAdapter(getActivity(),arrScene,0);
        lst.setAdapter(adapter);
        lst.setVisibility(View.VISIBLE);
        // Disabling the animation and scrolling caches makes rows draw live, so toolbar alpha
        // changes appear at once.
        lst.setAnimationCacheEnabled(false);
        lst.setScrollingCacheEnabled(false);

        lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> myAdapter, View myView,
                                    int myItemInt, long mylng) {

                // Only visible rows exist as children, and child index is position minus the first
                // visible position, e.g. first 3 and position 5 give child 2.
                int first = lst.getFirstVisiblePosition();
                int last = lst.getLastVisiblePosition();
                for (int i = first; i <= last; i++) {
                    View row = lst.getChildAt(i - first);
                    // Rebinds the visible row in place through the adapter before its toolbar is
                    // hidden.
                    lst.getAdapter().getView(i, row, lst);
                    row.findViewById(R.id.toolbar).setAlpha(0);
                    row.findViewById(R.id.toolbar).setVisibility(View.GONE);

                }
                // Then only the tapped row's toolbar shows.
                myView.findViewById(R.id.toolbar).setAlpha(1);
                myView.findViewById(R.id.toolbar).setVisibility(View.VISIBLE);

            }

        });



    }





}
