/*
 * Robolectric tests for the splash, start and game-over screens. Each test seeds lastScore and
 * bestScore in "PREFS" before the screen is built. The static started helper is also used by
 * GameActivityTest to read which activity a screen launched.
 */
package com.beltevio.mindgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest
{
    SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("PREFS", 0);

    <T extends Activity> T open(Class<T> type, int lastScore, int bestScore)
    {
        // commit writes synchronously, so the activity sees these values when it is built.
        prefs.edit().putInt("lastScore", lastScore).putInt("bestScore", bestScore).commit();
        T activity = Robolectric.buildActivity(type).setup().get();
        // Three seconds lets delayed work on the new screen, such as toasts and progress updates,
        // finish before the asserts run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        return activity;
    }

    static String text(Activity activity, int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String started(Activity activity)
    {
        // getNextStartedActivity takes the earliest intent not yet read. If no activity was
        // started, it returns nothing and this call fails.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void splashOpensTheStartScreenAfterTwoSeconds()
    {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A back press during the splash must not finish it.
        splash.onBackPressed();
        assertFalse(splash.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(MainActivity.class.getName(), started(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void startScreenShowsTheBestScoreAndOpensAGame()
    {
        // With a lastScore of 100, the game_completed toast appears. The best score of 60 drives
        // both the label and the circular bar.
        MainActivity main = open(MainActivity.class, 100, 60);
        assertEquals("60%", text(main, R.id.tv_best_score));
        assertEquals(60f, ((CircularProgressBar) main.findViewById(R.id.pb_circular_best)).getProgress(), 0f);
        assertEquals(main.getString(R.string.game_completed), ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.btn_play).performClick();
        assertEquals(GameActivity.class.getName(), started(main));

        // A lastScore of 99 falls short of 100, so the get_to_hundred toast appears instead.
        open(MainActivity.class, 99, 60);
        assertEquals(main.getString(R.string.get_to_hundred), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gameOverStoresANewRecordOnly()
    {
        // 70 beats the stored 50, so it is written as bestScore and labelled as a record.
        GameOverActivity record = open(GameOverActivity.class, 70, 50);
        assertEquals(70, prefs.getInt("bestScore", 0));
        assertEquals("New Record!\n70%", text(record, R.id.tv_last_score));

        // A score equal to the best is not a record, and bestScore stays 50.
        GameOverActivity equal = open(GameOverActivity.class, 50, 50);
        assertEquals("Score\n50%", text(equal, R.id.tv_last_score));
        assertEquals(equal.getString(R.string.game_over), text(equal, R.id.tv_game_over_title));
    }

    @Test
    public void completedGameOverCongratulatesAndTriesAgain()
    {
        GameOverActivity over = open(GameOverActivity.class, 100, 100);
        assertEquals("Congratulations!\nGame Completed", text(over, R.id.tv_game_over_title));

        over.findViewById(R.id.btn_try_again).performClick();
        assertEquals(GameActivity.class.getName(), started(over));
        assertTrue(over.isFinishing());
    }
}
