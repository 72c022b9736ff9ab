/*
 * Drives the hotel screens of MainActivity under Robolectric: each test reaches a screen by
 * clicking a left-drawer item and then buttons on whatever fragment shownFragment reports, and
 * reads views back through screen(). The expected strings show images as names in angle brackets
 * and texts in square brackets. Scene lists are read strip by strip from the shown fragment's
 * mainContainer. Favourites are checked both in app().arrScene and in what SessionData stored, and
 * likes against counts fetched from the console with JsonParser. SysConfig.SERVER_URL is a static
 * field that later tests also read, so any test that repoints it puts it back in a finally block.
 */
package com.belrorio;

import static com.belrorio.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.belrorio.beans.Scene;
import com.belrorio.modules.*;
import com.belrorio.util.JsonParser;
import com.belrorio.util.SessionData;
import com.belrorio.util.SysConfig;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** A hotel's home, its about page, its scene list and the favourites. */
@RunWith(RobolectricTestRunner.class)
public class HotelScreensTest {

    /**
     * Assigned afresh by start() before every test; all the helpers below read it, so they only
     * work once setup has run.
     */
    MainActivity main;

    @Before
    public void start() {
        startAppWithBluetooth();
        main = startMain();
    }

    /**
     * Returns the root view of whichever fragment is shown after the click, which here is the home
     * screen of the hotel chosen by menuId.
     */
    private View openHotel(int menuId) {
        main.findViewById(R.id.left_drawer).findViewById(menuId).performClick();
        return shownFragment(main).getView();
    }

    /**
     * Returns the fragment shown after the click, not the one that holds view, so a caller sees
     * where the tap navigated to.
     */
    private Fragment tap(View view, int id) {
        view.findViewById(id).performClick();
        return shownFragment(main);
    }

    /** The scene strips of the shown list, without its closing spacer. */
    private ViewGroup strip(int index) {
        // Reads the currently shown fragment each time, so after a navigation the same index
        // points into the new list.
        ViewGroup list = (ViewGroup) shownFragment(main).getView().findViewById(R.id.mainContainer);
        return (ViewGroup) list.getChildAt(index);
    }

    private int strips() {
        // One child is subtracted for the spacer: the btnNevicata list has 4 children, which
        // counts as 3 strips.
        return ((ViewGroup) shownFragment(main).getView().findViewById(R.id.mainContainer)).getChildCount() - 1;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void hotelHomeIsThemedAndTogglesBrandAndInfo() {
        View home = openHotel(R.id.btnCometa);
        // A positive width shows that layout ran at the configured screen size. The four other
        // buttons must then match it to within one pixel.
        int width = home.findViewById(R.id.imgSearch).getWidth();
        assertTrue(width > 0);
        for (int button : new int[] {R.id.imgBulb, R.id.imgGPS, R.id.imgDetails, R.id.imgInfo}) {
            assertEquals(width, home.findViewById(button).getWidth(), 1);
        }
        assertEquals(R.drawable.cometabg, shadowOf(home.findViewById(R.id.rootContainer).getBackground()).getCreatedFromResId());
        assertEquals("<cometabrand> <cometasearch> <cometabulb> <cometagps> <cometadetails> <cometainfo>", screen(home));
        // The info button swaps the brand image for three text lines. A tap on layoutInfo then
        // brings the brand image back.
        home.findViewById(R.id.imgInfo).performClick();
        assertEquals("[Cometa] [" + main.getString(R.string.cometa_info_line2) + "] [" + main.getString(R.string.cometa_info_line3)
                + "] <cometasearch> <cometabulb> <cometagps> <cometadetails> <cometainfo>", screen(home));
        home.findViewById(R.id.layoutInfo).performClick();
        assertTrue(screen(home).startsWith("<cometabrand>"));
        assertEquals("<nevicatabrand>", screen(openHotel(R.id.btnNevicata).findViewById(R.id.layoutBrand)));
    }

    @Test
    public void detailsOpenTheAboutPageWhoseUnderlinedLineOpensTheHotelsPage() {
        Fragment about = tap(openHotel(R.id.btnNevicata), R.id.imgDetails);
        assertTrue(about instanceof FragmentHotelAbout);
        TextView line3 = (TextView) about.getView().findViewById(R.id.txtAboutLine3);
        // Exactly one underline span must lie within the line's full text.
        assertEquals(1, ((Spanned) line3.getText()).getSpans(0, line3.length(), UnderlineSpan.class).length);
        Fragment page = tap(about.getView(), R.id.txtAboutLine3);
        assertTrue(page instanceof FragmentHotelFB);
        WebView web = (WebView) page.getView().findViewById(R.id.webView1);
        assertEquals(main.getString(R.string.nevicata_url), shadowOf(web).getLastLoadedUrl());

        // Two pages further on, one press of Back steps back one page.
        for (String suffix : new String[] {"", "&page=2", "&page=3"}) {
            // Three history entries are pushed onto the shadow WebView: the page itself and two
            // later pages.
            shadowOf(web).pushEntryToHistory(main.getString(R.string.nevicata_url) + suffix);
        }
        // The key listener set on the WebView is read from its private listener info by
        // reflection, so that the test can hand it key events directly.
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.callInstanceMethod(web, "getListenerInfo"), "mOnKeyListener");
        // Down and up are both delivered, as for a real press. The single goBack checked below
        // shows that the pair counts as one step back.
        keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        // The same fragment is still shown, so Back moved the page back instead of leaving the
        // screen.
        assertSame(page, shownFragment(main));
    }

