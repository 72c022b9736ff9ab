/*
 * Stores app state as strings in one SharedPreferences file, committing each write synchronously
 * and logging the key and value first. saveScene keeps the JSON scene list under SESSION_TOTEM
 * current. It rewrites the list with the given scene in place of the stored one with the same id,
 * then publishes the result to GlobalState.arrScene.
 */
package com.belrorio.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.belrorio.beacon.GlobalState;
import com.belrorio.beans.Scene;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A thin wrapper over the private SharedPreferences file "DotMyLEDSession".
 */
public class SessionData {
	
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;
	
	Context context;
	
	public SessionData(Context context)
	{
		pref = context.getSharedPreferences("DotMyLEDSession", Context.MODE_PRIVATE);
		editor = pref.edit();		
		this.context=context;
	}
	
	public void setObjectAsString(String param_Key, String param_JSONStringObj)
	{
		Log.d(param_Key, param_JSONStringObj);
		editor.putString(param_Key, param_JSONStringObj);
		editor.commit();
	}
	
	public String getObjectAsString(String param_Key)
	{
		return pref.getString(param_Key, null);
	}
	
	public void saveScene(Scene objScene){
		JSONArray arrJSONScene = new JSONArray();
		ArrayList<Scene> arrScene = new ArrayList<Scene>();
		Scene sessionScene = null;
		int i;
		// With no stored list nothing is written, and a scene whose id is absent from the list is
		// never appended.
		if(this.getObjectAsString(SysConfig.SESSION_TOTEM)!=null){
			try {
					arrJSONScene = new JSONArray(this.getObjectAsString(SysConfig.SESSION_TOTEM));
					for ( i = 0; i < arrJSONScene.length(); i++) {
						sessionScene = new Gson().fromJson(arrJSONScene.get(i).toString(), Scene.class);
						if(sessionScene.getSceneId()==objScene.getSceneId()){
							arrScene.add(objScene);	
						}else{
							arrScene.add(sessionScene);
						}
					}
			} catch (JSONException e) {
				// On a parse error, only the scenes read before it are kept and written back.
				e.printStackTrace();
			}
			this.setObjectAsString(SysConfig.SESSION_TOTEM, new Gson().toJson(arrScene));
			((GlobalState)context.getApplicationContext()).arrScene=arrScene;
			
		}
	}
	
	/**
	 * LogOut
	 */
	public void logout()
	{
		removeObject("userObject");
	}
	
	public void removeObject(String param_Key){
		editor.remove(param_Key);
		editor.commit();
	}
}
