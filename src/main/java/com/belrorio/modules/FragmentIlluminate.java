/*
 * Shows a light-experience screen for one hotel, either with a chosen scene ready to play or with
 * prompts to pick one, together with the queue wait before it can run. onCreateView reads the
 * "hotel" and "sceneObj" arguments, binds the views, picks the background and experienceId, and
 * takes the first beacon from GlobalState. It then calls getWaitingList, which asks the server for
 * the wait and drives a countdown and the seven figures through show(). Tapping the illuminate
 * image sends the scene request and starts a second countdown. Both timers write to the same time
 * label and are cancelled in onDestroyView.
 */
package com.belrorio.modules;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belrorio.R;
import com.belrorio.api.HotelApi;
import com.belrorio.beacon.BeaconActivity;
import com.belrorio.beacon.GlobalState;
import com.belrorio.beans.Scene;
import com.belrorio.util.SysConfig;

import org.json.JSONException;

public class FragmentIlluminate   extends Fragment {

    LinearLayout containerScene;
    LinearLayout containerSelectScene;
    LinearLayout btnSelectScene;
    LinearLayout btnFav;
    LinearLayout rootContainer;
    /**
     * The beacon whose values key both server requests; it is set in onCreateView and read again
     * on each illuminate tap.
     */
    BeaconActivity currentBeacon;

    ImageView imgIlluminate;
    ImageView imgMap;
    TextView txtHeader;
    TextView txtSelected;
    TextView txtApproach;
    TextView txtLongerTime;
    TextView txtTime;
    TextView txtAbout;
    TextView txtTitle;
    ImageView imgBack;
    ImageView imgSceneLogo;

    ImageView imgHuman1;
    ImageView imgHuman2;
    ImageView imgHuman3;
    ImageView imgHuman4;
    ImageView imgHuman5;
    ImageView imgHuman6;
    ImageView imgHuman7;
    /**
     * Built from the view's context in onCreateView; its inner request classes are created with
     * hotelApi.new and run with execute().
     */
    HotelApi hotelApi;

    /**
     * Required: onCreateView calls equals on it, so arguments without a "hotel" string throw a
     * NullPointerException there.
     */
    String hotel;
    /**
     * Set from the waiting-period reply.
     */
    int waitingSeconds = 0;
    /**
     * Both branches of the hotel test overwrite this default before any request uses it.
     */
    int experienceId = 1;
    /**
     * Non-null only when the arguments carry "sceneObj"; it decides which of the two layouts is
     * shown.
     */
    Scene objScene = null;
    /**
     * The running countdowns of the queue and of the played scene, cancelled with the view.
     */
    CountDownTimer waitTimer;
    CountDownTimer illuminateTimer;


    private View rootView;


    public FragmentIlluminate() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // rootView must be set before getWaitingList runs, since that method takes its context
        // from it.
        rootView = inflater.inflate(R.layout.fragment_illuminate, container, false);
        rootContainer = rootView.findViewById(R.id.rootContainer);
        containerScene = rootView.findViewById(R.id.containerScene);
        containerSelectScene = rootView.findViewById(R.id.containerSelectScene);
        btnSelectScene = rootView.findViewById(R.id.btnSelectScene);
        btnFav = rootView.findViewById(R.id.btnFav);


        hotelApi = new HotelApi(rootView.getContext());



        // Keys read: "hotel" as a plain string and "sceneObj" as a JSON string that Gson maps onto
        // Scene.
        if (getArguments() != null) {
            if (getArguments().containsKey("hotel")) {
                hotel = getArguments().getString("hotel");

            }
            if (getArguments().containsKey("sceneObj")) {
                objScene = new Gson().fromJson(getArguments().getString("sceneObj"), Scene.class);
            }


        }
        // Any name other than the first constant falls to the else branch, so it gets the second
        // background and experience id.
        if(hotel.equals(SysConfig.CONSTANT_COMETA_NAME)){
            rootContainer.setBackground(getResources().getDrawable(R.drawable.cometabg));
            experienceId = SysConfig.CONSTANT_COMETA_ID;
        }else {
            rootContainer.setBackground(getResources().getDrawable(R.drawable.nevicatabg));
            experienceId = SysConfig.CONSTANT_NEVICATA_ID;
        }
        // The header label is the view with id txtTitle; the txtTitle field below holds
        // txtSceneTitle instead.
        txtHeader = rootView.findViewById(R.id.txtTitle);



