/*
 * Shows the splash layout for 2000 ms, then opens MainActivity with a shared-element transition
 * that pairs the logo with the name logoTransition. It then finishes, so the splash is not
 * returned to, and it ignores Back while waiting.
 */
package com.beltevio.mindgame;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Pair;
import android.widget.ImageView;

public class SplashActivity extends AppCompatActivity
{
    ImageView ivLogo;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        ivLogo = findViewById(R.id.iv_logo);

        final Intent intent = new Intent(this, MainActivity.class);

        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(SplashActivity.this,
                        Pair.create(ivLogo, "logoTransition"));
                startActivity(intent, options.toBundle());
                finish();
            }
        }, 2000);
    }

    @Override
    public void onBackPressed()
    {
        // Do nothing
    }
}
