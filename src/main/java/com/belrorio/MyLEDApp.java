/*
 * Builds the shared arrScene list when the application starts, by merging scene objects cached as
 * JSON in SessionData under SESSION_TOTEM with titles, subtitles and backgrounds from two groups
 * of resource arrays, Nevicata and Cometa. Nevicata scenes come from the first JSON entries and
 * Cometa scenes from the entries that follow them. The merged list is written back to the same
 * session key, so the next launch reads what this run saved. With no cached value both loops are
 * empty, so arrScene stays empty and an empty JSON array is stored.
 */
package com.belrorio;

import android.app.Application;
import android.content.res.TypedArray;

import com.google.gson.Gson;
import com.belrorio.beans.Scene;
import com.belrorio.util.SessionData;
import com.belrorio.util.SysConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class MyLEDApp extends Application {

	public Boolean isBeacon = true;

    /**
     * Public and rebuilt from scratch on every setupScene call.
     */
    public ArrayList<Scene> arrScene;
	SessionData session;

    String[] arrNevicataTitle, arrNevicataSubTitle, arrNevicataId, arrCometaTitle, arrCometaSubTitle, arrCometaId;
    TypedArray arrNevicataBG, arrCometaBG;
    int[] arrCometaSceneId, arrNevicataSceneId;

    @Override
    public void onCreate() {
        super.onCreate();
        bootstrap();
    }

    public void bootstrap(){
        setupScene();
    }

    /**
     * Setup Init Scene
     */
    public void setupScene(){
        arrScene = new ArrayList<Scene>();
        session = new SessionData(getApplicationContext());
        arrNevicataTitle = getResources().getStringArray(R.array.nevicata_arrSceneTitle);
        arrNevicataSubTitle = getResources().getStringArray(R.array.nevicata_arrSceneSubTitle);
        arrNevicataBG = getResources().obtainTypedArray(R.array.nevicata_arrSceneBG);
        arrNevicataSceneId = getResources().getIntArray(R.array.nevicata_arrSceneId);

        arrCometaTitle = getResources().getStringArray(R.array.cometa_arrSceneTitle);
        arrCometaSubTitle = getResources().getStringArray(R.array.cometa_arrSceneSubTitle);
        arrCometaBG = getResources().obtainTypedArray(R.array.cometa_arrSceneBG);
        arrCometaSceneId = getResources().getIntArray(R.array.cometa_arrSceneId);

        //Check Cache
        if(session.getObjectAsString(SysConfig.SESSION_TOTEM) == null){
            for(int i = 0; i < arrNevicataTitle.length;i++) {
            }

            for(int i = 0; i < arrCometaTitle.length;i++) {
            }
        } else {
            Scene objScene;
            try {
                JSONArray jsonArr = new JSONArray(session.getObjectAsString(SysConfig.SESSION_TOTEM));
                for(int i = 0; i < arrNevicataSceneId.length;i++) {
                    // Each JSON entry is read back into a Scene with Gson. Its title, subtitle and
                    // background are then replaced from the resources, so resource text wins over
                    // cached text while the other cached fields are kept.
                    objScene = new Gson().fromJson(jsonArr.get(i).toString(), Scene.class);
                    objScene.setTitle(arrNevicataTitle[i]);
                    objScene.setSubtitle(arrNevicataSubTitle[i]);
                    // If the typed array has no resource at i, -1 is stored as the background id.
                    objScene.setImgBG(arrNevicataBG.getResourceId(i, -1));

                    arrScene.add(objScene);
                }

                // This needs the Cometa ids to be ascending and to follow straight after the
                // Nevicata entries. For example, with 4 Nevicata titles and Cometa ids 5..8, i
                // runs 4..7 in the JSON, and the Cometa arrays are read at 0..3.
                for(int i = arrCometaSceneId[0] - 1; i < arrCometaSceneId[arrCometaSceneId.length-1];i++) {
                    objScene = new Gson().fromJson(jsonArr.get(i).toString(), Scene.class);
                    objScene.setTitle(arrCometaTitle[i - arrNevicataTitle.length]);
                    objScene.setName(arrCometaTitle[i - arrNevicataTitle.length]);
                    objScene.setSubtitle(arrCometaSubTitle[i - arrNevicataTitle.length]);
                    // The offset here is the length of the Nevicata background array, where the
                    // lines above use the Nevicata title count. The two arrays must be the same
                    // length.
                    objScene.setImgBG(arrCometaBG.getResourceId(i-arrNevicataBG.length(), -1));

                    arrScene.add(objScene);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // The stored list is unreadable or shorter than the resource arrays: it is dropped,
                // and the scenes are built again as on a first run.
                session.removeObject(SysConfig.SESSION_TOTEM);
                setupScene();
                return;
            }
        }
        // The TypedArrays are recycled once the resource ids have been read, and they must not be
        // used after this.
        arrNevicataBG.recycle();
        arrCometaBG.recycle();

        // Stores the merged list, so the next start takes the cached branch.
        session.setObjectAsString(SysConfig.SESSION_TOTEM, new Gson().toJson(arrScene));
    }
}
