package com.belrorio.beacon;

import com.estimote.sdk.Utils;

/**
 * The last proximity seen for one beacon, so that ranging acts on a change of proximity only.
 */
public class BeaconProximityState {

	private String uuid;
	private String major;
	private String minor;
	private Utils.Proximity lastProximityState;

	public BeaconProximityState(String uuid, String major, String minor, Utils.Proximity lastProximityState) {
		this.uuid = uuid;
		this.major = major;
		this.minor = minor;
		this.lastProximityState = lastProximityState;
	}

	public String getUuid() {
		return uuid;
	}

	public String getMajor() {
		return major;
	}

	public String getMinor() {
		return minor;
	}

	public Utils.Proximity getLastProximityState() {
		return lastProximityState;
	}

	public void setLastProximityState(Utils.Proximity lastProximityState) {
		this.lastProximityState = lastProximityState;
	}
}
