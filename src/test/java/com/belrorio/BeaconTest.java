/*
 * Drives the beacon logic of GlobalState with iBeacon scan results built by AppTestSupport and
 * checks what follows. It covers notifications posted on a change of proximity, the daily limits
 * of the notification register, and the DISPLAY_MESSAGE broadcast for a navigation beacon. It also
 * covers the list of found installations, ranging stopped and resumed by Bluetooth state
 * broadcasts, and the banner show and hide broadcasts over simulated time. Each test starts with
 * the console's beacon activities already cached and an application restarted with Bluetooth LE
 * on.
 */
package com.belrorio;

import static com.belrorio.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;

import com.belrorio.beacon.BannerConfiguration;
import com.belrorio.beacon.BeaconNotificationRegister;
import com.belrorio.beacon.CommonUtilities;
import com.belrorio.beacon.GlobalState;
import com.belrorio.modules.FragmentIlluminate;
import com.belrorio.modules.MainActivity;
import com.estimote.sdk.Beacon;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Beacons near the device, the notifications and broadcasts they lead to, and the banner timers. */
@RunWith(RobolectricTestRunner.class)
public class BeaconTest {

    /**
     * These are signal values measured against the -59 measured power: -50 is stronger, while -65
     * and -80 are weaker in turn; the names give the proximity each test expects from them.
     */
    static final int MEASURED_POWER = -59;
    static final int IMMEDIATE = -50;
    static final int NEAR = -65;
    static final int FAR = -80;

    GlobalState app;

    /** The console's beacon activities were cached by an earlier start. */
    @Before
    public void start() throws Exception {
        // The file is wrapped in the response-object form that getBeaconActivityFromCache parses,
        // and it is saved before the restart so that onCreate finds it.
        String activities = new String(Files.readAllBytes(Paths.get("stubs/console/beacon_activities.json")), "UTF-8");
        CommonUtilities.saveBeaconActivityToCache(app(),
                "{\"responseType\":\"com.eb.mobbingProject.BEACON_ACTIVITIES\",\"activities\":" + activities + "}");
        app = startAppWithBluetooth();
    }

    /** One scan period sees the beacon with that signal. */
    private void seen(int major, int minor, int rssi) {
        advertise(major, minor, MEASURED_POWER, rssi);
        // Running the looper for 4 simulated seconds lets the scan period end and its ranging
        // results be handled before the next step.
        idleFor(4);
    }

    /** The guest walks up to the lobby's beacon: far, then near. */
    private void approachLobby() {
        // Two far readings store far as the lobby beacon's proximity, so the near reading is a
        // change that may notify.
        seen(100, 1, FAR);
        seen(100, 1, FAR);
        seen(100, 1, NEAR);
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private long broadcasts(String action) {
        return shadowOf(app).getBroadcastIntents().stream().filter(i -> action.equals(i.getAction())).count();
    }

    private static Date minutesAgo(int minutes) {
        return new Date(System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(minutes));
    }

    @Test
    public void aCachedActivitysBeaconComingNearPostsItsNotificationOnce() {
        approachLobby();
        assertEquals(1, notifications().size());
        assertEquals("Welcome to #Nevicata14: walk up to the installation and light it up",
                shadowOf(notifications().get(0)).getContentText());
        // The second approach changes proximity again but posts nothing, since the first
        // notification is under five minutes old.
        approachLobby();
        assertEquals(1, notifications().size());
    }

    @Test
    public void twoBeaconsInRangeEachPostOnTheirOwnChangeOfProximity() {
        for (int rssi : new int[] {FAR, FAR, NEAR}) {
            // Beacon 100/2 is advertised as immediate every round, so its proximity changes only
            // on its first sighting, and its notification comes first.
            advertise(100, 2, MEASURED_POWER, IMMEDIATE);
            seen(100, 1, rssi);
        }
        assertEquals(2, notifications().size());
        assertEquals("Welcome to #Nevicata14: walk up to the installation and light it up",
                shadowOf(notifications().get(1)).getContentText());
    }

    @Test
    public void theRegisterAllowsTwoNotificationsADayFiveMinutesApart() throws Exception {
        // Two lobby entries within the last 20 minutes already reach the limit of two a day, so
        // the approach posts nothing.
        CommonUtilities.saveBeaconNotifRegisterToCache(app, new BeaconNotificationRegister[] {
                new BeaconNotificationRegister("nevicata-lobby", minutesAgo(20), 1),
                new BeaconNotificationRegister("nevicata-lobby", minutesAgo(10), 1)});
        approachLobby();
        assertEquals(0, notifications().size());

        // One entry ten minutes old leaves room for a second notification, more than five minutes
        // after it.
        CommonUtilities.saveBeaconNotifRegisterToCache(app, new BeaconNotificationRegister[] {
                new BeaconNotificationRegister("nevicata-lobby", minutesAgo(10), 1)});
        approachLobby();
        assertEquals(1, notifications().size());

        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // The earlier notification is cancelled first. These entries are over two days old, so
        // they do not count, and the register assert shows that the cache keeps only the new
        // entry.
        CommonUtilities.saveBeaconNotifRegisterToCache(app, new BeaconNotificationRegister[] {
                new BeaconNotificationRegister("nevicata-lobby", minutesAgo(3000), 1),
                new BeaconNotificationRegister("nevicata-lobby", minutesAgo(2990), 1)});
        approachLobby();
        assertEquals(1, notifications().size());
        assertEquals(1, CommonUtilities.getBeaconNotifRegisterFromCache(app).length);
    }

    @Test
    public void aNavigationActivityBroadcastsItsBeacon() {
        // A navigation beacon broadcasts even at far proximity, with the Beacon under the
        // beaconActivity key.
        seen(200, 2, FAR);
        Intent message = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> CommonUtilities.DISPLAY_MESSAGE_ACTION.equals(i.getAction())).findFirst().get();
        Beacon beacon = (Beacon) message.getSerializableExtra("beaconActivity");
        assertEquals(BEACON_UUID, beacon.getProximityUUID());
        assertEquals(200, beacon.getMajor());
        assertEquals(2, beacon.getMinor());
    }

