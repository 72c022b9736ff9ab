/*
 * Checks what GlobalState.onCreate builds and keeps. It builds 15 scenes from resources, caches
 * them as JSON under SESSION_TOTEM, and on later starts merges in the cache's likes and
 * favourites. It sets the toasts and the BEACON flag for missing or disabled Bluetooth, and it
 * relies on SessionData's logout and saveScene rules. Robolectric gives each test a fresh
 * application whose onCreate has already run, so app() returns built state, and a test that
 * changes the cache calls onCreate again.
 */
package com.belrorio;

import static com.belrorio.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import com.belrorio.beacon.GlobalState;
import com.belrorio.beans.Scene;
import com.belrorio.util.SessionData;
import com.belrorio.util.SysConfig;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The application's start: the scene list, its cache, the Bluetooth checks; and the session. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

    @Test
    public void firstStartBuildsTheScenesFromTheResourceArraysAndCachesThem() {
        GlobalState app = app();
        assertEquals(15, app.arrScene.size());
        Scene ice = app.arrScene.get(0);
        assertEquals(1, ice.getSceneId());
        assertEquals(SysConfig.CONSTANT_NEVICATA_ID, ice.getHotelId());
        assertEquals(SysConfig.CONSTANT_NEVICATA_NAME, ice.getHotelName());
        assertEquals("Ice Walkway I", ice.getTitle());
        assertEquals(R.drawable.strip_mist, ice.getImgBG());
        assertEquals(R.drawable.logo_mist, ice.getImgLogo());
        assertFalse(ice.getFavorite());
        Scene universe = app.arrScene.get(14);
        assertEquals(15, universe.getSceneId());
        assertEquals(SysConfig.CONSTANT_COMETA_NAME, universe.getHotelName());
        assertEquals(R.drawable.strip_universe, universe.getImgBG());
        String cached = new SessionData(app).getObjectAsString(SysConfig.SESSION_TOTEM);
        assertEquals(15, new Gson().fromJson(cached, Scene[].class).length);
    }

    @Test
    public void laterStartsKeepTheCachedLikesAndFavouritesWithTheResourcesTitles() {
        GlobalState app = app();
        // The Gson round trip makes a deep copy, so changes to it reach the list only through
        // saveScene; the next assert shows that saveScene also updates the in-memory scene.
        Scene lollipop = new Gson().fromJson(new Gson().toJson(app.arrScene.get(7)), Scene.class);
        lollipop.setTotalLike(7);
        lollipop.setFavorite(true);
        lollipop.setTitle("Old title");
        new SessionData(app).saveScene(lollipop);
        assertEquals(7, app.arrScene.get(7).getTotalLike());

        app.onCreate();
        assertEquals(7, app.arrScene.get(7).getTotalLike());
        assertTrue(app.arrScene.get(7).getFavorite());
        // The title and image come from resources again, while likes and favourite come from the
        // cache.
        assertEquals("Lollipop", app.arrScene.get(7).getTitle());
        assertEquals(R.drawable.strip_relax, app.arrScene.get(7).getImgBG());
    }

    @Test
    public void aCachedListShorterThanTheResourcesIsBuiltAgainFromThem() {
        GlobalState app = app();
        SessionData session = new SessionData(app);
        // Three cached scenes against fifteen in the resources make onCreate rebuild and recache
        // all fifteen.
        session.setObjectAsString(SysConfig.SESSION_TOTEM, new Gson().toJson(app.arrScene.subList(0, 3)));
        app.onCreate();
        assertEquals(15, app.arrScene.size());
        assertEquals("Universe", app.arrScene.get(14).getTitle());
        assertEquals(15, new Gson().fromJson(session.getObjectAsString(SysConfig.SESSION_TOTEM), Scene[].class).length);
    }

    @Test
    public void withoutBluetoothLeTheBeaconsAreOff() {
        // The default Robolectric device has no Bluetooth LE, so the start the runner already made
        // shows this toast.
        assertEquals(app().getString(R.string.no_bluetooth_le), ShadowToast.getTextOfLatestToast());
        assertFalse(app().BEACON);
        assertNull(app().getBeaconActivities());
    }

    @Test
    public void withBluetoothOffItSaysSoAndDoesNotScan() {
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(adapter()).setEnabled(false);
        app().BEACON = true;
        app().onCreate();
        assertEquals(app().getString(R.string.bluetooth_not_enabled), ShadowToast.getTextOfLatestToast());
        assertTrue(app().BEACON);
        // With Bluetooth merely switched off, BEACON stays true and getBeaconActivities gives an
        // empty array rather than null.
        assertEquals(0, app().getBeaconActivities().length);
    }

    @Test
    public void sessionSavesOnlyKnownScenesAndLogoutDropsOnlyTheUser() {
        SessionData session = new SessionData(app());
        // logout removes the userObject key but leaves the scene cache in place.
        session.setObjectAsString("userObject", "{}");
        session.logout();
        assertNull(session.getObjectAsString("userObject"));
        assertNotNull(session.getObjectAsString(SysConfig.SESSION_TOTEM));

        // Scene id 99 is not in the cache, so saveScene leaves the 15 entries as they are.
        Scene unknown = new Scene(99, 2, 0, "x", "x", "x", SysConfig.CONSTANT_COMETA_NAME, 0, true, false, 0);
        session.saveScene(unknown);
        assertEquals(15, new Gson().fromJson(session.getObjectAsString(SysConfig.SESSION_TOTEM), Scene[].class).length);

        session.removeObject(SysConfig.SESSION_TOTEM);
        // With no cache present, saveScene does not create one.
        session.saveScene(app().arrScene.get(0));
        assertNull(session.getObjectAsString(SysConfig.SESSION_TOTEM));
    }
}
