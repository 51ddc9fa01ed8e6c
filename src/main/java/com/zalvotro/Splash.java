/*
 * Shows a splash screen that slides its image and two text lines in from the right. After
 * Const.SPLASH_TIME_OUT milliseconds it opens HomeActivity and closes itself.
 */
package com.zalvotro;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvotro.activity.HomeActivity;
import com.zalvotro.constant.Const;

public class Splash extends AppCompatActivity {
    ImageView rktimg;
    TextView punchline, punchline2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        rktimg = (ImageView) findViewById(R.id.rktimg);
        punchline = (TextView) findViewById(R.id.punchline);
        punchline2 = (TextView) findViewById(R.id.punchline2);

        // Offsets are in pixels. Each view starts 400 px right of its laid-out position and moves
        // to 0 over 1000 ms, and fill-after holds the end position. One animation object drives
        // all three views, so they move together.
        TranslateAnimation animate = new TranslateAnimation(
                400,                 // fromXDelta
                0,                 // toXDelta
                0,  // fromYDelta
                0);                // toYDelta
        animate.setDuration(1000);
        animate.setFillAfter(true);
        rktimg.startAnimation(animate);
        punchline.startAnimation(animate);
        punchline2.startAnimation(animate);

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent i = new Intent(Splash.this, HomeActivity.class);
                startActivity(i);
                // Finishing removes the splash from the back stack, so pressing Back in
                // HomeActivity does not return here.
                finish();
            }
        }, Const.SPLASH_TIME_OUT);

    }


}
