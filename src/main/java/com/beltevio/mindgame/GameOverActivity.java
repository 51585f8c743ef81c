/*
 * Shows the end-of-game screen. It reads lastScore and bestScore, written by Player, from the
 * PREFS preferences and animates both as circular bars and counting percentages. When the last
 * score beats the best, it stores a new best. A completion title replaces the default when
 * lastScore is 100. The try-again button starts a fresh GameActivity and finishes this screen.
 */
package com.beltevio.mindgame;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

public class GameOverActivity extends AppCompatActivity
{
    TextView tvBestScore, tvLastScore;
    CircularProgressBar circularProgressBarBest, circularProgressBarLast;
    int lastScore, bestScore;
    TextView tvGameOverTitle;
    Handler delayHandler = new Handler();
    SharedPreferences preferences;

    AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_over);

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        tvBestScore = findViewById(R.id.tv_best_score);
        tvLastScore = findViewById(R.id.tv_last_score);
        tvGameOverTitle = findViewById(R.id.tv_game_over_title);

        circularProgressBarBest = findViewById(R.id.pb_circular_best);
        circularProgressBarLast = findViewById(R.id.pb_circular_last);

        ImageButton btnTryAgain = findViewById(R.id.btn_try_again);
        btnTryAgain.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(GameOverActivity.this, GameActivity.class);
                startActivity(intent);
                finish();
            }
        });

        preferences = getSharedPreferences("PREFS", 0);

        lastScore = preferences.getInt("lastScore", 0);
        bestScore = preferences.getInt("bestScore", 0);

        // The span 0..16 covers exactly "Congratulations!" and shrinks it to 75%.
        if(lastScore == 100)
        {
            SpannableString spanString = new SpannableString("Congratulations!\nGame Completed");
            spanString.setSpan(new RelativeSizeSpan(0.75f), 0, 16, 0);
            tvGameOverTitle.setText(spanString);
        }

        scoreAnimation(1000);
    }

    /**
     * The best bar starts at once and the last bar after duration ms, while both counters run for
     * 2 * duration. The best figures shown use the value read before any update below.
     */
    void scoreAnimation(final int duration)
    {
        circularProgressBarBest.setProgressWithAnimation(bestScore, duration);
        delayHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                circularProgressBarLast.setProgressWithAnimation(lastScore, duration);
            }
        }, duration);
        valueAnimation(tvBestScore, "Best", R.color.colorPrimaryDark, bestScore, duration * 2);

        // An equal score is not a record; the stored best changes only on a strict improvement.
        if(lastScore > bestScore)
        {
            bestScore = lastScore;
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("bestScore", bestScore);
            editor.apply();

            valueAnimation(tvLastScore, "New Record!", R.color.colorAccent, lastScore, duration * 2);
        }
        else
        {
            valueAnimation(tvLastScore, "Score", R.color.colorAccent, lastScore, duration * 2);
        }
    }

    /**
     * Counts from 0 to value and rewrites the text on each frame as the label, a newline and the
     * number with a percent sign. The label is shrunk to 75%. textColor is a color resource id,
     * resolved on every frame.
     */
    void valueAnimation(final TextView textView, final String text, final int textColor, int value, int duration)
    {
        ValueAnimator mCountAnimator = new ValueAnimator();
        mCountAnimator.setObjectValues(0, value);
        mCountAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                SpannableString spanString = new SpannableString(text + "\n" + animation.getAnimatedValue() + "%");
                spanString.setSpan(new RelativeSizeSpan(0.75f), 0, text.length(), 0);
                textView.setTextColor(getResources().getColor(textColor));
                textView.setText(spanString);
            }
        });

        mCountAnimator.setDuration(duration);

        mCountAnimator.start();
    }

    /**
     * Back is disabled on this screen.
     */
    @Override
    public void onBackPressed()
    {
        // Do nothing
    }

}