    @Test
    public void sceneListShowsTheHotelsScenesAndATappedStripsToolbar() {
        assertTrue(tap(openHotel(R.id.btnNevicata), R.id.imgSearch) instanceof FragmentSceneList);
        assertEquals(3, strips());
        assertEquals("<strip_book> [Book] [Pages of light and shadow]", screen(strip(1)));
        // Tapping a strip's first child opens that strip's toolbar. Tapping another strip closes
        // the first one, so at most one toolbar is open here.
        strip(1).getChildAt(0).performClick();
        assertEquals(View.VISIBLE, strip(1).findViewById(R.id.toolbar).getVisibility());
        strip(2).getChildAt(0).performClick();
        assertEquals(View.GONE, strip(1).findViewById(R.id.toolbar).getVisibility());
        assertEquals(View.VISIBLE, strip(2).findViewById(R.id.toolbar).getVisibility());

        tap(openHotel(R.id.btnCometa), R.id.imgSearch);
        // The second hotel lists 12 strips, with index 11 as the last. Its image name is stripped
        // out so that only the two texts are compared.
        assertEquals(12, strips());
        assertEquals("[Universe] [Stars and galaxies]", screen(strip(11)).replace("<strip_universe> ", ""));
    }

    @Test
    public void favouriteIsKeptAcrossAStartAndListedInTheFavourites() {
        tap(openHotel(R.id.btnNevicata), R.id.imgSearch);
        // The first hotel's strips map to arrScene indexes 0 to 2, and the second hotel's strip 0
        // is arrScene index 3, as the checks after onCreate show.
        strip(2).findViewById(R.id.imgFav).performClick();
        assertEquals(main.getString(R.string.scene_favadded), ShadowToast.getTextOfLatestToast());
        assertTrue(app().arrScene.get(2).getFavorite());
        tap(openHotel(R.id.btnCometa), R.id.imgSearch);
        strip(0).findViewById(R.id.imgFav).performClick();

        // onCreate runs the application's startup again. The two favourites set before it must
        // still be set afterwards, and the untouched index 1 must stay false.
        app().onCreate();
        assertTrue(app().arrScene.get(2).getFavorite());
        assertTrue(app().arrScene.get(3).getFavorite());
        assertFalse(app().arrScene.get(1).getFavorite());

        main.findViewById(R.id.left_drawer).findViewById(R.id.btnFavorites).performClick();
        // Favourites are listed in arrScene order, index 2 before index 3. Each hotel toggle then
        // hides that hotel's entries: one strip is left, then none.
        assertEquals("[Rainbow]", screen(strip(0).findViewById(R.id.txtTitle)));
        assertEquals("[Waterfall]", screen(strip(1).findViewById(R.id.txtTitle)));
        View favourites = shownFragment(main).getView();
        favourites.findViewById(R.id.toggleCometa).performClick();
        assertEquals(1, strips());
        assertEquals("[Rainbow]", screen(strip(0).findViewById(R.id.txtTitle)));
        favourites.findViewById(R.id.toggleNevicata).performClick();
        assertEquals(0, strips());

        tap(openHotel(R.id.btnNevicata), R.id.imgSearch);
        strip(2).findViewById(R.id.imgFav).performClick();
        assertEquals(main.getString(R.string.scene_favremoved), ShadowToast.getTextOfLatestToast());
        // The removal is checked in storage: the scenes saved under SESSION_TOTEM are parsed with
        // Gson as a Scene array, and entry 2 must be false.
        assertFalse(new Gson().fromJson(new SessionData(app()).getObjectAsString(SysConfig.SESSION_TOTEM), Scene[].class)[2].getFavorite());
        assertEquals("[]", new SessionData(app()).getObjectAsString(SysConfig.SESSION_FAV));
    }

