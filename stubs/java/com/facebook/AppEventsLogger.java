/*
 * Stand-in for the Facebook SDK's AppEventsLogger, an analytics service that is not rebuilt here:
 * activating the app records and sends nothing.
 */
package com.facebook;

import android.content.Context;

public class AppEventsLogger {

    public static void activateApp(Context context, String applicationId) {
    }
}
