/*
 * Home screen: reads the saved scores from PREFS, waits 1800 ms, then animates the best score as a
 * circular bar and a counting percentage. A toast follows whose text depends on whether the last
 * game reached 100. The play button starts GameActivity without finishing this screen.
 */
package com.beltevio.mindgame;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

public class MainActivity extends AppCompatActivity
{
    TextView tvBestScore;
    CircularProgressBar circularProgressBarBest;
    SharedPreferences preferences;
    int lastScore, bestScore;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        tvBestScore = findViewById(R.id.tv_best_score);

        circularProgressBarBest = findViewById(R.id.pb_circular_best);

        ImageButton btnMainPlay = findViewById(R.id.btn_play);
        btnMainPlay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(MainActivity.this, GameActivity.class);
                startActivity(intent);
            }
        });


        // Get scores from SharedPreferences
        preferences = getSharedPreferences("PREFS", 0);

        lastScore = preferences.getInt("lastScore", 0);
        bestScore = preferences.getInt("bestScore", 0);

        // Delayed call for scoreAnimationRunnable
        Handler handler = new Handler();
        // The scores start animating 1800 ms after creation.
        handler.postDelayed(scoreAnimationRunnable, 1800);
    }

    Runnable scoreAnimationRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            scoreAnimation(1000);
        }
    };

    /**
     * Only the best score is animated; lastScore just picks which toast appears.
     */
    void scoreAnimation(int duration)
    {
        circularProgressBarBest.setProgressWithAnimation(bestScore, duration);
        valueAnimation(tvBestScore, "Best", bestScore, duration);

        if(lastScore == 100)
            showToast(R.string.game_completed);
        else
            showToast(R.string.get_to_hundred);
    }

    // Animate textView with user-defined value and add animation effect
    void valueAnimation(final TextView textView, final String text, int value, int duration)
    {
        // Counts from 0 to value over duration ms, showing only the number with a percent sign.
        ValueAnimator mCountAnimator = new ValueAnimator();
        mCountAnimator.setObjectValues(0, value);
        mCountAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                textView.setText(animation.getAnimatedValue() + "%");
            }
        });

        mCountAnimator.setDuration(duration);
        mCountAnimator.start();
    }

    // Clear SharedPreferences
    void clearSharedPreferences()
    {
        // Removes every key, including lastScore and bestScore. commit writes synchronously. With
        // lastScore gone, GameActivity.isFirstLaunch treats the next game's first level as a first
        // launch again.
        preferences = getSharedPreferences("PREFS", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
    }

    // Show Toast
    void showToast(int resourceId)
    {
        Toast toast = Toast.makeText(this, resourceId, Toast.LENGTH_SHORT);
        // Centred on screen, shifted 150 px down.
        toast.setGravity(Gravity.CENTER, 0, 150);
        toast.show();
    }

    @Override
    public void onBackPressed()
    {
        // Hides the logo before the default back handling closes the screen.
        ImageView ivLogo = findViewById(R.id.iv_logo);
        ivLogo.setVisibility(View.INVISIBLE);

        super.onBackPressed();
    }

}