    @Test
    public void enteringAnInstallationsRegionFindsItUntilItIsLeftAndTheBulbOpensIlluminate() {
        seen(100, 2, NEAR);
        assertEquals(1, app.foundBeaconActivies.size());
        assertEquals("nevicata-island-1", app.foundBeaconActivies.get(0).getRegionName());
        // A scan period without an advertisement from that beacon counts as leaving its region and
        // empties the list.
        idleFor(4);
        assertEquals(0, app.foundBeaconActivies.size());

        seen(100, 2, NEAR);
        MainActivity main = startMain();
        // With the island found again, the bulb on the Nevicata screen opens FragmentIlluminate.
        main.findViewById(R.id.left_drawer).findViewById(R.id.btnNevicata).performClick();
        shownFragment(main).getView().findViewById(R.id.imgBulb).performClick();
        assertTrue(shownFragment(main) instanceof FragmentIlluminate);
    }

    @Test
    public void bluetoothOffStopsRangingAndOnRestartsIt() {
        MainActivity main = startMain();
        // After Off comes a toast, and the next advertisement yields no DISPLAY_MESSAGE broadcast,
        // so ranging has stopped.
        main.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        idle();
        assertEquals(main.getString(R.string.bluetooth_off), ShadowToast.getTextOfLatestToast());
        seen(200, 2, FAR);
        assertEquals(0, broadcasts(CommonUtilities.DISPLAY_MESSAGE_ACTION));

        // After On, the same advertisement yields exactly one broadcast again.
        main.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        idle();
        assertEquals(main.getString(R.string.bluetooth_on), ShadowToast.getTextOfLatestToast());
        seen(200, 2, FAR);
        assertEquals(1, broadcasts(CommonUtilities.DISPLAY_MESSAGE_ACTION));
    }

    @Test
    public void bannerShowsForItsLoopsThenHidesUntilNoActivityIsVisible() {
        // With this configuration the banner shows at 10 s and 15 s, hides at 20 s, and shows
        // again at 30 s.
        app.setBannerCnfg(new BannerConfiguration(10, 5, new String[] {"a", "b", "c"}));
        idleFor(10);
        assertEquals(1, broadcasts(CommonUtilities.BANNER_SHOW_ACTION));
        idleFor(5);
        assertEquals(2, broadcasts(CommonUtilities.BANNER_SHOW_ACTION));
        idleFor(5);
        assertEquals(1, broadcasts(CommonUtilities.BANNER_HIDE_ACTION));
        idleFor(10);
        assertEquals(3, broadcasts(CommonUtilities.BANNER_SHOW_ACTION));

        // Starting and stopping the splash takes the visible count in MobbingLifecycleHandler from
        // zero to one and back to zero, which stops the banner timers; 60 more seconds add no
        // broadcasts.
        ActivityController<ActivitySplash> splash = Robolectric.buildActivity(ActivitySplash.class).setup();
        splash.pause().stop();
        idleFor(60);
        assertEquals(3, broadcasts(CommonUtilities.BANNER_SHOW_ACTION));
        assertEquals(1, broadcasts(CommonUtilities.BANNER_HIDE_ACTION));
    }
}
