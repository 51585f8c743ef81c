/*
 * Tracks a game's three hearts and completion percentage for GameActivity, reading its
 * clicksPerGame, clicksPerLevel and clicksTotal directly. The activity passed in must therefore be
 * a GameActivity whose layout holds the percentage and heart views. Losing the last heart saves
 * the score and opens GameOverActivity.
 */
package com.beltevio.mindgame;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class Player
{
    int health;
    Activity activity;
    ImageView ivHeart1, ivHeart2, ivHeart3;
    TextView tvCompletionPercentage;

    public int CompletionPercentage()
    {
        // The result is truncated: 3 correct taps out of 52 gives 5.77, shown as 5%.
        return (int) (((double)((GameActivity) activity).clicksPerGame / ((GameActivity) activity).clicksTotal) * 100);
    }

    public Player(Activity activity)
    {
        this.activity = activity;

        tvCompletionPercentage = activity.findViewById(R.id.tv_percentage);
        tvCompletionPercentage.setText("0%");

        health = 3;
        ivHeart1 = activity.findViewById(R.id.iv_heart1);
        ivHeart2 = activity.findViewById(R.id.iv_heart2);
        ivHeart3 = activity.findViewById(R.id.iv_heart3);
    }

    void decreaseHealth()
    {
        // Also rolls back this level's taps. clicksPerLevel + 1 is the number of taps made,
        // including the wrong one, so replaying a level earns no extra progress.
        health--;

        ((GameActivity) activity).clicksPerGame -= ((GameActivity) activity).clicksPerLevel + 1;

        switch(health)
        {
            case 2:
                removeHeart(ivHeart1);
                break;
            case 1:
                removeHeart(ivHeart2);
                break;
            case 0:
                removeHeart(ivHeart3);

                saveLastScore();

                // Open GameOverActivity
                Intent intent = new Intent(activity, GameOverActivity.class);
                activity.startActivity(intent);
                activity.finish();

                break;
        }
    }

    void updateTvCompletionPercentage()
    {
        // Zoom animation and text update
        ((GameActivity) activity).scaleAnimation(tvCompletionPercentage, 1f, 1.75f, 1f, 1.75f, 200);
        tvCompletionPercentage.setText(CompletionPercentage() + "%");
    }

    void saveLastScore()
    {
        SharedPreferences preferences = activity.getSharedPreferences("PREFS", 0);
        SharedPreferences.Editor editor = preferences.edit();

        // Parses the score from the percentage text with its trailing % removed, so it matches
        // what the player last saw.
        editor.putInt("lastScore", Integer.parseInt(removeLastChar(tvCompletionPercentage.getText().toString())));
        Log.i("saveLastScore", removeLastChar(tvCompletionPercentage.getText().toString()));

        editor.apply();
    }

    void removeHeart(ImageView imageView)
    {
        // Zoom animation and remove heart
        ((GameActivity) activity).scaleAnimation(imageView, 1f, 0f, 1f, 0f, 500);
        imageView.setVisibility(View.GONE);
    }

    /**
     * Returns null for a null or empty string.
     */
    String removeLastChar(String str)
    {
        if ((str != null) && (str.length() != 0))
            return str.substring(0, str.length() - 1);

        return null;
    }
}