        txtSelected = rootView.findViewById(R.id.txtSelected);
        txtTitle = rootView.findViewById(R.id.txtSceneTitle);
        txtTime = rootView.findViewById(R.id.txtTime);
        txtAbout = rootView.findViewById(R.id.txtAbout);
        txtApproach = rootView.findViewById(R.id.txtApproach);
        txtLongerTime = rootView.findViewById(R.id.txtLongerTime);

        imgHuman1 = rootView.findViewById(R.id.imgHuman1);
        imgHuman2 = rootView.findViewById(R.id.imgHuman2);
        imgHuman3 = rootView.findViewById(R.id.imgHuman3);
        imgHuman4 = rootView.findViewById(R.id.imgHuman4);
        imgHuman5 = rootView.findViewById(R.id.imgHuman5);
        imgHuman6 = rootView.findViewById(R.id.imgHuman6);
        imgHuman7 = rootView.findViewById(R.id.imgHuman7);

        imgIlluminate = rootView.findViewById(R.id.imgIlluminate);
        imgSceneLogo = rootView.findViewById(R.id.imgSceneLogo);


        // With no found beacon a freshly built BeaconActivity is used, so currentBeacon is never
        // null after this block.
        if (((GlobalState) rootView.getContext().getApplicationContext()).foundBeaconActivies.size() > 0) {
            currentBeacon = ((GlobalState) rootView.getContext().getApplicationContext()).foundBeaconActivies.get(0);

        } else {
            currentBeacon = new BeaconActivity();
        }
        // With a scene, the illuminate image is the main action and the select controls are
        // hidden; without one the image is GONE, which also keeps its click handler, which needs
        // objScene, from running.
        if (objScene != null) {
            txtHeader.setText(getResources().getString(R.string.noscenetitle_2));
            txtTitle.setText(objScene.getTitle());
            txtSelected.setText(getResources().getString(R.string.illuminate_subtitle));
            txtApproach.setText(getResources().getString(R.string.illuminate_approach));
            imgSceneLogo.setImageResource(objScene.getImgLogo());
            containerScene.setVisibility(View.VISIBLE);
            containerSelectScene.setVisibility(View.GONE);
            txtAbout.setVisibility(View.GONE);
            imgIlluminate.setVisibility(View.VISIBLE);
            txtLongerTime.setVisibility(View.GONE);

        } else {
            if(hotel.equals(SysConfig.CONSTANT_NEVICATA_NAME)){
                txtHeader.setText(getResources().getString(R.string.illuminate_title_nevicata));
            }else {
                txtHeader.setText(getResources().getString(R.string.illuminate_title_cometa));
            }

            txtSelected.setText(getResources().getString(R.string.illuminate_subtitle_toselect));
            txtApproach.setText(getResources().getString(R.string.illuminate_towait));
            containerScene.setVisibility(View.GONE);
            containerSelectScene.setVisibility(View.VISIBLE);
            txtAbout.setVisibility(LinearLayout.VISIBLE);
            imgIlluminate.setVisibility(View.GONE);
            txtLongerTime.setVisibility(View.VISIBLE);
        }


        // Called only after currentBeacon and every view the reply writes to are set, since the
        // request reads the beacon and its callback updates txtTime, the figures and
        // imgIlluminate.
        getWaitingList();



        // Passes the hotel on so the scene list keeps the same hotel; addToBackStack lets Back
        // restore this fragment, which rebuilds its view through onCreateView.
        btnSelectScene.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Navigate to scene list
                Bundle bdl = new Bundle();
                bdl.putString("hotel", hotel);

