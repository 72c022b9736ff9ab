/*
 * Holds two integer times and an array of banner URL strings, and passes them between Android
 * components as a Parcelable. writeToParcel writes the ints and then the array, and the Parcel
 * constructor reached through CREATOR reads them back in that order.
 */
package com.belrorio.beacon;

import android.os.Parcel;
import android.os.Parcelable;

public class BannerConfiguration implements Parcelable {
	
	// Inner members
	private int timeToShow;
	private int timeToLive;
	private String[] bannerUrlArray;

	public BannerConfiguration() {
	}
	
	public BannerConfiguration(int ttShow, int ttLive, String[] bannerUrls) {
		setTimeToShow(ttShow);
		setTimeToLive(ttLive);
		setBannerUrlArray(bannerUrls);
	}
	
	// Getters and setters
	public int getTimeToShow() {
		return timeToShow;
	}
	public void setTimeToShow(int timeToShow) {
		this.timeToShow = timeToShow;
	}
	public int getTimeToLive() {
		return timeToLive;
	}
	public void setTimeToLive(int timeToLive) {
		this.timeToLive = timeToLive;
	}
	public String[] getBannerUrlArray() {
		return bannerUrlArray;
	}
	public void setBannerUrlArray(String[] bannerUrlArray) {
		// Stores the caller's array reference, so later changes to that array show through
		// getBannerUrlArray.
		this.bannerUrlArray = bannerUrlArray;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(timeToShow);
		dest.writeInt(timeToLive);
		dest.writeStringArray(bannerUrlArray);
	}
	
	public static final Parcelable.Creator<BannerConfiguration> CREATOR =
	        new Parcelable.Creator<BannerConfiguration>() {
	    public BannerConfiguration createFromParcel(Parcel in) {
	        return new BannerConfiguration(in);
	    }

	    public BannerConfiguration[] newArray(int size) {
	        return new BannerConfiguration[size];
	    }
	};
	
	/**
	 * Reads must stay in the order of writeToParcel, or values land in the wrong fields.
	 */
	public BannerConfiguration(Parcel source) {
		timeToShow = source.readInt();
		timeToLive = source.readInt();
		bannerUrlArray = source.createStringArray();
	}	
}
