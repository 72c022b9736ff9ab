/*
 * Stand-in for the Estimote SDK's Utils: the proximity of a beacon from its signal strength.
 */
package com.estimote.sdk;

public class Utils {

    public enum Proximity {
        UNKNOWN, IMMEDIATE, NEAR, FAR
    }

    public static int parseInt(String value) {
        return Integer.parseInt(value.trim());
    }

    public static Proximity computeProximity(Beacon beacon) {
        double metres = computeAccuracy(beacon);
        if (metres < 0) {
            return Proximity.UNKNOWN;
        }
        if (metres < 0.5) {
            return Proximity.IMMEDIATE;
        }
        return metres <= 3.0 ? Proximity.NEAR : Proximity.FAR;
    }

    /**
     * Distance in metres by the log-distance path loss model: the measured power is the RSSI at
     * one metre, and the signal loses 20 dB for each tenfold distance. -1 when there is no RSSI.
     */
    private static double computeAccuracy(Beacon beacon) {
        if (beacon.getRssi() == 0) {
            return -1;
        }
        return Math.pow(10, (beacon.getMeasuredPower() - beacon.getRssi()) / 20.0);
    }
}
