/*
 * Application-wide state for a beacon-driven Android app. At startup it builds the scene list from
 * resource arrays, merged with a JSON copy kept in SessionData. When Bluetooth Low Energy is
 * present and on, it wires Estimote monitoring and ranging listeners to the cached list of
 * BeaconActivity rules. Ranging compares each seen beacon's proximity with the last one recorded
 * for it and fires a rate-limited notification on matching transitions, while monitoring keeps
 * foundBeaconActivies in step with regions entered and left. DownloadBeaconQueryResult refreshes
 * the rules from the server, and a chain of CountDownTimers alternates banner show and hide
 * broadcasts.
 */
package com.belrorio.beacon;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.estimote.sdk.Beacon;
import com.estimote.sdk.BeaconManager;
import com.estimote.sdk.Region;
import com.estimote.sdk.Utils;
import com.google.gson.Gson;
import com.belrorio.R;
import com.belrorio.beans.Scene;
import com.belrorio.util.SessionData;
import com.belrorio.util.SysConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class GlobalState extends Application {
	
	/**
	 * Master switch for beacon handling; onCreate reads it before any beacon setup and sets it to
	 * false when the device has no Bluetooth Low Energy.
	 */
	public Boolean BEACON = true;

    private BeaconManager beaconManager;
    /**
     * Rules loaded from the cache or the server; each names a region, UUID, major, minor,
     * direction, distance and action type. The array is replaced as a whole by setBeaconActivities
     * and the download task.
     */
    public BeaconActivity[] beaconActivities;
    /**
     * LED-experience activities whose region is currently entered; filled by onEnteredRegion and
     * emptied by onExitedRegion. Entering a region twice without leaving adds the same activity
     * twice.
     */
    public List<BeaconActivity> foundBeaconActivies;
    /**
     * One entry per beacon seen while ranging, keyed by UUID, major and minor as strings, holding
     * the proximity from the previous ranging callback so transitions can be detected.
     */
    private List<BeaconProximityState> beaconLastProximityStates = null;
    private BannerConfiguration bannerCnfg;
    /**
     * Single timer driving the banner cycle; each stage's onFinish replaces it with the next
     * stage's timer.
     */
    private CountDownTimer bannerTimer;
    /**
     * Show broadcasts still to send in the current visible phase before the banner is hidden.
     */
    private int loopCount;
    /**
     * Shows per cycle; setBannerCnfg caps it at the number of banner URLs.
     */
    private int maxLoopCount;
    private boolean isBannerVisible = false;
    private static final int REQUEST_ENABLE_BT = 4475;
	
	public void bootstrap() {
		setupScene();
	}
	
	public ArrayList<Scene> arrScene;
	
	SessionData session;
	
	
	String[] arrNevicataTitle;
	String[] arrNevicataSubTitle;
	TypedArray arrNevicataBG;
	TypedArray arrNevicataLogo;
	int[] arrNevicataSceneId;
	String[] arrNevicataId;
	String[] arrCometaTitle;
	String[] arrCometaSubTitle;
	TypedArray arrCometaBG;
	int[] arrCometaSceneId;
	TypedArray arrCometaLogo;
	String[] arrCometaId;
	
	
	
	/**
	 * Fills arrScene with Nevicata scenes first and Cometa scenes after, then saves the list as
	 * JSON under SESSION_TOTEM. When a saved list exists, each scene keeps its stored fields but
	 * takes title, subtitle and images from the current resources, so resource changes reach
	 * installs that already have saved state. The arrays of each group must have equal lengths,
	 * since one index walks all of them.
	 */
	public void setupScene(){
		arrScene = new ArrayList<Scene>();
		session = new SessionData(getApplicationContext());
		
		arrNevicataTitle = this.getResources().getStringArray(R.array.nevicata_arrSceneTitle);
		arrNevicataSubTitle = this.getResources().getStringArray(R.array.nevicata_arrSceneSubTitle);
		arrNevicataBG = this.getResources().obtainTypedArray(R.array.nevicata_arrSceneBG);
		arrNevicataLogo = this.getResources().obtainTypedArray(R.array.nevicata_arrSceneLogo);
		arrNevicataSceneId = this.getResources().getIntArray(R.array.nevicata_arrSceneId);
		
		arrCometaTitle = this.getResources().getStringArray(R.array.cometa_arrSceneTitle);
		arrCometaSubTitle = this.getResources().getStringArray(R.array.cometa_arrSceneSubTitle);
		arrCometaBG = this.getResources().obtainTypedArray(R.array.cometa_arrSceneBG);
		arrCometaSceneId = this.getResources().getIntArray(R.array.cometa_arrSceneId);
		arrCometaLogo = this.getResources().obtainTypedArray(R.array.cometa_arrSceneLogo);
				
		
		// No saved list: either a first run or the saved one was discarded in the catch below.
		if(session.getObjectAsString(SysConfig.SESSION_TOTEM)==null){
			for (int i = 0; i < arrNevicataTitle.length; i++) {
				// The title is passed twice, and the numeric field and both flags start at 0 and
				// false; these are the defaults a fresh install saves.
				Scene objScene = new Scene(
						arrNevicataSceneId[i], 
						SysConfig.CONSTANT_NEVICATA_ID,
						0,
						arrNevicataTitle[i], 
						arrNevicataTitle[i], 
						arrNevicataSubTitle[i], 
						SysConfig.CONSTANT_NEVICATA_NAME,
						arrNevicataBG.getResourceId(i,-1), 
						false, 
						false, 
						arrNevicataLogo.getResourceId(i,-1));
				arrScene.add(objScene);
			}
			
			
			for (int i = 0; i < arrCometaTitle.length; i++) {
				Scene objScene = new Scene(
						arrCometaSceneId[i], 
						SysConfig.CONSTANT_COMETA_ID,
						0,
						arrCometaTitle[i], 
						arrCometaTitle[i], 
						arrCometaSubTitle[i], 
						SysConfig.CONSTANT_COMETA_NAME,
						arrCometaBG.getResourceId(i,-1), 
						false,  
						false, 
						arrCometaLogo.getResourceId(i,-1));
				arrScene.add(objScene);
			}
			
		}else{
			JSONArray arrJSONScene;
			try {
				arrJSONScene = new JSONArray(session.getObjectAsString(SysConfig.SESSION_TOTEM));
				
				
				// The first entries of the saved array are read as the Nevicata scenes, in
				// resource order.
				for (int i = 0; i < arrNevicataSceneId.length; i++) {
					Scene objScene = new Gson().fromJson(arrJSONScene.get(i).toString(), Scene.class);
					objScene.setTitle(arrNevicataTitle[i]);
					objScene.setSubtitle(arrNevicataSubTitle[i]);
					objScene.setImgBG(arrNevicataBG.getResourceId(i,-1));
					objScene.setImgLogo(arrNevicataLogo.getResourceId(i,-1));
					arrScene.add(objScene);
				}
				
				// Cometa scenes are read at saved positions id-1 for ids from the first to the
				// last Cometa id, and the resource index is the position minus the Nevicata count.
				// Example: 4 Nevicata scenes and Cometa ids 5 to 7 give i = 4, 5, 6 and resource
				// indexes 0, 1, 2. This lines up only when Cometa ids are consecutive and start
				// right after the Nevicata count.
				for (int i = arrCometaSceneId[0]-1; i < arrCometaSceneId[arrCometaSceneId.length-1]; i++) {
					Scene objScene = new Gson().fromJson(arrJSONScene.get(i).toString(), Scene.class);
					objScene.setTitle(arrCometaTitle[i-arrNevicataTitle.length]);
					// Cometa scenes also take their name from the title; Nevicata scenes keep
					// their stored name.
					objScene.setName(arrCometaTitle[i-arrNevicataTitle.length]);
					objScene.setSubtitle(arrCometaSubTitle[i-arrNevicataTitle.length]);
					objScene.setImgBG(arrCometaBG.getResourceId(i-arrNevicataBG.length(),-1));
					objScene.setImgLogo(arrCometaLogo.getResourceId(i-arrNevicataBG.length(),-1));
					arrScene.add(objScene);
				}
								
				
			} catch (JSONException e) {
				e.printStackTrace();
				// The stored list is unreadable or shorter than the resource arrays: it is dropped,
				// and the scenes are built again from the resource arrays as on a first run.
				session.removeObject(SysConfig.SESSION_TOTEM);
				setupScene();
				return;
			}
		}
		// TypedArrays from obtainTypedArray must be recycled after use, and they are only read
		// inside the loops above.
		arrNevicataBG.recycle();
		arrNevicataLogo.recycle();
		arrCometaBG.recycle();
		arrCometaLogo.recycle();
		
		// Saves the merged list, so the next start takes the saved-list branch.
		session.setObjectAsString(SysConfig.SESSION_TOTEM, new Gson().toJson(arrScene));
	}

    @Override
    public void onCreate() {
        super.onCreate();
        // Scenes are built before any beacon work, so they exist even when beacon setup is skipped
        // or stops early.
        bootstrap();

        registerActivityLifecycleCallbacks(new MobbingLifecycleHandler());
        
        if(BEACON){
        	// With no cached rules the array is made empty, so the listener loops run zero times
        	// instead of failing on null.
        	beaconActivities = CommonUtilities.getBeaconActivityFromCache(getApplicationContext());
            if (beaconActivities == null) {
                beaconActivities = new BeaconActivity[0];
            }
            foundBeaconActivies = new ArrayList<BeaconActivity>();
            beaconLastProximityStates = new ArrayList<BeaconProximityState>();
            beaconManager = new BeaconManager(this);

            // check if device supports Bluetooth Low Energy
            if (!getBeaconManager().hasBluetooth()) {
                Toast.makeText(this, getResources().getString(R.string.no_bluetooth_le), Toast.LENGTH_LONG)
                        .show();
                // Without BLE the rules are cleared and BEACON turned off, and no listener,
                // monitoring or ranging is set up.
                setBeaconActivities(null);
                BEACON = false;
            } else {
            	// check if Bluetooth is enabled
                if (!getBeaconManager().isBluetoothEnabled()) {
                	// With Bluetooth off only a toast is shown; no listener, monitoring or ranging
                	// is started in this branch.
                	Toast.makeText(this, getResources().getString(R.string.bluetooth_not_enabled), Toast.LENGTH_LONG)
                    .show();
                } else {
                    // Both background scan arguments are two seconds, converted to 2000 ms.
                    beaconManager.setBackgroundScanPeriod(TimeUnit.SECONDS.toMillis(2), TimeUnit.SECONDS.toMillis(2));
                    // Listeners are registered before monitoring and ranging start, so callbacks
                    // from those scans reach them.
                    setupMonitoringBeacon();
                    setupRangingBeacon();

                    if (beaconActivities != null) {
                        // Monitoring starts inside the connect callback once the scan service is
                        // ready; ranging is started here for the region covering all beacons.
                        startMonitoringForRegion();
                        try {
                            beaconManager.startRanging(SysConfig.ALL_BEACONS_REGION);
                        } catch (RemoteException e) {
                            Log.d("GlobalState", "Error while start ranging beacon");
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * Stores the configuration and caps maxLoopCount at the number of banner URLs; for example, a
     * limit of 5 with 3 URLs gives 3. The first hidden phase of timeToShow seconds starts only
     * when no timer exists. With a timer already running, the new settings take effect when that
     * timer's onFinish builds the next one.
     */
    public void setBannerCnfg(BannerConfiguration bnnrCfg) {
        this.bannerCnfg = bnnrCfg;
        this.maxLoopCount = SysConfig.MAX_LOOP_COUNT;

        if (bnnrCfg != null) {
            //semaforo che limita le uscite del breakingNews quando l'array è troppo piccolo
            if (maxLoopCount > bannerCnfg.getBannerUrlArray().length) {
                maxLoopCount = bannerCnfg.getBannerUrlArray().length;
            }

            if (bannerTimer == null) {
                long startTime = bannerCnfg.getTimeToShow() * 1000L;
                bannerTimer = getCountDown(startTime);
                bannerTimer.start();
            }
        }
    }

    public BannerConfiguration getBannerConfig() {
        return bannerCnfg;
    }

    public void setMaxLoopCount(int maxLc) {
        maxLoopCount = maxLc;
    }

    public int getMaxLoopCount() {
        return maxLoopCount;
    }

    private void setLoopCount(int lc) {
        loopCount = lc;
    }

    private int getLoopCount() {
        return loopCount;
    }

    private void setBannerVisible(boolean visible) {
        isBannerVisible = visible;
    }

    public boolean isBnrVisible() {
        return isBannerVisible;
    }

    /**
     * Cancels any running timer and starts the hidden-phase timer of timeToShow seconds. It
     * returns false and starts nothing when no configuration is set, which ends the cycle.
     */
    public boolean startBannerTimer() {
        if (bannerTimer != null) bannerTimer.cancel();
        boolean toReturn = false;

        if (bannerCnfg != null) {
            bannerTimer = getCountDown(bannerCnfg.getTimeToShow() * 1000L);
            bannerTimer.start();
            toReturn = true;
        }
        return toReturn;
    }

    /**
     * Same as startBannerTimer, but for the visible phase, which lasts timeToLive seconds.
     */
    public boolean startShowBannerTimer() {
        if (bannerTimer != null) bannerTimer.cancel();
        boolean toReturn = false;

        if (bannerCnfg != null) {
            bannerTimer = getCountDown(bannerCnfg.getTimeToLive() * 1000L);
            bannerTimer.start();
            toReturn = true;
        }
        return toReturn;
    }

    /**
     * Cancels and clears the timer, which lets a later setBannerCnfg start a new cycle; visibility
     * and loop count are left as they are.
     */
    public boolean stopBannerTimer() {
        boolean toReturn = false;

        if (bannerTimer != null) {
            bannerTimer.cancel();
            bannerTimer = null;
            toReturn = true;
        }
        return toReturn;
    }

    /**
     * Builds, but does not start, a timer whose only work is in onFinish; the one-second tick
     * interval has no effect.
     */
    public CountDownTimer getCountDown(long startTime) {
        return new CountDownTimer(startTime, 1000) {
            public void onTick(long millisUntilFinished) { /*unused*/ }

            public void onFinish() {
                bannerTimer.cancel();

                //se è spento alzo il Banner e partono i secondi di visualizzazione
                if (!isBnrVisible()) {
                    // Starts a visible phase with max-1 further shows. With maxLoopCount 3: show
                    // (loop 2), after timeToLive show again (1), again (0), then hide and wait
                    // timeToShow, which gives three show broadcasts per cycle.
                    setLoopCount(getMaxLoopCount() - 1);
                    CommonUtilities.broadcastBannerShow(getApplicationContext());
                    setBannerVisible(true);
                    //uso l'altro timer
                    startShowBannerTimer();

                } else {//se è già alzato lo spengo (se non ha ancora fatto tutti i cicli)

                    if (getLoopCount() > 0) {
                        setLoopCount(getLoopCount() - 1);
                        CommonUtilities.broadcastBannerShow(getApplicationContext());
                        setBannerVisible(true);
                        //uso l'altro timer
                        startShowBannerTimer();
                    } else {
                        // Last show done: hide and go back to the timeToShow wait, after which the
                        // cycle starts over.
                        CommonUtilities.broadcastBannerHide(getApplicationContext());
                        setBannerVisible(false);
                        //uso il timer lungo
                        startBannerTimer();
                    }
                }
            }
        };
    }

    private void setupMonitoringBeacon() {
        // Enter and exit handling concerns only LED-experience activities, matched by comparing
        // the region identifier with each activity's region name.
        beaconManager.setMonitoringListener(new BeaconManager.MonitoringListener() {

            @Override
            public void onEnteredRegion(Region region, List<Beacon> beacons) {
                if (beaconActivities != null && beaconActivities.length > 0) {
                    for (BeaconActivity bcnAct : beaconActivities) {
                        String regionName = bcnAct.getRegionName();
                        int direction = bcnAct.getDirection_pk();
                        // Only activities with the enter direction are collected on entry.
                        if (regionName.equals(region.getIdentifier()) && direction == BeaconActivity.DIRECTION_ENTER) {
                            if (bcnAct.getActionType_pk() == BeaconActivity.ACTION_TYPE_MY_LED_EXPERIENCE) {
                                foundBeaconActivies.add(bcnAct);
                            }
                        }
                    }
                }
            }

            @Override
            public void onExitedRegion(Region region) {
                if (beaconActivities != null && beaconActivities.length > 0) {
                    for (BeaconActivity bcnAct : beaconActivities) {
                        String regionName = bcnAct.getRegionName();
                        // On exit, every LED-experience activity of that region is removed
                        // whatever its direction; List.remove drops one equal element per call.
                        if (regionName.equals(region.getIdentifier()) && bcnAct.getActionType_pk() == BeaconActivity.ACTION_TYPE_MY_LED_EXPERIENCE) {
                            foundBeaconActivies.remove(bcnAct);
                        }
                    }
                }
            }
        });
    }

    //Setup ranging beacon
    private void setupRangingBeacon() {
        // ranging
        beaconManager.setRangingListener(new BeaconManager.RangingListener() {
            @Override
            public void onBeaconsDiscovered(Region region, List<Beacon> beacons) {
                // Each discovered beacon is matched to activities by major and minor; the UUID is
                // used only to find its saved proximity state.
                if (beacons.size() > 0) {
                    for (Beacon rBeacon : beacons) {
                        for (BeaconActivity workingBeacon : beaconActivities) {
                            if (rBeacon.getMajor() == Utils.parseInt(workingBeacon.getMajor()) &&
                                    rBeacon.getMinor() == Utils.parseInt(workingBeacon.getMinor())) {

                                BeaconProximityState beaconState = null;
                                Utils.Proximity lastProximityState = Utils.Proximity.UNKNOWN;

                                // Looks up the saved state for this exact beacon; if several
                                // entries match, the last one wins.
                                if (beaconLastProximityStates != null) {
                                    for (BeaconProximityState bs : beaconLastProximityStates) {
                                        if (bs.getUuid().equals(rBeacon.getProximityUUID()) &&
                                                bs.getMajor().equals(Integer.toString(rBeacon.getMajor())) &&
                                                bs.getMinor().equals(Integer.toString(rBeacon.getMinor()))) {
                                            beaconState = bs;
                                            lastProximityState = bs.getLastProximityState();
                                        }
                                    }
                                }

                                // Transitions that fire, from last to current proximity: anything
                                // but IMMEDIATE to IMMEDIATE for distance 1 enter; IMMEDIATE to
                                // NEAR for distance 2 exit; FAR to NEAR for distance 2 enter; NEAR
                                // to FAR for distance 2 exit; anything but FAR to FAR for distance
                                // 3 enter. A beacon with no saved state counts as UNKNOWN, so a
                                // first sighting at IMMEDIATE fires a distance-1 enter action.
                                Utils.Proximity actualProximityState = Utils.computeProximity(rBeacon);
                                // Condizioni di verifica della prossimità
                                switch (actualProximityState) {
                                    case IMMEDIATE:
                                        if (lastProximityState != Utils.Proximity.IMMEDIATE &&
                                                workingBeacon.getDistance_pk() == 1 &&
                                                workingBeacon.getDirection_pk() == BeaconActivity.DIRECTION_ENTER) {
                                            executeBeaconAction(workingBeacon);
                                        }
                                        break;
                                    case NEAR:
                                        if (lastProximityState == Utils.Proximity.IMMEDIATE &&
                                                workingBeacon.getDistance_pk() == 2 &&
                                                workingBeacon.getDirection_pk() == BeaconActivity.DIRECTION_EXIT) {
                                            executeBeaconAction(workingBeacon);
                                        } else if (lastProximityState == Utils.Proximity.FAR &&
                                                workingBeacon.getDistance_pk() == 2 &&
                                                workingBeacon.getDirection_pk() == BeaconActivity.DIRECTION_ENTER) {
                                            executeBeaconAction(workingBeacon);
                                        }
                                        break;
                                    case FAR:
                                        if (lastProximityState == Utils.Proximity.NEAR &&
                                                workingBeacon.getDistance_pk() == 2 &&
                                                workingBeacon.getDirection_pk() == BeaconActivity.DIRECTION_EXIT) {
                                            executeBeaconAction(workingBeacon);
                                        } else if (lastProximityState != Utils.Proximity.FAR &&
                                                workingBeacon.getDistance_pk() == 3 &&
                                                workingBeacon.getDirection_pk() == BeaconActivity.DIRECTION_ENTER) {
                                            executeBeaconAction(workingBeacon);
                                        }
                                        break;
                                    default:
                                        break;
                                }

                                // The state is updated after the switch, so the comparison above
                                // used the previous reading. A beacon seen for the first time gets
                                // an entry with a null proximity, which on the next callback
                                // compares unequal to every constant.
                                if (beaconState != null && beaconState.getUuid() != null && beaconState.getMajor() != null && beaconState.getMinor() != null) {
                                    beaconState.setLastProximityState(Utils.computeProximity(rBeacon));
                                } else {
                                    BeaconProximityState newBeaconState = new BeaconProximityState(
                                            rBeacon.getProximityUUID(),
                                            Integer.toString(rBeacon.getMajor()),
                                            Integer.toString(rBeacon.getMinor()),
                                            null
                                    );
                                    beaconLastProximityStates.add(newBeaconState);
                                }

                                // Navigation activities broadcast the raw beacon on every ranging
                                // callback where it matches, with no transition check.
                                if (rBeacon != null && workingBeacon.getActionType_pk() == BeaconActivity.ACTION_TYPE_NAVIGATION) {
                                    CommonUtilities.broadcastMessage(getApplicationContext(), "beaconActivity", rBeacon);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    public BeaconManager getBeaconManager() {
        return beaconManager;
    }

    public BeaconActivity[] getBeaconActivities() {
        return beaconActivities;
    }

    //Update local beacon array
    public void setBeaconActivities(BeaconActivity[] bcnAts) {
        beaconActivities = bcnAts;
    }

    //Beacon queries
    public void updateBeaconActivities() {
        // The download runs off the main thread with the query type as a URL parameter;
        // onPostExecute then replaces the rules and rewrites the cache.
        new DownloadBeaconQueryResult().execute(SysConfig.SERVER_CORE + "queryServlet",
                "com.eb.mobbingProject.BEACON_ACTIVITIES");
    }

    public void reLoadBeaconActivitiesFromCache() {
        // Reloads only the rules; regions already being monitored are not changed here.
        beaconActivities = CommonUtilities.getBeaconActivityFromCache(getApplicationContext());
    }

    private void startMonitoringForRegion() {
        // Regions can be registered only once the scan service is connected, so this uses the
        // rules that are current when the callback runs.
        beaconManager.connect(new BeaconManager.ServiceReadyCallback() {
            @Override
            public void onServiceReady() {

                GlobalState state = (GlobalState) getApplicationContext();
                try {
                    for (BeaconActivity bcnAct : state.getBeaconActivities()) {
                        if (bcnAct.getActionType_pk() == BeaconActivity.ACTION_TYPE_MY_LED_EXPERIENCE) {
                            String regionName = bcnAct.getRegionName();
                            String UUID = bcnAct.getUuid();
                            String major = bcnAct.getMajor();
                            String minor = bcnAct.getMinor();
                            // Major and minor are stored as strings and parsed here; a non-numeric
                            // value throws NumberFormatException out of this callback.
                            Region region = new Region(regionName, UUID, Integer.parseInt(major), Integer.parseInt(minor));
                            state.getBeaconManager().startMonitoring(region);
                        }
                    }
                } catch (RemoteException e) {
                    Log.d("GlobalState", "Error while start monitoring beacon");
                }
            }
        });
    }

    /**
     * Decides from the cached register of sent notifications whether a region and direction may
     * notify now, and on yes records the send and saves the register. It returns false without
     * saving when a matching entry is under 5 minutes old, or when the count of matching entries
     * reaches BEACON_NOTIF_LIMIT_X_DAY at one sent today. Example with a limit of 1: an entry sent
     * 30 minutes ago today passes the 5-minute check, raises the count to 1 and blocks the send.
     */
    private boolean shouldSendNotification(String regionName, int direction) {
        boolean sendNotification = false;
        int notifCounter = 0;
        BeaconNotificationRegister[] notificationRegister = CommonUtilities.getBeaconNotifRegisterFromCache(getApplicationContext());
        if (notificationRegister != null) {
            for (int i = 0; i < notificationRegister.length; i++) {
                BeaconNotificationRegister event = notificationRegister[i];
                if (event.getRegionName().equals(regionName) && event.getDirection() == direction) {
                    int minOfDiff = CommonUtilities.minutesOfDiffToNow(event.getLastNotificationSent());
                    long daysOfDiff = CommonUtilities.daysOfDiffToNow(event.getLastNotificationSent());
                    if (minOfDiff < 5) {
                        //Send notification only if more than [minutes = 5] minutes are passed since the last one
                        return false;
                    } else {
                        notifCounter++;
                        if (daysOfDiff == 0 && notifCounter == SysConfig.BEACON_NOTIF_LIMIT_X_DAY) {
                            //Send notification only if is the first signal of the day for the specific region
                            return false;
                        }
                    }
                }
            }
            //Create notification data
            ArrayList<BeaconNotificationRegister> notificationList = new ArrayList<>(Arrays.asList(notificationRegister));
            // Entries a day or more old are dropped before the new one is added, walking backwards
            // so removals do not shift positions not yet visited.
            for (int i = notificationList.size() - 1; i >= 0; i--) {
                BeaconNotificationRegister event = notificationList.get(i);
                long daysOfDiff = CommonUtilities.daysOfDiffToNow(event.getLastNotificationSent());
                if (daysOfDiff >= 1) {
                    notificationList.remove(event);
                }
            }
            BeaconNotificationRegister newNotif = new BeaconNotificationRegister(regionName, new Date(System.currentTimeMillis()), direction);
            notificationList.add(newNotif);
            notificationRegister = new BeaconNotificationRegister[notificationList.size()];
            notificationRegister = notificationList.toArray(notificationRegister);
            sendNotification = true;

        } else {
            notificationRegister = new BeaconNotificationRegister[1];
            BeaconNotificationRegister newNotif = new BeaconNotificationRegister(regionName, new Date(System.currentTimeMillis()), direction);
            notificationRegister[0] = newNotif;
            sendNotification = true;
        }
        try {
            // If saving fails the notification is not sent, so nothing is shown that the register
            // does not record.
            CommonUtilities.saveBeaconNotifRegisterToCache(getApplicationContext(), notificationRegister);
        } catch (IOException e) {
            sendNotification = false;
        }
        return sendNotification;
    }

    /**
     * Posts a high-priority notification with the default sound, a blue light blinking 1 s on and
     * 1 s off, and vibration. The tag is the action type and the id is always 0, so a new
     * notification of the same type replaces the earlier one.
     */
    private void createNotification(String message, String messageType) {

        String notifTitle = getApplicationContext().getString(R.string.notification_message);
        int icon = R.drawable.ic_notif_message;

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(getApplicationContext())
                        .setSmallIcon(icon)
                        .setAutoCancel(true)
                        .setSound(soundUri)
                        .setLights(Color.BLUE, 1000, 1000)
                        .setContentTitle(notifTitle)
                        .setContentText(message)
                        .setPriority(Notification.PRIORITY_MAX)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        // The pattern is wait, vibrate, pause, vibrate, pause, each 1000 ms.
        builder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(messageType, 0, builder.build());
    }

    private void executeBeaconAction(BeaconActivity bcn) {
        // SHOW_NOTIFICATIONS is checked first, so with notifications off the register is neither
        // read nor written.
        if (SysConfig.SHOW_NOTIFICATIONS && shouldSendNotification(bcn.getRegionName(), bcn.getDirection_pk())) {
            createNotification(bcn.getNotificationText(), bcn.getActionType());
        }
    }

    /**Inner class to get a query from the server **/
    private class DownloadBeaconQueryResult extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            try {
                return downloadUrl(urls[0], urls[1]);
            } catch (IOException e) {
                // A failed download returns this text instead of JSON, and onPostExecute then
                // tries to parse it.
                return "Unable to retrieve data. URL may be invalid.";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            GlobalState state = (GlobalState) getApplicationContext();

            // Order matters: the array is replaced only after parsing succeeds, and the cache is
            // written last, so if parsing or restarting ranging throws, the cached rules stay as
            // they were.
            try {
                state.setBeaconActivities(BeaconActivity.getArrayFromJson(result));
                beaconManager.startRanging(SysConfig.ALL_BEACONS_REGION);
                CommonUtilities.saveBeaconActivityToCache(getApplicationContext(), result);
            } catch (JSONException e) {
                Log.d("GlobalState", String.valueOf(e.getMessage()));
            } catch (IOException e) {
                Log.d("GlobalState", String.valueOf(e.getMessage()));
            } catch (RemoteException e) {
                Log.d("GlobalState", String.valueOf(e.getMessage()));
            }
        }

        /**Given a URL, establishes an HttpUrlConnection and retrieves the web page content as a InputStream, which it returns as a string.*/
        private String downloadUrl(String servletUrl, String queryType) throws IOException {
            InputStream is = null;

            URL url;
            try {
                // Example: a URL ending in queryServlet becomes
                // queryServlet?com.eb.mobbingProject.DB_QUERY=com.eb.mobbingProject.BEACON_ACTIVITIES.
                String urlWithParam = addParamToUrl(servletUrl, "com.eb.mobbingProject.DB_QUERY", queryType);
                url = new URL(urlWithParam);
            } catch (MalformedURLException e) {
                throw new IllegalArgumentException("invalid url: " + servletUrl);
            }

            try {
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(10000); // milliseconds
                conn.setConnectTimeout(15000); // milliseconds
                conn.setDoInput(true);
                conn.setRequestMethod("GET");
                conn.connect();
                is = conn.getInputStream(); // get input stream
                return readInputStream(is);
            } finally {
                // The stream is closed here even when reading throws; readInputStream also closes
                // it on success.
                if (is != null) {
                    is.close();
                }
            }
        }

        /**Add parameter to url for servlet*/
        private String addParamToUrl(String url, String paramType, String paramValue) {
            // Adds a question mark only when the URL lacks one at its end, then appends the single
            // form-encoded name=value pair.
            if (!url.endsWith("?"))
                url += "?";

            List<NameValuePair> params = new LinkedList<NameValuePair>();

            params.add(new BasicNameValuePair(paramType, paramValue));

            String paramString = URLEncodedUtils.format(params, "utf-8");

            url += paramString;
            return url;
        }

        /**Reads an InputStream and converts it to a String.*/
        private String readInputStream(InputStream stream) throws IOException, UnsupportedEncodingException {
            // Reads with an 8-character buffer and appends a newline after every line, so a
            // non-empty response always ends with a newline.
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"), 8);
            StringBuilder sb = new StringBuilder();

            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            stream.close();

            return sb.toString();
        }
    }

}
