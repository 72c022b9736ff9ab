package com.belrorio.beacon;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Runs the banner timers of GlobalState while one of the app's activities is visible, and stops
 * them while none is.
 */
public class MobbingLifecycleHandler implements Application.ActivityLifecycleCallbacks {

	private int visibleActivities = 0;

	@Override
	public void onActivityStarted(Activity activity) {
		if (visibleActivities++ == 0) {
			((GlobalState) activity.getApplication()).startBannerTimer();
		}
	}

	@Override
	public void onActivityStopped(Activity activity) {
		if (--visibleActivities == 0) {
			((GlobalState) activity.getApplication()).stopBannerTimer();
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
