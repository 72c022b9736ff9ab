/*
 * Walks through the app's start under Robolectric by building each activity from the intent the
 * one before it started, rather than letting the framework launch it, and prints and checks each
 * screen along the way. The first test resolves the launcher, then goes from splash through the
 * four intro pages to the main activity. The second reaches the welcome screen through startMain
 * and follows the bulb. The third leaves the intro with back. Each hand-off is checked the same
 * way: the class of the shadow's next started activity, and that the activity which started it is
 * finishing.
 */
package com.belrorio;

import static com.belrorio.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.belrorio.modules.FragmentNoBeacon;
import com.belrorio.modules.FragmentWelcome;
import com.belrorio.modules.MainActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The app's start, from the manifest's launcher to the welcome screen; it prints each screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherRunsThroughSplashAndIntroToTheWelcomeScreen() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app().getPackageName());
        List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(launcher, 0);
        // The splash must be the first activity that answers the launcher intent, so the
        // manifest's launcher entry is checked before any activity is built.
        assertEquals(ActivitySplash.class.getName(), found.get(0).activityInfo.name);
        startAppWithBluetooth();
        startConsole();

        // Built with the launcher intent, so the splash gets the intent the system would give it;
        // setup takes it through create, start and resume.
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class, launcher).setup().get();
        System.out.println("Splash: " + screen(splash.getWindow().getDecorView()));
        // The intro intent is read only after this idle step, which lets work the splash has
        // posted run.
        idleFor(1);
        Intent toIntro = shadowOf(splash).getNextStartedActivity();
        assertEquals(ActivityIntro.class.getName(), toIntro.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        ActivityIntro intro = Robolectric.buildActivity(ActivityIntro.class, toIntro).setup().get();
        ViewPager pager = (ViewPager) intro.findViewById(R.id.intro_pager);
        assertEquals(4, pager.getAdapter().getCount());
        // Keeps the page found on the latest pass, so after the loop it is the fourth page, which
        // the assertion and the click below use.
        View lastPage = null;
        for (int page = 0; page < 4; page++) {
            // Without smooth scrolling, the jump has finished once idle returns; the child whose
            // left edge equals the pager's scroll offset is then taken as the page on screen.
            pager.setCurrentItem(page, false);
            idle();
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                    lastPage = pager.getChildAt(i);
                }
            }
            System.out.println("Intro page " + (page + 1) + ": " + screen(lastPage));
        }
        assertEquals("<intro03>", screen(lastPage));
        // A click on the last page's background is what leaves the intro in this test.
        lastPage.findViewById(R.id.imgBg).performClick();
        Intent toMain = shadowOf(intro).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertTrue(intro.isFinishing());

        // Built from toMain, so the main activity receives whatever the intro put in its intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        assertTrue(shownFragment(main) instanceof FragmentWelcome);
        String welcome = screen(main.findViewById(R.id.content_frame));
        System.out.println("Welcome: " + welcome);
        assertEquals("<icon_nevicata> <icon_cometa>", welcome);
    }

    @Test
    public void withoutBluetoothLeTheStartReachesTheWelcomeScreenAndTheBulbSaysNoBeacon() {
        // Unlike the first test, startAppWithBluetooth is not called here, and the latest toast
        // must be the no_bluetooth_le text.
        MainActivity main = startMain();
        assertEquals(main.getString(R.string.no_bluetooth_le), ShadowToast.getTextOfLatestToast());
        assertTrue(shownFragment(main) instanceof FragmentWelcome);
        // The nevicata button is pressed before the bulb; the bulb must then show
        // FragmentNoBeacon.
        shownFragment(main).getView().findViewById(R.id.btnNevicata).performClick();
        shownFragment(main).getView().findViewById(R.id.imgBulb).performClick();
        assertTrue(shownFragment(main) instanceof FragmentNoBeacon);
    }

    @Test
    public void backOnTheIntroOpensTheMainScreen() {
        // Built with no intent, so the back path does not rely on anything the splash passed.
        ActivityController<ActivityIntro> intro = Robolectric.buildActivity(ActivityIntro.class).setup();
        // Back must do what the background click does in the first test: start MainActivity and
        // finish the intro.
        intro.get().onBackPressed();
        Intent next = shadowOf(intro.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(intro.get().isFinishing());
    }
}
