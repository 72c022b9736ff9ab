/*
 * Hosts one content frame plus a side navigation drawer, and every drawer entry and the action-bar
 * home button goes through selectItem, which builds a new fragment and swaps it into
 * R.id.content_frame. onCreate runs boot (beacon search, menu wiring, first screen) and then
 * extendedBoot. When the application's GlobalState BEACON flag is set, extendedBoot registers a
 * Bluetooth-state receiver and refreshes beacon activities if a network is connected. Beacon
 * ranging uses the BeaconManager held by GlobalState, so this activity, its receiver and any other
 * user of GlobalState share that manager and the BEACON flag. The action bar's share button opens
 * a dialog that shares by mail or through an installed app chosen by its activity class name.
 */
package com.belrorio.modules;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.estimote.sdk.BeaconManager;
import com.facebook.AppEventsLogger;
import com.belrorio.R;
import com.belrorio.beacon.GlobalState;
import com.belrorio.util.SysConfig;

import java.util.List;

public class MainActivity extends Activity{

    protected TextView btnHome;
    ImageView bar_button_share;

    Bundle bundle;
    private Bundle savedInstanceState;

    /**
     * The fragment most recently built by selectItem; it is reassigned on every selection and is
     * the one the transaction commits.
     */
    protected Fragment fragment; // fragment control


    private DrawerLayout mDrawerLayout;

    private LinearLayout mDrawerList; // sideview parent layout control

    private ActionBarDrawerToggle mDrawerToggle;

    TextView  btnHomeMenu,btnNevicata,btnCometa, btnFavorites,btnNews,btnSocial,btnSponsor;


    // beacon bluetooth controls

    private static final int REQUEST_ENABLE_BT = 4475;
    private boolean mUserWantBluetooth = true;
    /*BroadcastReceiver for receiving status updates on the ENABLED status of Bluetooth.*/
    private final BroadcastReceiver mBluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // A missing extra yields ERROR, which falls to default and does nothing, as do the
                // transitional TURNING_ON and TURNING_OFF states.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_ON:
                        mUserWantBluetooth = true;

