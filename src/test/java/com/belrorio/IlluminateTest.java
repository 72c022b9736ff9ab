/*
 * Tests FragmentIlluminate against the live console. bulb() reaches the screen from a hotel home's
 * bulb button, and firstScene() reaches it through the first apply button of the scene list.
 * time() and seconds() read and parse the wait shown in txtTime, and figure() reads the alpha of
 * the queue figures. Each test first reports a found installation through installationFound, with
 * a random id whenever it needs an island whose queue starts empty.
 */
package com.belrorio;

import static com.belrorio.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrorio.modules.*;
import com.belrorio.util.SysConfig;

import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The illuminate screen: the island's queue from the console, and playing a scene on it. */
@RunWith(RobolectricTestRunner.class)
public class IlluminateTest {

    /**
     * Set by start() before every test; each helper reads it.
     */
    MainActivity main;

    @Before
    public void start() {
        startAppWithBluetooth();
        main = startMain();
    }

    private View bulb() {
        main.findViewById(R.id.left_drawer).findViewById(R.id.btnNevicata).performClick();
        shownFragment(main).getView().findViewById(R.id.imgBulb).performClick();
        Fragment illuminate = shownFragment(main);
        // The helper fails a test unless illuminate opens, so it cannot serve a test that expects
        // the no-beacon screen.
        assertTrue(illuminate instanceof FragmentIlluminate);
        return illuminate.getView();
    }

    /** Plays the first #Nevicata14 scene from its strip: the illuminate screen for that scene. */
    private View firstScene() {
        main.findViewById(R.id.left_drawer).findViewById(R.id.btnNevicata).performClick();
        shownFragment(main).getView().findViewById(R.id.imgSearch).performClick();
        ((ViewGroup) shownFragment(main).getView().findViewById(R.id.mainContainer)).getChildAt(0)
                .findViewById(R.id.imgApply).performClick();
        return shownFragment(main).getView();
    }

    private static String time(View illuminate) {
        return ((TextView) illuminate.findViewById(R.id.txtTime)).getText().toString();
    }

    /** Seconds of a time such as "1 min 30 sec". */
    private static int seconds(String time) {
        // Tokens come in number and unit pairs: "1 min 30 sec" gives 1 × 60 + 30 × 1 = 90. Any
        // unit other than "hours" or "min" counts as seconds. Text such as "Good to go!" or an
        // empty string makes parseInt throw, so callers pass only counted times.
        String[] parts = time.split(" ");
        int seconds = 0;
        for (int i = 0; i < parts.length; i += 2) {
            seconds += Integer.parseInt(parts[i]) * (parts[i + 1].equals("hours") ? 3600 : parts[i + 1].equals("min") ? 60 : 1);
        }
        return seconds;
    }

    private static int figure(View illuminate, int id) {
        // The assertions treat 255 as a figure taken by a queued scene and 125 as a dimmed, free
        // one.
        return ((ImageView) illuminate.findViewById(id)).getImageAlpha();
    }

    @Test
    public void playingScenesQueuesThemAndTheWaitCountsDown() {
        // An island of its own for this run, so that its queue starts empty.
        installationFound(String.valueOf(1000 + new Random().nextInt(1000000)));
        View waiting = bulb();
        waitFor(() -> time(waiting).equals("0 sec"));
        // On an empty queue the wait is 0 sec, the first figure is dimmed, and illuminate is
        // hidden because no scene was chosen.
        assertEquals(125, figure(waiting, R.id.imgHuman1));
        assertEquals(View.GONE, waiting.findViewById(R.id.imgIlluminate).getVisibility());

        View scene = firstScene();
        assertEquals("[Ice Walkway I]", screen(scene.findViewById(R.id.txtSceneTitle)));
        waitFor(() -> time(scene).equals("0 sec"));
        // The first play on the empty queue starts at once. One second later, the time line reads
        // "Good to go!".
        scene.findViewById(R.id.imgIlluminate).performClick();
        waitFor(() -> "Your Led Experience is starting in 0 sec".equals(ShadowToast.getTextOfLatestToast()));
        idleFor(1);
        assertEquals("Good to go!", time(scene));

        // A second play queues behind the first, 90 seconds long, and disables the button. After
        // 10 idle seconds about 80 remain, with 2 seconds of slack.
        scene.findViewById(R.id.imgIlluminate).performClick();
        waitFor(() -> "Your Led Experience is starting in 1 min 30 sec".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(scene.findViewById(R.id.imgIlluminate).isEnabled());
        idleFor(10);
        assertTrue(time(scene), Math.abs(seconds(time(scene)) - 80) <= 2);

        View longer = bulb();
        waitFor(() -> !time(longer).isEmpty());
        int wait = seconds(time(longer));
        // Two 90-second scenes are queued, so the island's wait is just under 180 once the first
        // seconds have passed. Two figures are then full and the fourth is dimmed.
        assertTrue(time(longer), wait > 170 && wait <= 180);
        assertEquals(255, figure(longer, R.id.imgHuman1));
        assertEquals(255, figure(longer, R.id.imgHuman2));
        assertEquals(125, figure(longer, R.id.imgHuman4));
        idleFor(20);
        assertTrue(time(longer), Math.abs(seconds(time(longer)) - (wait - 20)) <= 2);
    }

    @Test
    public void aBeaconWithoutItsIdsShowsTheErrorAndTheButtonsLeadToScenesAndFavourites() {
        // An empty installation id stands for a beacon without its ids. The screen shows the error
        // toast but keeps the hotel's title.
        installationFound("");
        View illuminate = bulb();
        assertEquals(main.getString(R.string.illuminate_error), ShadowToast.getTextOfLatestToast());
        assertEquals("[" + main.getString(R.string.illuminate_title_nevicata) + "]", screen(illuminate.findViewById(R.id.txtTitle)));

        illuminate.findViewById(R.id.btnSelectScene).performClick();
        Fragment scenes = shownFragment(main);
        assertTrue(scenes instanceof FragmentSceneList);
        assertEquals(SysConfig.CONSTANT_NEVICATA_NAME, scenes.getArguments().getString("hotel"));
        bulb().findViewById(R.id.btnFav).performClick();
        assertTrue(shownFragment(main) instanceof FragmentFav);

        View scene = firstScene();
        // The toast is cleared so that the check below sees only the toast from this click.
        ShadowToast.reset();
        scene.findViewById(R.id.imgIlluminate).performClick();
        assertEquals(main.getString(R.string.illuminate_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playingWithTheConsoleOutOfReachSaysSo() {
        installationFound(String.valueOf(1000 + new Random().nextInt(1000000)));
        View scene = firstScene();
        waitFor(() -> time(scene).equals("0 sec"));
        String server = SysConfig.SERVER_URL;
        // After a failed request the illuminate button must stay enabled, unlike after the queued
        // play above, where it was disabled.
        SysConfig.SERVER_URL = "http://127.0.0.1:1/MyLed-Console/queryServlet?com.eb.mobbingProject.DB_QUERY=";
        try {
            scene.findViewById(R.id.imgIlluminate).performClick();
            waitFor(() -> "The LED console cannot be reached".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(scene.findViewById(R.id.imgIlluminate).isEnabled());
        } finally {
            SysConfig.SERVER_URL = server;
        }
    }

    @Test
    public void offlineTheIlluminateScreenShowsTheNoNetworkDialog() {
        installationFound("1");
        // Without an active network, opening illuminate must show the no-network dialog.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        bulb();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.no_network_dialog_title), shadowOf(dialog).getTitle());
    }
}
