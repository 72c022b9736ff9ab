/*
 * Tests the news list filled from the console and the social screen's camera and sharing. Setup
 * starts the app, and each test calls startMain only after installing the apps it needs. open()
 * clicks a drawer item and returns the fragment shown afterwards. The camera result is fed back
 * through the activity's shadow, and the shown bitmap and the share intents are then checked.
 */
package com.belrorio;

import static com.belrorio.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.belrorio.modules.*;
import com.belrorio.util.SysConfig;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

/** The console's news, and the social screen's camera and sharing. */
@RunWith(RobolectricTestRunner.class)
public class NewsAndSocialTest {

    /**
     * Stays null until the test calls startMain; open() reads it.
     */
    MainActivity main;

    @Before
    public void start() {
        startAppWithBluetooth();
    }

    private Fragment open(int menuId) {
        main.findViewById(R.id.left_drawer).findViewById(menuId).performClick();
        return shownFragment(main);
    }

    @Test
    public void newsFromTheConsoleAreListedAndOpened() {
        main = startMain();
        ListView list = (ListView) open(R.id.btnNews).getView().findViewById(R.id.lstList);
        // News arrive asynchronously from the console, so the test waits for all 3 rows. Row 1's
        // photo loads later still.
        waitFor(() -> list.getAdapter().getCount() == 3);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("[05/12/2014] [Twelve scenes at Cometa]", screen(row));
        waitFor(() -> ((ImageView) row.findViewById(R.id.imgPhoto)).getDrawable() != null);

        // Position 0 opens the entry dated 12/12/2014, newer than row 1's 05/12/2014.
        list.performItemClick(null, 0, 0);
        Fragment details = shownFragment(main);
        assertTrue(details instanceof FragmentNewsDetails);
        assertEquals("[12/12/2014] [Ice Walkway I opens at #Nevicata14] "
                + "[Walk through a path of frozen light in the lobby, every evening from 6 pm.]", screen(details.getView()));
    }

    @Test
    public void cameraPhotoIsShownUprightAndSharedToTheInstalledApps() throws Exception {
        installApp("camera.CaptureActivity", new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE));
        installApp("com.twitter.ComposerActivity", new IntentFilter(Intent.ACTION_SEND, "image/*"));
        installApp("com.twitter.DirectMessageActivity", new IntentFilter(Intent.ACTION_SEND, "image/*"));
        main = startMain();
        Fragment social = open(R.id.btnSocial);
        // Opening the social screen creates the camera directory and starts the capture app for a
        // result. The photo's output URI lies in that directory.
        assertTrue(new File(SysConfig.APPLICATION_CAMERA_DIRECTORY).isDirectory());
        Intent capture = shadowOf(main).getNextStartedActivityForResult().intent;
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(new File(SysConfig.APPLICATION_CAMERA_DIRECTORY).getPath(), new File(photo.getPath()).getParent());

        // The camera app takes a 40x20 photo of a device held upright: EXIF orientation 6.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "jpg", new File(photo.getPath()));
        // Bitmap decoding here takes its size from these hints, so the photo decodes as 40 by 20.
        ShadowBitmapFactory.provideWidthAndHeightHints(photo, 40, 20);
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
        // EXIF orientation 6 calls for a quarter turn, so the shown bitmap must have swapped
        // sides: 20 wide and 40 high.
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, new Intent());
        Bitmap shown = ((BitmapDrawable) ((ImageView) social.getView().findViewById(R.id.imgPic)).getDrawable()).getBitmap();
        assertEquals(20, shown.getWidth());
        assertEquals(40, shown.getHeight());

        social.getView().findViewById(R.id.imgFB).performClick();
        // No app is installed for imgFB's share, so nothing starts. Of the two activities that
        // accept image shares, imgTwitter starts the composer, with the photo's URI as its stream.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        social.getView().findViewById(R.id.imgTwitter).performClick();
        Intent shared = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("com.twitter.ComposerActivity", shared.getComponent().getClassName());
        assertEquals(photo, shared.getParcelableExtra(Intent.EXTRA_STREAM));
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }
}
