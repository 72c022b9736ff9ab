/*
 * Tracks, per beacon region, when a notification was last sent and the direction stored with it,
 * and converts arrays of these records to and from JSON text and Parcels. convertToJson writes an
 * object with a fixed type marker and a register array whose items hold regionName, lastNotif as
 * epoch milliseconds, and direction. getArrayFromJson reads the same keys back, so a record
 * survives the round trip and compares equal afterwards. The Parcel methods carry the same three
 * fields, again with the date as milliseconds.
 */
package com.belrorio.beacon;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeaconNotificationRegister implements Parcelable {	
	
	// Inner members
	private String regionName;
	private Date lastNotificationSent;
	private int direction;
	
	/**
	 * Returns null when type is not the marker, and a zero-length array for an empty register. Any
	 * missing key throws JSONException, and then no partial array is returned.
	 */
	public static BeaconNotificationRegister[] getArrayFromJson(String strJsonArray) throws JSONException {
		// JSON DECODE
		// Received array
		// JSON Object
		// ***** HEADER
		JSONObject jsonBeaconNotifRegister = new JSONObject(strJsonArray);
		BeaconNotificationRegister[] beaconNotifRegisterArray = null;
		if (jsonBeaconNotifRegister.getString("type").equals("com.eb.mobbingProject.BEACON_NOTIF_REGISTER")) {
			// ***** ARRAY
			// JSON Array containing beacon notification data
			JSONArray jsonBeaconNotifRegArray = jsonBeaconNotifRegister.getJSONArray("register");
			beaconNotifRegisterArray = new BeaconNotificationRegister[jsonBeaconNotifRegArray.length()];
			for (int i=0; i<jsonBeaconNotifRegArray.length(); i++) {
				// ***** ITEM
				// Single BeaconNotificationRegister object
				JSONObject jsonRegister = jsonBeaconNotifRegArray.getJSONObject(i);						
				// Retrieve inner values							
				String regionName = jsonRegister.getString("regionName");
				// lastNotif is epoch milliseconds; e.g. 60000 becomes a Date one minute after the
				// epoch.
				long lastNotifSent = jsonRegister.getLong("lastNotif");
				// Direction
				int direction = jsonRegister.getInt("direction");
				
				// Creating objects, assigning inner values
				BeaconNotificationRegister bcnNotReg = new BeaconNotificationRegister(
						regionName, 
						new Date(lastNotifSent), 
						direction);				
				beaconNotifRegisterArray[i] = bcnNotReg;				
			} // End for, cycle on received beacon data
		}
		
		return beaconNotifRegisterArray;
	}
	/**
	 * Every element and its lastNotificationSent must be non-null, because the getters and getTime
	 * are called without checks. Only JSONException is caught, and in that case the empty string
	 * is returned. An empty input array gives the type marker with an empty register array.
	 */
	public static String convertToJson(BeaconNotificationRegister[] notifRegisterArray) {
		// Declaring variables
		JSONObject jsonResponse = new JSONObject();
		String strResult = "";
		
		try {
			// Adding Response Type 
			jsonResponse.put("type", "com.eb.mobbingProject.BEACON_NOTIF_REGISTER");			
		
			// Beacon Notification Register array details
			// Creating a new JSON Array
			JSONArray jsonBeaconNotifRegisterArray = new JSONArray();
			for (int i=0; i<notifRegisterArray.length; i++) {
				JSONObject jsonBeaconNotifEvent = new JSONObject(); 
				jsonBeaconNotifEvent.put("regionName", notifRegisterArray[i].getRegionName());
				jsonBeaconNotifEvent.put("lastNotif", notifRegisterArray[i].getLastNotificationSent().getTime());
				jsonBeaconNotifEvent.put("direction", notifRegisterArray[i].getDirection());
				
				jsonBeaconNotifRegisterArray.put(jsonBeaconNotifEvent);
			}
			
			// Adding array to JSON Object
			jsonResponse.put("register", jsonBeaconNotifRegisterArray);
			
			// Return the generated JSON string
			strResult = jsonResponse.toString();
			
			
		} catch (JSONException e) {
			// JSON not built, an empty string is returned
		}
		
		return strResult;	
	}
	
	/*
	 * INSTANCE MEMBERS
	 */
	public BeaconNotificationRegister() {
		
	}
	
	public BeaconNotificationRegister(String regionName, Date lastNotificationSent, int direction){		
		setRegionName(regionName);
		setLastNotificationSent(lastNotificationSent);
		setDirection(direction);
	}
	
	// Getters and setters
	public String getRegionName() {
		return regionName;
	}
	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}
	public Date getLastNotificationSent() {
		return lastNotificationSent;
	}
	public void setLastNotificationSent(Date lastNotificationSent) {
		this.lastNotificationSent = lastNotificationSent;
	}
	
	public int getDirection() {
		return direction;
	}
	public void setDirection(int direction) {
		this.direction = direction;
	}
	
	@Override
	public boolean equals(Object beaconNotifRegister) {
		boolean result = true;
		if (this != beaconNotifRegister) {
			if ((beaconNotifRegister instanceof BeaconNotificationRegister) == false) {
				result = false;
			} 
			else {
				BeaconNotificationRegister b = (BeaconNotificationRegister)beaconNotifRegister;
				// Checking fields, null values are not compared
				if (getDirection() != b.getDirection()) {
					result = false;
				}
				else if (getRegionName() != null && b.getRegionName() != null
						&& getRegionName().equals(b.getRegionName()) == false) {
					result = false;
				}
				else if (getLastNotificationSent() != null && b.getLastNotificationSent() != null
						&& getLastNotificationSent().getTime() != b.getLastNotificationSent().getTime()) {
					result = false;
				}
			}
		}
		return result;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(regionName);
		// lastNotificationSent must be non-null here, since getTime is called on it. The Parcel
		// constructor always rebuilds a non-null Date.
		dest.writeLong(lastNotificationSent.getTime());
		dest.writeInt(direction);
	}
	
	public static final Parcelable.Creator<BeaconNotificationRegister> CREATOR = new Parcelable.Creator<BeaconNotificationRegister>() {
		public BeaconNotificationRegister createFromParcel(Parcel in) {
			return new BeaconNotificationRegister(in);
		}
		public BeaconNotificationRegister[] newArray(int size) {
			return new BeaconNotificationRegister[size];
		}
	};
		
	/**
	 * Reads in the write order: region, milliseconds, direction.
	 */
	public BeaconNotificationRegister(Parcel source) {
		regionName = source.readString();
		lastNotificationSent = new Date(source.readLong());
		direction = source.readInt();
	}	
}
