/*
 * Stand-in for the Estimote SDK's BeaconManager, which no registry serves. It scans with Android's
 * Bluetooth LE scanner, reads iBeacon advertisements, and at the end of each scan period reports
 * the period's beacons to the ranging listener for each ranged region, and entering and leaving
 * to the monitoring listener for each monitored region.
 */
package com.estimote.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class BeaconManager {

    public interface ServiceReadyCallback {
        void onServiceReady();
    }

    public interface RangingListener {
        void onBeaconsDiscovered(Region region, List<Beacon> beacons);
    }

    public interface MonitoringListener {
        void onEnteredRegion(Region region, List<Beacon> beacons);

        void onExitedRegion(Region region);
    }

    /** Apple's company id, under which an iBeacon advertisement carries its data. */
    private static final int APPLE_COMPANY_ID = 0x004C;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Region> rangedRegions = new LinkedHashMap<String, Region>();
    private final Map<String, Region> monitoredRegions = new LinkedHashMap<String, Region>();
    private final Set<String> regionsInside = new HashSet<String>();
    private final Map<String, Beacon> periodBeacons = new LinkedHashMap<String, Beacon>();
    private long scanPeriodMillis = 1000;
    private long waitTimeMillis = 0;
    private RangingListener rangingListener;
    private MonitoringListener monitoringListener;
    private BluetoothLeScanner scanner;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            Beacon beacon = readBeacon(result);
            if (beacon != null) {
                periodBeacons.put(beacon.getProximityUUID() + ":" + beacon.getMajor() + ":" + beacon.getMinor(), beacon);
            }
        }
    };

    private final Runnable endOfPeriod = new Runnable() {
        @Override
        public void run() {
            reportPeriod();
            handler.postDelayed(this, scanPeriodMillis + waitTimeMillis);
        }
    };

    public BeaconManager(Context context) {
        this.context = context;
    }

    public boolean hasBluetooth() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = getAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Here these values time every scan, whereas the Estimote SDK keeps a separate foreground scan
     * period and applies these only while the app is in the background.
     */
    public void setBackgroundScanPeriod(long scanPeriodMillis, long waitTimeMillis) {
        this.scanPeriodMillis = scanPeriodMillis;
        this.waitTimeMillis = waitTimeMillis;
    }

    /**
     * Calls back at once on the caller's thread, unlike the Estimote SDK, which binds to its
     * scanning service and calls back only once that service is connected.
     */
    public void connect(ServiceReadyCallback callback) {
        callback.onServiceReady();
    }

    public void setRangingListener(RangingListener listener) {
        rangingListener = listener;
    }

    public void setMonitoringListener(MonitoringListener listener) {
        monitoringListener = listener;
    }

    public void startRanging(Region region) throws RemoteException {
        rangedRegions.put(region.getIdentifier(), region);
        restartScan();
    }

    public void stopRanging(Region region) throws RemoteException {
        rangedRegions.remove(region.getIdentifier());
        if (rangedRegions.isEmpty() && monitoredRegions.isEmpty()) {
            stopScan();
        }
    }

    public void startMonitoring(Region region) throws RemoteException {
        monitoredRegions.put(region.getIdentifier(), region);
        restartScan();
    }

    private BluetoothAdapter getAdapter() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    /** Starts a new scan, so that one started before Bluetooth went off is replaced. */
    private void restartScan() {
        stopScan();
        BluetoothAdapter adapter = getAdapter();
        if (adapter == null || !adapter.isEnabled() || adapter.getBluetoothLeScanner() == null) {
            return;
        }
        scanner = adapter.getBluetoothLeScanner();
        scanner.startScan(scanCallback);
        handler.postDelayed(endOfPeriod, scanPeriodMillis);
    }

    private void stopScan() {
        handler.removeCallbacks(endOfPeriod);
        if (scanner != null) {
            scanner.stopScan(scanCallback);
            scanner = null;
        }
        periodBeacons.clear();
    }

    private void reportPeriod() {
        List<Beacon> beacons = new ArrayList<Beacon>(periodBeacons.values());
        periodBeacons.clear();
        for (Region region : new ArrayList<Region>(rangedRegions.values())) {
            if (rangingListener != null) {
                rangingListener.onBeaconsDiscovered(region, beaconsIn(region, beacons));
            }
        }
        for (Region region : new ArrayList<Region>(monitoredRegions.values())) {
            List<Beacon> inRegion = beaconsIn(region, beacons);
            if (monitoringListener == null) {
                continue;
            }
            if (!inRegion.isEmpty() && regionsInside.add(region.getIdentifier())) {
                monitoringListener.onEnteredRegion(region, inRegion);
            } else if (inRegion.isEmpty() && regionsInside.remove(region.getIdentifier())) {
                monitoringListener.onExitedRegion(region);
            }
        }
    }

    private static List<Beacon> beaconsIn(Region region, List<Beacon> beacons) {
        List<Beacon> inRegion = new ArrayList<Beacon>();
        for (Beacon beacon : beacons) {
            if (region.matches(beacon)) {
                inRegion.add(beacon);
            }
        }
        return inRegion;
    }

    /**
     * An iBeacon's manufacturer data: 0x02 0x15, the 16-byte proximity UUID, major and minor as
     * two bytes each, then the measured power as a signed byte. Null for any other advertisement.
     */
    private static Beacon readBeacon(ScanResult result) {
        ScanRecord record = result.getScanRecord();
        byte[] data = record == null ? null : record.getManufacturerSpecificData(APPLE_COMPANY_ID);
        if (data == null || data.length < 23 || data[0] != 0x02 || data[1] != 0x15) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.wrap(data, 2, 21);
        String uuid = new UUID(buffer.getLong(), buffer.getLong()).toString().toUpperCase();
        int major = buffer.getShort() & 0xFFFF;
        int minor = buffer.getShort() & 0xFFFF;
        return new Beacon(uuid, major, minor, buffer.get(), result.getRssi());
    }
}