                        // Turning Bluetooth back on restarts the search; with the adapter now
                        // enabled, setupAndStartBeaconSearching goes straight to
                        // startRangingBeacon instead of asking the user again.
                        if(( (GlobalState) getApplication()).BEACON) {
                            setupAndStartBeaconSearching();
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.bluetooth_on), Toast.LENGTH_LONG).show();
                        }

                        break;

                    case BluetoothAdapter.STATE_OFF:
                        if(((GlobalState) getApplication()).BEACON) {
                            GlobalState globalState = (GlobalState) getApplicationContext();
                            try {
                                // Stops ranging over the shared all-beacons region; if the service
                                // call throws RemoteException it is swallowed and no toast is
                                // shown.
                                globalState.getBeaconManager().stopRanging(SysConfig.ALL_BEACONS_REGION);
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.bluetooth_off), Toast.LENGTH_LONG).show();
                            } catch (RemoteException e) {
                            }
                        }
                        break;
                    default:
                        break;
                }
        }
    }
    };


    /**
     * Kept so the anonymous listeners below can reach the activity, since inside them this refers
     * to the listener itself.
     */
    final Context context = this;

    /*
    *on create initialize
    */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        this.savedInstanceState = savedInstanceState;
        // Order matters: boot may switch BEACON off when the device lacks Bluetooth Low Energy,
        // and extendedBoot reads that flag to decide whether to register the Bluetooth receiver.
        boot();
        extendedBoot();

    }


    @Override
    protected void onResume() {
        super.onResume();

        // logs 'install' and 'app activate' App Events.
        AppEventsLogger.activateApp(this, "YOUR_FACEBOOK_APP_ID");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // extendedBoot registered the receiver only with beacons on.
        if(((GlobalState) getApplication()).BEACON){
            unregisterReceiver(mBluetoothReceiver);
        }
    }

    /*
    * Heavy Setup
    */

    protected  void boot(){
        setupAndStartBeaconSearching();
        // setupMenu must run before initializeData because selectItem closes the drawer through
        // mDrawerLayout, which only setupMenu assigns.
        setupMenu();
        initializeData();
    }

    /*
    * Setup default data page
    */

    protected  void initializeData(){
        // selectItem reads only the view's id, so this shows FragmentWelcome as the first screen;
        // the frame is still empty, so no back-stack entry is added.
        selectItem(findViewById(R.id.bar_button_home));
    }


    /*
    * Menu Control
    */

    protected void setupMenu(){

        // The custom view has to be set first, because the two lookups below search inside
        // getCustomView().
        getActionBar().setCustomView(R.layout.action_bar_custom_title);

        btnHome = getActionBar().getCustomView().findViewById(R.id.bar_button_home);
        bar_button_share = getActionBar().getCustomView().findViewById(R.id.bar_button_share);


        // These drawer entries live in the activity layout, not the action bar, so they are found
        // through the activity.
        btnHomeMenu = findViewById(R.id.btnHomeMenu);
        btnNevicata = findViewById(R.id.btnNevicata);
        btnCometa = findViewById(R.id.btnCometa);
        btnFavorites = findViewById(R.id.btnFavorites);
        btnNews = findViewById(R.id.btnNews);
        btnSocial = findViewById(R.id.btnSocial);
        btnSponsor = findViewById(R.id.btnSponsor);


        btnHome.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectItem(findViewById(R.id.bar_button_home));
            }
        });


        bar_button_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // A new dialog is built on every tap; only Cancel dismisses it, so it stays open
                // after a share app is launched.
                final Dialog dialog = new Dialog(context);
                dialog.setContentView(R.layout.dialog_customshare);
                dialog.setTitle("Share");

                ImageView imgMail = dialog.findViewById(R.id.imgMail);
                ImageView imgFacebook = dialog.findViewById(R.id.imgFacebook);
                ImageView imgTwitter = dialog.findViewById(R.id.imgTwitter);

                Button btnCancel = dialog.findViewById(R.id.btnCancel);


                imgMail.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Builds a mailto URI with no recipient, so the mail app opens with only
                        // the subject and body filled in; ACTION_SENDTO limits handlers to apps
                        // that accept mailto.
                        String uriText = "mailto:" +
                                "?subject=" + "I'm using My LED app!" +
                                "&body=" + "I'm using My LED app!";

                        Uri uri = Uri.parse(uriText);

                        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);

                        context.startActivity(sendIntent);
                    }
                });


                imgFacebook.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Uri of the image
                        Uri mImageUri = Uri.parse("android.resource://" + getResources().getResourcePackageName(R.drawable.appicon)
                                + '/' + getResources().getResourceTypeName(R.drawable.appicon) + '/' + getResources().getResourceEntryName(R.drawable.appicon));

                        // Required info, in this case
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/png");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "I'm using My LED app!");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "I'm using My LED app!");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, mImageUri);

                        // For all possible sharing actions
                        List<ResolveInfo> activityList = context.getPackageManager().queryIntentActivities(shareIntent, 0);
                        // This matches on the activity class name, not the package. The first handler
                        // whose name contains "facebook" but not "messenger" is launched, and no
                        // match does nothing.
                        for (ResolveInfo app : activityList) {
                            if ((app.activityInfo.name).contains("facebook") && !(app.activityInfo.name).contains("messenger")) {
                                ActivityInfo activity = app.activityInfo;
                                ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                                shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                // Naming the component makes the intent explicit, so only the
                                // matched activity receives it and no chooser appears.
                                shareIntent.setComponent(name);
                                startActivity(shareIntent); // app's share option.
                                break;
                            }
                        }
                    }
                });


                imgTwitter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Uri of the image
                        Uri mImageUri = Uri.parse("android.resource://" + getResources().getResourcePackageName(R.drawable.appicon)
                                + '/' + getResources().getResourceTypeName(R.drawable.appicon) + '/' + getResources().getResourceEntryName(R.drawable.appicon));

                        // Required info, in this case
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/png");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "I'm using My LED app!");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "I'm using My LED app!");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, mImageUri);

                        // For all possible sharing actions
                        List<ResolveInfo> activityList = context.getPackageManager().queryIntentActivities(shareIntent, 0);
                        // The first activity whose class name contains the lowercase text twitter
                        // is launched; the check is case-sensitive, and with no match nothing
                        // starts.
                        for (ResolveInfo app : activityList) {
                            if ((app.activityInfo.name).contains("twitter")) {
                                ActivityInfo activity = app.activityInfo;
                                ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                                shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                shareIntent.setComponent(name);
                                startActivity(shareIntent); // Twitter app's share option.
                                break;
                            }
                        }
                    }
                });

                btnCancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();



            }
        });



        btnHomeMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectItem(findViewById(R.id.btnHomeMenu));
            }
        });


        btnNevicata.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectItem(findViewById(R.id.btnNevicata));
            }
        });

        btnCometa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectItem(findViewById(R.id.btnCometa));
            }
        });


        btnFavorites.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectItem(findViewById(R.id.btnFavorites));
            }
        });


        btnNews.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectItem(findViewById(R.id.btnNews));
            }
        });


        btnSocial.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectItem(findViewById(R.id.btnSocial));
            }
        });


        btnSponsor.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectItem(findViewById(R.id.btnSponsor));
            }
        });


        mDrawerLayout = findViewById(R.id.drawer_layout);

        mDrawerList = findViewById(R.id.left_drawer);


        // Ties the drawer to the action bar's home icon; the same string serves as both the open
        // and close description.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                R.drawable.ic_drawer, //nav menu toggle icon
                R.string.app_name, // nav drawer open - description for accessibility
                R.string.app_name // nav drawer close - description for accessibility
        ) {
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                // calling onPrepareOptionsMenu() to show action bar icons
                invalidateOptionsMenu();
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // calling onPrepareOptionsMenu() to hide action bar icons
                invalidateOptionsMenu();
            }

            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
            }
        };

        // With a single argument, setDisplayOptions replaces every display flag, so only the up
        // indicator and the custom view stay on and the default title and home icon are hidden.
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
                | ActionBar.DISPLAY_SHOW_CUSTOM);

        getActionBar().setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        // Without this listener the toggle's icon would not follow the drawer and the
        // invalidateOptionsMenu calls above would never run.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggle
        mDrawerToggle.onConfigurationChanged(newConfig);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // toggle nav drawer on selecting action bar app icon/title
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /* *
     * Displaying fragment view for selected nav drawer item
     */
    public void selectItem(View v) {

        // Each call builds a fresh fragment and, but for the first screen, adds it to the back
        // stack. Repeated taps on the same entry pile up entries that Back walks through one by one.
        switch (v.getId()) {

            // The action-bar home button and the drawer's home entry both lead to the welcome
            // screen.
            case R.id.bar_button_home:
                fragment = new FragmentWelcome();
                break;
            case R.id.btnHomeMenu:
                fragment = new FragmentWelcome();
                break;
            case R.id.btnNevicata:
                // Both hotel entries open the same fragment type and differ only in the name
                // passed under the key hotel; the bundle field is overwritten on each such
                // selection.
                bundle = new Bundle();
                bundle.putString("hotel", SysConfig.CONSTANT_NEVICATA_NAME);
                fragment = new FragmentHotelhome();
                fragment.setArguments(bundle);
                break;

            case R.id.btnCometa:
                bundle = new Bundle();
                bundle.putString("hotel", SysConfig.CONSTANT_COMETA_NAME);
                fragment = new FragmentHotelhome();
                fragment.setArguments(bundle);
                break;

            case R.id.btnFavorites:
                fragment = new FragmentFav();
                break;

            case R.id.btnNews:
                fragment = new FragmentNews();
                break;

            case R.id.btnSocial:
                fragment = new FragmentSocial();
                break;

            case R.id.btnSponsor:
                fragment = new FragmentSponsors();
                break;




            // Any other view id opens FragmentHotelhome without arguments, so no hotel name
            // reaches it.
            default:
                fragment = new FragmentHotelhome();

        }
        // update the main content by replacing fragments
        FragmentManager fragmentManager = getFragmentManager();

        // For example, the first call from initializeData finds the frame empty and commits
        // without a back-stack entry; tapping News next finds FragmentWelcome there, so that
        // replace is pushed and Back returns to the welcome screen.
        FragmentTransaction transaction = fragmentManager.beginTransaction()
                .replace(R.id.content_frame, fragment);
        // Back on the first screen leaves the app rather than emptying the content.
        if (fragmentManager.findFragmentById(R.id.content_frame) != null) {
            transaction.addToBackStack(null);
        }
        // commit schedules the transaction to run later on the main thread rather than applying it
        // at once.
        transaction.commit();
        // close the drawer

        mDrawerLayout.closeDrawer(mDrawerList);


    }


    /**
     * beacons enabled extended boot;
     */
    public void extendedBoot(){
        // Every step here, including the receiver registration, is skipped when BEACON is false,
        // for example after boot found no Bluetooth Low Energy.
        if(((GlobalState) getApplication()).BEACON){

            IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            // Registered during onCreate while an enable request started by boot may still be
            // pending, so the user's answer reaches the receiver as a state change.
            registerReceiver(mBluetoothReceiver, filter);

            // internet condition control
            ConnectivityManager connMgr = (ConnectivityManager)
                    getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when there is no default network, and that case is
            // treated the same as not connected.
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

            if (networkInfo != null && networkInfo.isConnected()) {
                GlobalState state = (GlobalState)getApplicationContext();
                // Beacon activities are refreshed only with a connection; when offline, the dialog
                // below is shown and this method does not retry the refresh.
                state.updateBeaconActivities();

            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.no_network_dialog_message)
                        .setTitle(R.string.no_network_dialog_title);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }

        }


    }

    /**
     * Sets up all the beacon stuff
     */
    private void setupAndStartBeaconSearching() {

        GlobalState state = (GlobalState)getApplicationContext();
        // Without Bluetooth Low Energy, the beacon activities are cleared and BEACON is switched
        // off for the whole application, which makes extendedBoot and onDestroy skip the receiver.
        if (!state.getBeaconManager().hasBluetooth()) {
            Toast.makeText(this, "Device does not support Bluetooth Low Energy",
                    Toast.LENGTH_LONG).show();
            state.setBeaconActivities(null);
            ((GlobalState) getApplication()).BEACON = false;
            return;
        }

        // if bluetooth is off, ask user to enable it
        if (!state.getBeaconManager().isBluetoothEnabled()) {
            // Ranging does not start here, and the request's result is not read in
            // onActivityResult; ranging begins when the receiver sees STATE_ON after the user
            // turns Bluetooth on.
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        } else {
            startRangingBeacon();
        }
    }

    /**
     * Start ranging for beacon
     */
    private void startRangingBeacon() {
        GlobalState state = (GlobalState)getApplicationContext();
        // connect binds to the beacon service asynchronously, so startRanging is called only from
        // onServiceReady, once the service is bound.
        state.getBeaconManager().connect(new BeaconManager.ServiceReadyCallback() {
            @Override
            public void onServiceReady() {
                GlobalState state = (GlobalState)getApplicationContext();
                try {
                    state.getBeaconManager().startRanging(SysConfig.ALL_BEACONS_REGION);
                } catch (RemoteException e) {
                    // MainActivity.this is needed because inside the callback this is the callback
                    // object.
                    Toast.makeText(MainActivity.this, "Cannot start ranging for Beacon",
                            Toast.LENGTH_LONG).show();
                }
            }
        });


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request code 1 is handled, and only by forwarding it to a FragmentMap currently in
        // the content frame; any other code, including REQUEST_ENABLE_BT, gets no handling.
        if (requestCode == 1) {
            Fragment f = getFragmentManager().findFragmentById(R.id.content_frame);
            if (f instanceof FragmentMap) {
                f.onActivityResult(requestCode, resultCode, data);
            }

        }
    }
}
