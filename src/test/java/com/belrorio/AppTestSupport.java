/*
 * Gives the Robolectric tests one place to prepare the device and read results. Device setup turns
 * Bluetooth LE on, reruns the application's onCreate, registers fake apps for intents, and feeds
 * built iBeacon scan results straight into the scan callbacks the app registered. Tests that need
 * the network first launch LedConsole.java as a separate Java process on CONSOLE_PORT and wait
 * until it accepts connections. Results are read by running the main looper, optionally until a
 * condition holds, and by flattening the visible view tree into a string of texts and image names.
 */
package com.belrorio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrorio.beacon.BeaconActivity;
import com.belrorio.beacon.GlobalState;
import com.belrorio.modules.MainActivity;

import java.io.File;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** What the tests share: the device's part, the LED console, and reading the screen. */
public final class AppTestSupport {

    public static final String BEACON_UUID = "72EADA2F-A865-4839-94EA-03FD72E3F895";
    /**
     * The port can be overridden with -Dconsole.port; the console process is started with the same
     * number, so both sides agree.
     */
    static final int CONSOLE_PORT = Integer.getInteger("console.port", 18081);

    private AppTestSupport() {
    }

    public static GlobalState app() {
        return (GlobalState) RuntimeEnvironment.getApplication();
    }

    /** The device gains Bluetooth LE, switched on, and the app starts again. */
    public static GlobalState startAppWithBluetooth() {
        // The feature and the adapter state are set before onCreate, which checks them;
        // ApplicationTest shows the toasts that appear when they are missing.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(adapter()).setEnabled(true);
        GlobalState app = app();
        // BEACON is set true before onCreate; ApplicationTest shows it false after a start without
        // Bluetooth LE.
        app.BEACON = true;
        app.onCreate();
        return app;
    }

    public static BluetoothAdapter adapter() {
        return ((BluetoothManager) app().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /** An app of the device whose activity of that name handles the filter. */
    public static void installApp(String activityName, IntentFilter filter) {
        ComponentName component = new ComponentName("app." + activityName, activityName);
        // Implicit intents resolve only to activities whose filter has the default category, so
        // without it the fake app would not be found.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    public static MainActivity startMain() {
        // The console is started before the activity, so requests made during its setup reach a
        // listening port.
        startConsole();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    public static Fragment shownFragment(MainActivity main) {
        idle();
        return main.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Runs the main looper until the condition holds, while background tasks answer. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        // Each round runs the posted main-looper work, then sleeps 20 ms so background threads can
        // answer; after 15 s the assert fails with "timed out".
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** An installation's beacon is near: experience 1, on that island. */
    public static void installationFound(String islandId) {
        BeaconActivity island = new BeaconActivity();
        island.setUrlSound("1");
        island.setUrlVideo(islandId);
        app().foundBeaconActivies.add(island);
    }

    /** An iBeacon advertisement reaches the app's Bluetooth LE scan. */
    public static void advertise(int major, int minor, int measuredPower, int rssi) {
        UUID uuid = UUID.fromString(BEACON_UUID);
        ByteBuffer ad = ByteBuffer.allocate(30);
        // The 30 bytes are 9 fixed header bytes, the 16-byte UUID, 2 bytes each for major and
        // minor, and 1 for measured power.
        ad.put(new byte[] {2, 1, 6, 26, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15});
        ad.putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits());
        ad.putShort((short) major).putShort((short) minor).put((byte) measuredPower);
        // parseFromBytes is a hidden platform method, so it is reached through reflection.
        ScanRecord record = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                ClassParameter.from(byte[].class, ad.array()));
        ScanResult result = new ScanResult(adapter().getRemoteDevice("00:11:22:33:44:55"), record, rssi, 0);
        // The result goes synchronously to every callback the app registered with the shadow
        // scanner; with none registered, nothing happens.
        for (ScanCallback callback : shadowOf(adapter().getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    /** Starts the LED console stand-in on this machine, unless it answers already. */
    public static synchronized void startConsole() {
        // Together with synchronized, this check keeps two callers from launching two processes.
        if (consoleAnswers()) {
            return;
        }
        try {
            Process console = new ProcessBuilder(
                    new File(System.getProperty("java.home"), "bin/java").getPath(),
                    "stubs/console/LedConsole.java", String.valueOf(CONSOLE_PORT), "stubs/console")
                    .inheritIO().start();
            // The shutdown hook ends the console process when the test JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(console::destroy));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        long end = System.currentTimeMillis() + 30000;
        // Polls every 100 ms, for up to 30 s, until the port accepts a connection.
        while (!consoleAnswers() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("LED console did not start", consoleAnswers());
    }

    private static boolean consoleAnswers() {
        // A completed TCP connect counts as answering; the socket is closed at once.
        try (Socket socket = new Socket("127.0.0.1", CONSOLE_PORT)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The shown texts and the names of the shown images below root, in layout order. */
    public static String screen(View root) {
        StringBuilder sb = new StringBuilder();
        describe(root, sb);
        return sb.toString().trim();
    }

    private static void describe(View view, StringBuilder sb) {
        // A view that is not visible hides its whole subtree, so nothing below it is described.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews and appear as [label]; empty texts are skipped, and images without
        // a resource id, such as ones set from a bitmap, are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append('[').append(((TextView) view).getText()).append("] ");
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            int res = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            if (res > 0) {
                sb.append('<').append(view.getResources().getResourceEntryName(res)).append("> ");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