                //Navigate
                FragmentSceneList fragment = new FragmentSceneList();
                fragment.setArguments(bdl);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.content_frame, fragment);
                ft.addToBackStack(null);
                ft.commit();
            }
        });

        // Opens favourites with no arguments, on the same container and back stack as the scene
        // list.
        btnFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Navigate to favourites
                FragmentFav fragment = new FragmentFav();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.content_frame, fragment);
                ft.addToBackStack(null);
                ft.commit();
            }
        });


        imgIlluminate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Network is checked again on each tap, since it may have dropped after the view
                // was built.
                ConnectivityManager connMgr = (ConnectivityManager)
                        rootView.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    // The beacon is read again here, so a tap uses the newest first entry rather
                    // than the one seen at view creation.
                    if (((GlobalState) rootView.getContext().getApplicationContext()).foundBeaconActivies.size() > 0) {
                        currentBeacon = ((GlobalState) rootView.getContext().getApplicationContext()).foundBeaconActivies.get(0);
                        // As for the waiting request, a beacon without its island id is not asked.
                        if (currentBeacon.getUrlVideo().equals("")) {
                            Toast.makeText(rootView.getContext(), getResources().getString(R.string.illuminate_error), Toast.LENGTH_LONG).show();
                            return;
                        }

                        // getUrlVideo must hold a decimal integer, since Integer.parseInt throws
                        // NumberFormatException otherwise; objScene is non-null here because the
                        // image is only visible when a scene was passed.
                        hotelApi.new applyIlluminate(rootView.getContext(), experienceId, Integer.parseInt(currentBeacon.getUrlVideo()), objScene.getSceneId()) {
                            @Override
                            public void onPostExecute(Void result) {
                                super.onPostExecute(result);
                                // A null reply ends the callback with nothing shown.
                                if (jsonObject == null) return;

                                System.out.println(jsonObject);
                                try {
                                    // Any other success value leaves the screen unchanged.
                                    if (jsonObject.getInt("success") == 1) {
                                        // timeToWait is in seconds; for example 125 gives "2 min 5
                                        // sec".
                                        Toast.makeText(context, "Your Led Experience is starting in " + timeConversion(jsonObject.getInt("timeToWait")), Toast.LENGTH_LONG).show();


                                        //disable click
                                        imgIlluminate.setEnabled(false);
                                        // The image stays disabled and faded at alpha 100 until
                                        // the countdown ends, so a second tap cannot start another
                                        // timer over this one.
                                        imgIlluminate.setImageAlpha(100);
                                        // Runs for timeToWait seconds and ticks every two seconds,
                                        // so the label moves in two-second steps.
                                        illuminateTimer = new CountDownTimer(jsonObject.getInt("timeToWait")*1000, 2000) {
                                            public void onTick(long millisUntilFinished) {
                                                // The cast binds before the division: 9500 ms left
                                                // becomes the int 9500, then 9, shown as "9 sec".
                                                txtTime.setText(timeConversion((int) millisUntilFinished  /1000));
                                            }

                                            // Restores full alpha and clicks; waitTimer writes the
                                            // same label, so whichever timer writes last is what
                                            // shows.
                                            public void onFinish() {
                                                txtTime.setText("Good to go!");
                                                imgIlluminate.setEnabled(true);
                                                imgIlluminate.setImageAlpha(255);

                                            }
                                        }.start();

                                    }
                                } catch (JSONException e) {
                                    // If timeToWait is missing from a success reply, the throw
                                    // comes before the image is disabled, so it stays tappable.
                                    e.printStackTrace();
                                }

                            }


                        }.execute();
                    } else {
                        // Without a found beacon no request is sent.
                        Toast.makeText(rootView.getContext(), "No beacon found!", Toast.LENGTH_LONG).show();
                    }

                } else {

                    // Same no-network dialog as in getWaitingList; OK only dismisses it and no
                    // retry is made.
                    AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());
                    builder.setMessage(R.string.no_network_dialog_message)
                            .setTitle(R.string.no_network_dialog_title);
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.dismiss();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cancelling here stops ticks from writing to the views of a destroyed layout; each timer
        // is null until its reply has started it.
        super.onDestroyView();
        if (waitTimer != null) waitTimer.cancel();
        if (illuminateTimer != null) illuminateTimer.cancel();
    }

    /**
     * Asks the server for the current wait using the beacon's sound and video values as integers,
     * then shows it and counts it down; it needs rootView and currentBeacon set, as onCreateView
     * does before calling it.
     */
    public void getWaitingList() {
        //getWaitingPeriod

        ConnectivityManager connMgr = (ConnectivityManager)
                rootView.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {

            //All check
            Boolean isValid = true;
            // Both beacon values must be non-empty before either is parsed; getUrlSound and
            // getUrlVideo become the first and second int arguments.
            if (currentBeacon == null) {
                isValid = false;
            } else {
                if (currentBeacon.getUrlSound().equals("")) {
                    isValid = false;
                }
                if (currentBeacon.getUrlVideo().equals("")) {
                    isValid = false;
                }

            }
            if (isValid) {


                // Each value must parse as a decimal integer, or Integer.parseInt throws before
                // the request is built.
                hotelApi.new getWaitingPeriod(rootView.getContext(), Integer.parseInt(currentBeacon.getUrlSound()), Integer.parseInt(currentBeacon.getUrlVideo())) {
                    @Override
                    public void onPostExecute(Void result) {
                        super.onPostExecute(result);


                        // A null jsonObject throws at getInt and lands in the general catch, so a
                        // failed reply changes nothing on screen.
                        try {

                            // timeConversion takes seconds, and show() divides by 60 to get
                            // minutes.
                            waitingSeconds = jsonObject.getInt("timeToWait");
                            txtTime.setText(timeConversion(waitingSeconds));
                            // A zero or negative wait skips the timer and enables the image at
                            // once.
                            if (waitingSeconds > 0) {
                                //Create and start the countdown
                                waitTimer = new CountDownTimer(jsonObject.getInt("timeToWait")*1000, 2000) {
                                    public void onTick(long millisUntilFinished) {
                                        txtTime.setText(timeConversion((int) millisUntilFinished  /1000));
                                        // show() reads waitingSeconds, which the ticks never
                                        // change, so the figures keep the level of the first
                                        // reply during the countdown.
                                        show();
                                    }

                                    // The figures are left as the last tick set them; only the
                                    // label and the image change here.
                                    public void onFinish() {
                                        txtTime.setText("Good to go!");
                                        imgIlluminate.setEnabled(true);
                                        imgIlluminate.setImageAlpha(255);

                                    }
                                }.start();
                            } else {
                                // Called once here, since no ticks will follow to call it.
                                show();
                                imgIlluminate.setEnabled(true);
                                imgIlluminate.setImageAlpha(255);

                            }
                        } catch (JSONException e) {
                            // JSONException covers a missing or non-integer timeToWait; other
                            // exceptions, such as the null reply, are caught just after.
                            e.printStackTrace();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                }.execute();
            } else {
                // Shown when the beacon is null or either value is empty; no request is made.
                Toast.makeText(rootView.getContext(), getResources().getString(R.string.illuminate_error), Toast.LENGTH_LONG).show();
            }
        }/*end of the network connection*/ else {
            // Without a connection no request is made and only this dialog appears.
            AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());
            builder.setMessage(R.string.no_network_dialog_message)
                    .setTitle(R.string.no_network_dialog_title);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }/*end of the else section*/
    }


    /**
     * Sets the seven figures as a queue gauge from waitingSeconds; each figure's image alpha is on
     * the 0 to 255 scale, 255 opaque and 125 dimmed.
     */
    protected void show() {
        // Bands are whole minutes of waitingSeconds. At 20 or more, all seven figures are opaque,
        // and each lower band dims one more to alpha 125. For example, 400 s gives 6 min, so
        // figures 1 to 4 are opaque and 5 to 7 are dimmed. Integer division sends -59 to 0, which dims all
        // seven. At -60 or below, no branch matches and the alphas stay as they were.
        if (waitingSeconds / 60 >= 20) {
            imgHuman1.setAlpha(255);
            imgHuman2.setAlpha(255);
            imgHuman3.setAlpha(255);
            imgHuman4.setAlpha(255);
            imgHuman5.setAlpha(255);
            imgHuman6.setAlpha(255);
            imgHuman7.setAlpha(255);
        } else if (waitingSeconds / 60 >= 15) {
            imgHuman1.setAlpha(255);
            imgHuman2.setAlpha(255);
            imgHuman3.setAlpha(255);
            imgHuman4.setAlpha(255);
            imgHuman5.setAlpha(255);
            imgHuman6.setAlpha(255);
            imgHuman7.setAlpha(125);
        } else if (waitingSeconds / 60 >= 10) {
            imgHuman1.setAlpha(255);
            imgHuman2.setAlpha(255);
            imgHuman3.setAlpha(255);
            imgHuman4.setAlpha(255);
            imgHuman5.setAlpha(255);
            imgHuman6.setAlpha(125);
            imgHuman7.setAlpha(125);
        } else if (waitingSeconds / 60 >= 5) {
            imgHuman1.setAlpha(255);
            imgHuman2.setAlpha(255);
            imgHuman3.setAlpha(255);
            imgHuman4.setAlpha(255);
            imgHuman5.setAlpha(125);
            imgHuman6.setAlpha(125);
            imgHuman7.setAlpha(125);
        } else if (waitingSeconds / 60 >= 3) {
            imgHuman1.setAlpha(255);
            imgHuman2.setAlpha(255);
            imgHuman3.setAlpha(255);
            imgHuman4.setAlpha(125);
            imgHuman5.setAlpha(125);
            imgHuman6.setAlpha(125);
            imgHuman7.setAlpha(125);
        } else if (waitingSeconds / 60 >= 2) {
            imgHuman1.setAlpha(255);
            imgHuman2.setAlpha(255);
            imgHuman3.setAlpha(125);
            imgHuman4.setAlpha(125);
            imgHuman5.setAlpha(125);
            imgHuman6.setAlpha(125);
            imgHuman7.setAlpha(125);
        } else if (waitingSeconds / 60 >= 1) {
            imgHuman1.setAlpha(255);
            imgHuman2.setAlpha(125);
            imgHuman3.setAlpha(125);
            imgHuman4.setAlpha(125);
            imgHuman5.setAlpha(125);
            imgHuman6.setAlpha(125);
            imgHuman7.setAlpha(125);
        } else if (waitingSeconds / 60 >= 0) {
            imgHuman1.setAlpha(125);
            imgHuman2.setAlpha(125);
            imgHuman3.setAlpha(125);
            imgHuman4.setAlpha(125);
            imgHuman5.setAlpha(125);
            imgHuman6.setAlpha(125);
            imgHuman7.setAlpha(125);
        }

    }

    /**
     * Formats seconds as hours, minutes and seconds, dropping zero hours or minutes but always
     * keeping seconds: 3725 gives "1 hours 2 min 5 sec", 3605 gives "1 hours 5 sec", and 0 gives
     * "0 sec".
     */
    private static String timeConversion(int totalSeconds) {

        final int MINUTES_IN_AN_HOUR = 60;
        final int SECONDS_IN_A_MINUTE = 60;

        // Java's % keeps the sign of the dividend, so -30 gives seconds of -30 and zero minutes,
        // shown as "-30 sec".
        int seconds = totalSeconds % SECONDS_IN_A_MINUTE;
        int totalMinutes = totalSeconds / SECONDS_IN_A_MINUTE;
        int minutes = totalMinutes % MINUTES_IN_AN_HOUR;
        int hours = totalMinutes / MINUTES_IN_AN_HOUR;

        String val = seconds + " sec";
        if (minutes != 0)
            val = minutes + " min " + val;
        // Hours are never capped or turned into days, so 90000 s reads "25 hours 0 sec".
        if (hours != 0)
            val = hours + " hours " + val;
        return val;
    }

}
