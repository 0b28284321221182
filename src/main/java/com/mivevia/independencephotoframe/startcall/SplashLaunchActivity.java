/*
 * Shows a splash layout that fades in, then opens StartRealAppActivity and finishes once its
 * SplashTimer delivers the message whose what is -1, the id onCreate starts it with. onPause and
 * onResume pause the timer and resume it only when it had not finished.
 */
package com.mivevia.independencephotoframe.startcall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;

import com.SplashTimer;
import com.mivevia.independencephotoframe.R;

public class SplashLaunchActivity extends Activity {

    public Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Only what -1 navigates; finish removes the splash from the back stack, so Back from
            // the next screen does not return here. Returning false lets the Handler's own
            // handleMessage run as well.
            if(message.what == -1){
                Intent mainIntent = new Intent(SplashLaunchActivity.this, StartRealAppActivity.class);
                startActivity(mainIntent);
                finish();
            }
            return false;
        }
    };

    public SplashTimer  splashTimer = new SplashTimer(messageCallback);
    /**
     * Whether the timer was still running at the last onPause; it keeps onResume from resuming a
     * timer that had already finished.
     */
    public boolean timerPending = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_launch);

        // Fading Animation on any view like Text, Button, Layout
        AlphaAnimation inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setInterpolator(new DecelerateInterpolator());
        inAnimation.setDuration(2000);

        AlphaAnimation outAnimation = new AlphaAnimation(1f, 0f);
        outAnimation.setInterpolator(new AccelerateInterpolator());
        outAnimation.setStartOffset(1000);
        outAnimation.setDuration(1000);

        AnimationSet animation = new AnimationSet(false);
        animation.addAnimation(inAnimation);

        findViewById(R.id.lnear).setAnimation(animation);

        splashTimer.start(-1,3000);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        timerPending = ! splashTimer.isFinished();
        splashTimer.pause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (timerPending) {
            splashTimer.resume();
        }
    }
}
