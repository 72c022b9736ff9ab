/*
 * Tests MainActivity's drawer menu, welcome buttons, back handling, share dialog, console refresh,
 * network check, map handoff and no-beacon screen. Setup only starts the app, and each test calls
 * startMain itself. This lets a test first install matching apps through installApp or take the
 * network away before the activity is created. tap() clicks a drawer item and returns the fragment
 * shown afterwards.
 */
package com.belrorio;

import static com.belrorio.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.LinearLayout;

import com.belrorio.beacon.CommonUtilities;
import com.belrorio.beacon.GlobalState;
import com.belrorio.modules.*;
import com.belrorio.util.SysConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The main screen: its menu, share dialog, console refresh, and the screens it leads to. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Stays null until a test calls startMain, so tap and hotelOf are only used after that call.
     */
    MainActivity main;

    @Before
    public void start() {
        startAppWithBluetooth();
    }

    /** Taps an item of the drawer menu. */
    private Fragment tap(int id) {
        main.findViewById(R.id.left_drawer).findViewById(id).performClick();
        return shownFragment(main);
    }

    private String hotelOf(Fragment fragment) {
        return fragment.getArguments().getString("hotel");
    }

    @Test
    public void menuOpensEachScreen() {
        main = startMain();
        // Each hotel home receives its hotel's name in the "hotel" argument. The cast fails the
        // test if another fragment type is shown.
        assertEquals(SysConfig.CONSTANT_NEVICATA_NAME, hotelOf((FragmentHotelhome) tap(R.id.btnNevicata)));
        assertEquals(SysConfig.CONSTANT_COMETA_NAME, hotelOf((FragmentHotelhome) tap(R.id.btnCometa)));
        assertTrue(tap(R.id.btnFavorites) instanceof FragmentFav);
        assertTrue(tap(R.id.btnNews) instanceof FragmentNews);
        assertTrue(tap(R.id.btnSocial) instanceof FragmentSocial);
        assertTrue(tap(R.id.btnSponsor) instanceof FragmentSponsors);
        // The sponsors screen shows two logos, each followed by its description string.
        assertEquals("<philips> [" + main.getString(R.string.menu_philipsdesc) + "] <a2a> ["
                + main.getString(R.string.menu_a2adesc) + "]", screen(main.findViewById(R.id.content_frame)));
        assertTrue(tap(R.id.btnHomeMenu) instanceof FragmentWelcome);
        tap(R.id.btnSponsor);
        // The bar's home button also leads back to the welcome screen.
        main.findViewById(R.id.bar_button_home).performClick();
        assertTrue(shownFragment(main) instanceof FragmentWelcome);
    }

    @Test
    public void welcomeButtonsOpenTheirHotel() {
        main = startMain();
        shownFragment(main).getView().findViewById(R.id.btnNevicata).performClick();
        assertEquals(SysConfig.CONSTANT_NEVICATA_NAME, hotelOf(shownFragment(main)));
        tap(R.id.btnHomeMenu).getView().findViewById(R.id.btnCometa).performClick();
        assertEquals(SysConfig.CONSTANT_COMETA_NAME, hotelOf(shownFragment(main)));

        // Back walks back to the first welcome screen, and there it is left to the system.
        for (int screen = 0; screen < 4; screen++) {
            // Runs Activity's own onBackPressed on main. Three screens were opened after the first
            // welcome screen, so four presses pop all of them and press once more at the first.
            Shadow.directlyOn(main, Activity.class, "onBackPressed");
        }
        assertTrue(shownFragment(main) instanceof FragmentWelcome);
    }

    @Test
    public void shareDialogSendsMailOrSharesToAnInstalledApp() throws Exception {
        // Two activities accept image shares, so the tap below must pick one by class, not leave
        // the choice to the system.
        installApp("com.facebook.composer.ShareActivity", new IntentFilter(Intent.ACTION_SEND, "image/*"));
        installApp("com.facebook.katana.ShareActivity", new IntentFilter(Intent.ACTION_SEND, "image/*"));
        main = startMain();
        main.findViewById(R.id.bar_button_share).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.imgMail).performClick();
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        dialog.findViewById(R.id.imgTwitter).performClick();
        // No app is installed for this button's share, so nothing starts. getNextStartedActivity
        // consumes each intent, so the later null shows that only one share started.
        assertNull(shadowOf(main).getNextStartedActivity());
        dialog.findViewById(R.id.imgFacebook).performClick();
        Intent shared = shadowOf(main).getNextStartedActivity();
        assertEquals("com.facebook.composer.ShareActivity", shared.getComponent().getClassName());
        // The shared stream is the app icon, given as an android.resource URI.
        assertEquals(Uri.parse("android.resource://com.belrorio/drawable/appicon"),
                shared.getParcelableExtra(Intent.EXTRA_STREAM));
        assertNull(shadowOf(main).getNextStartedActivity());

        dialog.findViewById(R.id.btnCancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void onlineItRefreshesAndCachesTheBeaconActivitiesFromTheConsole() {
        GlobalState app = app();
        // Before the main screen opens, nothing is cached. Once it has refreshed from the console,
        // the app holds 4 activities, and the cache holds 4 as well.
        assertEquals(0, app.getBeaconActivities().length);
        main = startMain();
        waitFor(() -> app.getBeaconActivities().length == 4);
        assertEquals("nevicata-island-1", app.getBeaconActivities()[1].getRegionName());
        assertEquals(4, CommonUtilities.getBeaconActivityFromCache(app).length);
    }

    @Test
    public void offlineItShowsTheNoNetworkDialog() {
        // Without an active network, starting the main screen shows the no-network dialog with its
        // message.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main = startMain();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.no_network_dialog_message), shadowOf(dialog).getMessage());
    }

    @Test
    public void hotelMapHandsTheWayToTheMapsApp() {
        // A navigation handler is installed for the google.navigation scheme, so the map's buttons
        // have an activity to start.
        IntentFilter navigation = new IntentFilter(Intent.ACTION_VIEW);
        navigation.addDataScheme("google.navigation");
        installApp("maps.NavigationActivity", navigation);
        main = startMain();
        for (String hotel : new String[] {SysConfig.CONSTANT_NEVICATA_NAME, SysConfig.CONSTANT_COMETA_NAME}) {
            tap(hotel.equals(SysConfig.CONSTANT_NEVICATA_NAME) ? R.id.btnNevicata : R.id.btnCometa);
            shownFragment(main).getView().findViewById(R.id.imgGPS).performClick();
            Fragment map = shownFragment(main);
            assertTrue(map instanceof FragmentMap);
            String to = hotel.equals(SysConfig.CONSTANT_NEVICATA_NAME)
                    ? SysConfig.NEVICATA14_LATITUDE + "," + SysConfig.NEVICATA14_LONGITUDE
                    : SysConfig.COMETA_LATITUDE + "," + SysConfig.COMETA_LONGITUDE;
            map.getView().findViewById(R.id.btnWalking).performClick();
            // The intent data is the hotel's latitude and longitude followed by mode w for walking
            // or mode d for driving.
            assertEquals("google.navigation:q=" + to + "&mode=w", shadowOf(main).getNextStartedActivity().getDataString());
            map.getView().findViewById(R.id.btnDriving).performClick();
            assertEquals("google.navigation:q=" + to + "&mode=d", shadowOf(main).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void bulbWithoutABeaconShowsTheNoBeaconScreenInTheHotelsTheme() {
        main = startMain();
        tap(R.id.btnCometa).getView().findViewById(R.id.imgBulb).performClick();
        Fragment noBeacon = shownFragment(main);
        assertTrue(noBeacon instanceof FragmentNoBeacon);
        LinearLayout root = (LinearLayout) noBeacon.getView().findViewById(R.id.rootContainer);
        // The no-beacon screen takes the background of the hotel it was opened from.
        assertEquals(R.drawable.cometabg, shadowOf(root.getBackground()).getCreatedFromResId());
        tap(R.id.btnNevicata).getView().findViewById(R.id.imgBulb).performClick();
        root = (LinearLayout) shownFragment(main).getView().findViewById(R.id.rootContainer);
        assertEquals(R.drawable.nevicatabg, shadowOf(root.getBackground()).getCreatedFromResId());
    }
}
