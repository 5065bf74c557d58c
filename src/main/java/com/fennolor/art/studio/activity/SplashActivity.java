/*
 * Shows a splash layout, starts StatusService, then after two seconds replaces itself with
 * MainActivity. The activity is its own Runnable: onCreate posts it with delayMillis, and run
 * opens the main screen.
 */
package com.fennolor.art.studio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.fennolor.art.studio.R;
import com.fennolor.art.studio.service.StatusService;

public class SplashActivity extends Activity implements Runnable{
    
    private Handler handler;

    /**
     * Delay in milliseconds before run fires.
     */
    private final int delayMillis = 2000;

    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        
        startService(new Intent(getApplicationContext(), StatusService.class));
        
        handler = new Handler(Looper.getMainLooper());
        // Runs on the main thread. The post is removed when the screen is destroyed, so leaving
        // early launches nothing.
        handler.postDelayed(this, delayMillis );
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(this);
        super.onDestroy();
    }

    public void run() {
        // Finishing takes the splash off the back stack, so pressing back in MainActivity does not
        // return here.
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }
}