    @Test
    public void favouriteTapOpensIlluminateWhenABeaconIsNear() {
        // Index 2 is marked and saved directly through SessionData, so it is the only favourite.
        // With no installation found, tapping it opens FragmentNoBeacon.
        Scene rainbow = app().arrScene.get(2);
        rainbow.setFavorite(true);
        new SessionData(app()).saveScene(rainbow);
        main.findViewById(R.id.left_drawer).findViewById(R.id.btnFavorites).performClick();
        strip(0).getChildAt(0).performClick();
        assertTrue(shownFragment(main) instanceof FragmentNoBeacon);

        installationFound("1");
        main.findViewById(R.id.left_drawer).findViewById(R.id.btnFavorites).performClick();
        strip(0).getChildAt(0).performClick();
        Fragment illuminate = shownFragment(main);
        assertTrue(illuminate instanceof FragmentIlluminate);
        assertEquals(SysConfig.CONSTANT_NEVICATA_NAME, illuminate.getArguments().getString("hotel"));
        // arrScene index 2 carries scene id 3, and it reaches the illuminate screen as Gson JSON
        // in the sceneObj argument.
        assertEquals(3, new Gson().fromJson(illuminate.getArguments().getString("sceneObj"), Scene.class).getSceneId());
    }

    @Test
    public void applyOpensIlluminateForTheSceneWhenABeaconIsNear() {
        tap(openHotel(R.id.btnCometa), R.id.imgSearch);
        strip(0).findViewById(R.id.imgApply).performClick();
        // Without a found installation, apply opens the no-beacon screen. After installationFound,
        // it opens illuminate titled with strip 1's scene.
        assertTrue(shownFragment(main) instanceof FragmentNoBeacon);

        installationFound("1");
        tap(openHotel(R.id.btnCometa), R.id.imgSearch);
        strip(1).findViewById(R.id.imgApply).performClick();
        Fragment illuminate = shownFragment(main);
        assertTrue(illuminate instanceof FragmentIlluminate);
        assertEquals("[Copacabana]", screen(illuminate.getView().findViewById(R.id.txtSceneTitle)));
    }

    @Test
    public void likeRaisesTheConsolesCountByOneAndASecondLikeReadsItBack() throws Exception {
        String likes = SysConfig.SERVER_URL + SysConfig.FUNCTION_GETLIKE + "&scenario=2&totemId=15";
        // Reads the console's current count for scenario 2 and totem 15 first, so that the test
        // works whatever the stored count was.
        int before = new JsonParser().getJsonObjectByGet(likes).getInt("likeCount");
        tap(openHotel(R.id.btnCometa), R.id.imgSearch);
        // Strip 11 of the second hotel is arrScene index 14, that is 3 + 11.
        strip(11).findViewById(R.id.imgLike).performClick();
        waitFor(() -> ((before + 1) + " Likes").equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 1, new JsonParser().getJsonObjectByGet(likes).getInt("likeCount"));
        assertTrue(app().arrScene.get(14).getLiked());

        ShadowToast.reset();
        // A second like on the same scene must not add to the count: the toast repeats before + 1,
        // and the server still reports before + 1.
        strip(11).findViewById(R.id.imgLike).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals((before + 1) + " Likes", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, new JsonParser().getJsonObjectByGet(likes).getInt("likeCount"));

        // With the console out of reach, the like says so and the scene stays unliked.
        String server = SysConfig.SERVER_URL;
        // The server is pointed at a loopback port, so the like request fails. Strip 10, arrScene
        // index 13, must stay unliked.
        SysConfig.SERVER_URL = "http://127.0.0.1:1/MyLed-Console/queryServlet?com.eb.mobbingProject.DB_QUERY=";
        try {
            ShadowToast.reset();
            strip(10).findViewById(R.id.imgLike).performClick();
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("The LED console cannot be reached", ShadowToast.getTextOfLatestToast());
            assertFalse(app().arrScene.get(13).getLiked());
        } finally {
            SysConfig.SERVER_URL = server;
        }
    }
}
