/*
 * Models one beacon-triggered action as a flat record of nineteen fields: a numeric pk, and the
 * beacon's uuid, major, minor and region name. It also holds numeric key and text pairs for color,
 * beacon type, action type, direction and distance, and a notification text with image, sound and
 * video URLs. getArrayFromJson turns a server reply into an array of these records, and the long
 * constructor and the copy constructor fill every field through the setters. writeToParcel, the
 * Parcel constructor and CREATOR carry records between Android components.
 */
package com.belrorio.beacon;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeaconActivity implements Parcelable {
	
	// Constants
	public static final int DIRECTION_ENTER = 1;
	public static final int DIRECTION_EXIT = 2;
	
	public static final int ACTION_TYPE_NOTIFICATION = 1;
	public static final int ACTION_TYPE_COUPON = 2;
	public static final int ACTION_TYPE_SOUND = 3;
	public static final int ACTION_TYPE_VIDEO = 4;
	public static final int ACTION_TYPE_NAVIGATION = 5;
	public static final int ACTION_TYPE_MY_LED_EXPERIENCE = 6;
	
	// Inner members
	private int pk;
	private String uuid;
	private String major;
	private String minor;
	private String regionName;
	private int color_pk;
	private String color;
	private int type_pk;
	private String typeName;
	private int actionType_pk;
	private String actionType;

	/**
	 * These are action-specific values, but every JSON item must still carry all four keys, even
	 * for actions that use none of them, because each is read with getString.
	 */
	private String notificationText;
	private String urlImage;
	private String urlSound;
	private String urlVideo;
	/**
	 * Color, type, action type, direction and distance are each held twice, as a numeric key and
	 * as its text. Both are copied and parceled independently.
	 */
	private int direction_pk;
	private String direction;	
	private int distance_pk;
	private String distance;
	
	/**
	 * Returns null, not an empty array, when responseType is not the expected marker, so callers
	 * must check for null. An activities array with no elements gives a zero-length array instead.
	 */
	public static BeaconActivity[] getArrayFromJson(String strJsonArray) throws JSONException {
		// JSON DECODE
		// Received array
		// JSON Object
		// ***** HEADER
		JSONObject jsonBeaconActivity = new JSONObject(strJsonArray);
		BeaconActivity[] beaconActivityArray = null;
		// The marker is compared exactly, case included.
		if (jsonBeaconActivity.getString("responseType").equals("com.eb.mobbingProject.BEACON_ACTIVITIES")) {
			// ***** ARRAY
			// JSON Array containing beacon activities
			JSONArray jsonBeaconArray = jsonBeaconActivity.getJSONArray("activities");
			// The result has one slot per activities element and keeps their order; e.g. an
			// activities array of three objects yields a three-element array, with index 0 built
			// from the first object.
			beaconActivityArray = new BeaconActivity[jsonBeaconArray.length()];
			// Every key is read with getString or getInt, which throw when the key is missing. One
			// incomplete item therefore aborts the whole parse, and no partial array is returned.
			for (int i=0; i<jsonBeaconArray.length(); i++) {
				// ***** ITEM
				// Single BeaconActivity object
				JSONObject jsonBeacon = jsonBeaconArray.getJSONObject(i);						
				// Retrieve inner values							
				// Primary identifier
				int pk = jsonBeacon.getInt("pk");
				
				String uuid = jsonBeacon.getString("uuid");
				String major = jsonBeacon.getString("major");
				String minor = jsonBeacon.getString("minor");
				
				String regionName = jsonBeacon.getString("regionName");
				// Color
				int color_pk = jsonBeacon.getInt("color_pk");
				String color = jsonBeacon.getString("color");
				// Type of beacon
				int type_pk = jsonBeacon.getInt("type_pk");
				String typeName = jsonBeacon.getString("typeName");
				// Type of action to perform 
				int actionType_pk = jsonBeacon.getInt("actionType_pk");
				String actionType = jsonBeacon.getString("actionType");
				// Other values associated to specific types of actions (notification, coupon, sound, video...)
				String notificationText = jsonBeacon.getString("notificationText");
				String urlImage = jsonBeacon.getString("urlImage");
				String urlSound = jsonBeacon.getString("urlSound");
				String urlVideo = jsonBeacon.getString("urlVideo");
				// Direction and distance
				int direction_pk = jsonBeacon.getInt("direction_pk");
				String direction = jsonBeacon.getString("direction");
				int distance_pk = jsonBeacon.getInt("distance_pk");
				String distance = jsonBeacon.getString("distance");
							
				
				// Creating objects, assigning inner values
				BeaconActivity bcnAct = new BeaconActivity(
						pk, 
						uuid, 
						major, 
						minor, 
						regionName, 
						color_pk, 
						color, 
						type_pk, 
						typeName, 
						actionType_pk, 
						actionType, 
						notificationText, 
						urlImage, 
						urlSound, 
						urlVideo,
						direction_pk, 
						direction, 
						distance_pk, 
						distance);
				
				beaconActivityArray[i] = bcnAct;
					
			} // End for, cycle on received beacon data
		}
		
		
		return beaconActivityArray;
	}
	
	/*
	 * INSTANCE MEMBERS
	 */
	public BeaconActivity() {
		
	}
	
	/**
	 * Arguments are stored in the given order through the setters. Many neighbouring parameters
	 * are Strings, so a swapped pair still compiles, and callers such as getArrayFromJson must
	 * follow this exact order.
	 */
	public BeaconActivity(
			int pk, 
			String uuid, 
			String major, 
			String minor, 
			String regionName, 
			int color_pk, 
			String color, 
			int type_pk, 
			String typeName, 
			int actionType_pk, 
			String actionType, 
			String notificationText, 
			String urlImage, 
			String urlSound, 
			String urlVideo,
			int direction_pk, 
			String direction, 
			int distance_pk, 
			String distance) {		
		
		setPk(pk);
		setUuid(uuid);
		setMajor(major);
		setMinor(minor);
		setRegionName(regionName);
		
		setColor_pk(color_pk);
		setColor(color);
		
		setType_pk(type_pk);
		setTypeName(typeName);
		
		setActionType_pk(actionType_pk);
		setActionType(actionType);
		
		setNotificationText(notificationText);
		setUrlImage(urlImage);
		setUrlSound(urlSound);
		setUrlVideo(urlVideo);
		
		setDirection_pk(direction_pk);
		setDirection(direction);
		
		setDistance_pk(distance_pk);
		setDistance(distance);
	}
	
	/**
	 * Copies every field through the getters. The String fields share immutable values, so the
	 * copy and the source can then be changed independently. A null argument throws
	 * NullPointerException.
	 */
	public BeaconActivity(BeaconActivity beacon) {		
		setPk(beacon.getPk());
		setUuid(beacon.getUuid());
		setMajor(beacon.getMajor());
		setMinor(beacon.getMinor());
		setRegionName(beacon.getRegionName());
		
		setColor_pk(beacon.getColor_pk());
		setColor(beacon.getColor());
		
		setType_pk(beacon.getType_pk());
		setTypeName(beacon.getTypeName());
		
		setActionType_pk(beacon.getActionType_pk());
		setActionType(beacon.getActionType());
		
		setNotificationText(beacon.getNotificationText());
		setUrlImage(beacon.getUrlImage());
		setUrlSound(beacon.getUrlSound());
		setUrlVideo(beacon.getUrlVideo());
		
		setDirection_pk(beacon.getDirection_pk());
		setDirection(beacon.getDirection());
		
		setDistance_pk(beacon.getDistance_pk());
		setDistance(beacon.getDistance());
	}
	
	// Getters and setters
	public int getPk() {
		return pk;
	}
	public void setPk(int pk) {
		this.pk = pk;
	}
	
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public String getMajor() {
		return major;
	}
	public void setMajor(String major) {
		this.major = major;
	}
	public String getMinor() {
		return minor;
	}
	public void setMinor(String minor) {
		this.minor = minor;
	}
	public String getRegionName() {
		return regionName;
	}
	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}
	
	public int getColor_pk() {
		return color_pk;
	}
	public void setColor_pk(int color_pk) {
		this.color_pk = color_pk;
	}
	public String getColor() {
		return color;
	}
	public void setColor(String color) {
		this.color = color;
	}
	public int getType_pk() {
		return type_pk;
	}
	public void setType_pk(int type_pk) {
		this.type_pk = type_pk;
	}
	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	
	public int getActionType_pk() {
		return actionType_pk;
	}
	public void setActionType_pk(int actionType_pk) {
		this.actionType_pk = actionType_pk;
	}
	public String getActionType() {
		return actionType;
	}
	public void setActionType(String actionType) {
		this.actionType = actionType;
	}
	public String getNotificationText() {
		return notificationText;
	}
	public void setNotificationText(String notificationText) {
		this.notificationText = notificationText;
	}
	public String getUrlImage() {
		return urlImage;
	}
	public void setUrlImage(String urlImage) {
		this.urlImage = urlImage;
	}
	public String getUrlSound() {
		return urlSound;
	}
	public void setUrlSound(String urlSound) {
		this.urlSound = urlSound;
	}
	public String getUrlVideo() {
		return urlVideo;
	}
	public void setUrlVideo(String urlVideo) {
		this.urlVideo = urlVideo;
	}
	public String getDirection() {
		return direction;
	}
	public void setDirection(String direction) {
		this.direction = direction;
	}
	
	public int getDirection_pk() {
		return direction_pk;
	}
	public void setDirection_pk(int direction_pk) {
		this.direction_pk = direction_pk;
	}
	public int getDistance_pk() {
		return distance_pk;
	}
	public void setDistance_pk(int distance_pk) {
		this.distance_pk = distance_pk;
	}
	
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}	
	
	@Override
	public int describeContents() {
		// Returns 0 because no field is a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes all nineteen fields, ints and Strings interleaved in declaration order. The
		// Parcel constructor must read them in exactly this order and with the matching read
		// methods.
		dest.writeInt(pk);
		dest.writeString(uuid);
		dest.writeString(major);
		dest.writeString(minor);
		dest.writeString(regionName);
		dest.writeInt(color_pk);
		dest.writeString(color);
		dest.writeInt(type_pk);
		dest.writeString(typeName);
		dest.writeInt(actionType_pk);
		dest.writeString(actionType);
		dest.writeString(notificationText);
		dest.writeString(urlImage);
		dest.writeString(urlSound);
		dest.writeString(urlVideo);
		dest.writeInt(direction_pk);
		dest.writeString(direction);
		dest.writeInt(distance_pk);
		dest.writeString(distance);
	}
	
	/**
	 * Android uses this to rebuild records from a Parcel and to create typed arrays through
	 * newArray.
	 */
	public static final Parcelable.Creator<BeaconActivity> CREATOR =
	        new Parcelable.Creator<BeaconActivity>() {
	    public BeaconActivity createFromParcel(Parcel in) {
	        return new BeaconActivity(in);
	    }

	    public BeaconActivity[] newArray(int size) {
	        return new BeaconActivity[size];
	    }
	};
	
	/**
	 * Mirrors writeToParcel field by field. Adding a field means adding a write and a read at the
	 * same position in both, or every later field is read from the wrong slot.
	 */
	public BeaconActivity(Parcel source) {
		pk = source.readInt();
		uuid = source.readString();
		major = source.readString();
		minor = source.readString();
		regionName = source.readString();
		color_pk = source.readInt();
		color = source.readString();
		type_pk = source.readInt();
		typeName = source.readString();
		actionType_pk = source.readInt();
		actionType = source.readString();
		notificationText = source.readString();
		urlImage = source.readString();
		urlSound = source.readString();
		urlVideo = source.readString();
		direction_pk = source.readInt();
		direction = source.readString();
		distance_pk = source.readInt();
		distance = source.readString();
	}	
}
