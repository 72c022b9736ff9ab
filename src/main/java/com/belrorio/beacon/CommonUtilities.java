/*
 * Reads and writes two JSON caches in the app's private file storage and turns them into beacon
 * activity and notification register arrays. It also measures how long ago a register date lies,
 * in minutes or in calendar days. The cache readers turn a missing, unreadable or unparsable file
 * into null, while the savers pass write errors on to the caller. The broadcast helpers send
 * intents with the three action strings, which BeaconTest counts by action; the banner ones carry
 * no extras.
 */
package com.belrorio.beacon;

import android.content.Context;
import android.content.Intent;

import com.estimote.sdk.Beacon;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

/**
 * Beacon caches kept as files in the app's own storage, time differences for the notification
 * register, and the broadcasts that the beacon and banner parts send.
 */
public final class CommonUtilities {

	public static final String DISPLAY_MESSAGE_ACTION = "com.eb.mobbingProject.MyLed.DISPLAY_MESSAGE";
	public static final String BANNER_SHOW_ACTION = "com.eb.mobbingProject.MyLed.BANNER_SHOW";
	public static final String BANNER_HIDE_ACTION = "com.eb.mobbingProject.MyLed.BANNER_HIDE";

	/**
	 * These are private file names; each save replaces the whole file, so each cache holds only
	 * the content saved last.
	 */
	private static final String BEACON_ACTIVITY_CACHE = "beaconActivities.json";
	private static final String BEACON_NOTIF_REGISTER_CACHE = "beaconNotifRegister.json";

	private CommonUtilities() {
	}

	/**
	 * The console's BEACON_ACTIVITIES reply saved last, or null when none was saved or it does not
	 * parse.
	 */
	public static BeaconActivity[] getBeaconActivityFromCache(Context context) {
		try {
			String json = readCache(context, BEACON_ACTIVITY_CACHE);
			// A missing file comes back from readCache as null and skips parsing; any other read
			// or parse error is caught below, so the caller sees null either way.
			return json == null ? null : BeaconActivity.getArrayFromJson(json);
		} catch (IOException e) {
			return null;
		} catch (JSONException e) {
			return null;
		}
	}

	public static void saveBeaconActivityToCache(Context context, String json) throws IOException {
		writeCache(context, BEACON_ACTIVITY_CACHE, json);
	}

	public static BeaconNotificationRegister[] getBeaconNotifRegisterFromCache(Context context) {
		try {
			String json = readCache(context, BEACON_NOTIF_REGISTER_CACHE);
			return json == null ? null : BeaconNotificationRegister.getArrayFromJson(json);
		} catch (IOException e) {
			return null;
		} catch (JSONException e) {
			return null;
		}
	}

	public static void saveBeaconNotifRegisterToCache(Context context, BeaconNotificationRegister[] register)
			throws IOException {
		// BeaconNotificationRegister turns the array into JSON itself, the counterpart of the
		// getArrayFromJson call used when reading.
		writeCache(context, BEACON_NOTIF_REGISTER_CACHE, BeaconNotificationRegister.convertToJson(register));
	}

	/** Whole minutes from date to now. */
	public static int minutesOfDiffToNow(Date date) {
		// The division truncates toward zero, so a date 9 minutes 59 seconds ago gives 9, and a
		// future date gives a negative count.
		return (int) TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis() - date.getTime());
	}

	/** Calendar days from date to today: 0 for earlier today, 1 for yesterday. */
	public static long daysOfDiffToNow(Date date) {
		// Both ends move to local midnight first, so 23:59 yesterday against 00:01 today gives 1,
		// not 0; rounding rather than truncating keeps a 23- or 25-hour day at a clock change
		// counting as one.
		return Math.round((startOfDay(new Date()) - startOfDay(date)) / (double) TimeUnit.DAYS.toMillis(1));
	}

	public static void broadcastBannerShow(Context context) {
		context.sendBroadcast(new Intent(BANNER_SHOW_ACTION));
	}

	public static void broadcastBannerHide(Context context) {
		context.sendBroadcast(new Intent(BANNER_HIDE_ACTION));
	}

	/** Broadcasts the beacon under key. */
	public static void broadcastMessage(Context context, String key, Beacon beacon) {
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra(key, beacon);
		context.sendBroadcast(intent);
	}

	private static long startOfDay(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	private static String readCache(Context context, String name) throws IOException {
		InputStream in;
		try {
			in = context.openFileInput(name);
		} catch (FileNotFoundException e) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	private static void writeCache(Context context, String name, String content) throws IOException {
		OutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE);
		try {
			out.write(content.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}
}
