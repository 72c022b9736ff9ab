/*
 * Stand-in for the Estimote SDK's Beacon: one iBeacon advertisement as BeaconManager read it from
 * a Bluetooth LE scan.
 */
package com.estimote.sdk;

import java.io.Serializable;

public class Beacon implements Serializable {

    private final String proximityUUID;
    private final int major;
    private final int minor;
    private final int measuredPower;
    private final int rssi;

    Beacon(String proximityUUID, int major, int minor, int measuredPower, int rssi) {
        this.proximityUUID = proximityUUID;
        this.major = major;
        this.minor = minor;
        this.measuredPower = measuredPower;
        this.rssi = rssi;
    }

    public String getProximityUUID() {
        return proximityUUID;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getMeasuredPower() {
        return measuredPower;
    }

    public int getRssi() {
        return rssi;
    }
}
