/*
 * Shows the splash layout and, one second later, opens ActivityIntro with a "loadModule" extra set
 * to "chome", then finishes itself so back cannot return to the splash.
 */
package com.belrorio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

public class ActivitySplash extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        boot();
    }

    /**
     * Opens the intro screen after a short delay
     */
    public void boot() {
        // The Handler is created in onCreate on the main thread, so the delayed Runnable also runs
        // on the UI thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent objIntent = new Intent(getApplicationContext(),
                        ActivityIntro.class);
                Bundle b = new Bundle();
                b.putString("loadModule", "chome");
                objIntent.putExtras(b);
                startActivity(objIntent);
                // Finishing here removes the splash from the back stack.
                finish();
            }
        }, 1000);
    }
}
