/*
 * Robolectric tests for GameActivity. Each test seeds the shared "PREFS" preferences, builds the
 * activity and idles the main looper until the sequence has been shown. It then clicks grid
 * children by index and checks the percentage text, the hearts, the stored lastScore and the
 * activity started next. Clicks must wait until showing ends, since the last test shows that
 * clicks made earlier are ignored.
 */
package com.beltevio.mindgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest
{
    /**
     * These are the same preferences the activities read and write, so a test can seed them before
     * launch and check them after a game ends.
     */
    SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("PREFS", 0);

    GameActivity start(boolean played)
    {
        // Any stored lastScore counts as a previous game. Without it, the instruction toast
        // appears and the sequence takes at least 3000 ms to show.
        if(played)
            prefs.edit().putInt("lastScore", 0).commit();
        return Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    static void idle(long millis)
    {
        // Moves the main looper's clock forward and runs the delayed tasks and animation frames
        // that fall due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void click(GameActivity game, int index)
    {
        game.gridLayout.getChildAt(index).performClick();
    }

    static String percentage(GameActivity game)
    {
        return ((TextView) game.findViewById(R.id.tv_percentage)).getText().toString();
    }

    static boolean shown(GameActivity game, int[] sequence)
    {
        // Returns true only when every index in the sequence shows a flipped MemoryButton. An
        // empty sequence returns true.
        for(int index: sequence)
            if(!((MemoryButton) game.gridLayout.getChildAt(index)).isFlipped)
                return false;
        return true;
    }

    /** Clock time until the current sequence shows; animations move the clock on by themselves. */
    static long untilShown(GameActivity game)
    {
        long start = SystemClock.uptimeMillis();
        // Stops as soon as the sequence shows, or after at most 100 × 100 ms = 10000 ms of idling.
        for(int i = 0; i < 100 && !shown(game, game.sequence); i++)
            idle(100);
        return SystemClock.uptimeMillis() - start;
    }

    @Test
    public void rightClicksRaiseThePercentageAndStartALongerSequence()
    {
        GameActivity game = start(true);
        // Ten seconds lets the sequence show and hide again, so the clicks below are accepted.
        idle(10000);
        for(int index: game.sequence)
            click(game, index);

        assertEquals("5%", percentage(game));
        // Completing the first level of three cells starts a sequence of four.
        assertEquals(4, game.sequence.length);
    }

    @Test
    public void wrongClicksTakeHeartsAndTheThirdEndsTheGame()
    {
        GameActivity game = start(true);
        idle(10000);
        int[] sequence = game.sequence;
        click(game, sequence[0]);
        // Clicks a cell that cannot be the second one expected. If sequence[1] is 0 this clicks 1;
        // otherwise it clicks 0.
        click(game, sequence[1] == 0 ? 1 : 0);

        assertEquals(View.GONE, game.findViewById(R.id.iv_heart1).getVisibility());
        assertEquals(0, game.clicksPerGame);
        assertTrue(untilShown(game) < 3000);
        // After a miss, the same array object is shown again within 3 s and the click count
        // restarts at 0.
        assertSame(sequence, game.sequence);

        idle(10000);
        click(game, sequence[0] == 0 ? 1 : 0);
        idle(10000);
        // Two misses leave the game running; the third, below, ends it.
        assertFalse(game.isFinishing());
        click(game, sequence[0] == 0 ? 1 : 0);

        assertEquals(View.GONE, game.findViewById(R.id.iv_heart3).getVisibility());
        assertEquals(1, prefs.getInt("lastScore", -1));
        assertEquals(GameOverActivity.class.getName(), ScreensTest.started(game));
        assertTrue(game.isFinishing());
    }

    @Test
    public void eightRightLevelsGrowTheGridAndComplete()
    {
        GameActivity game = start(true);
        // Lengths 3 to 10 make eight levels. The grid has 9 cells for lengths 3–4, 16 for 5–6 and
        // 25 for 7–10.
        for(int length = 3; length <= 10; length++)
        {
            idle(10000);
            assertEquals(length, game.sequence.length);
            assertEquals(length < 5 ? 9 : length < 7 ? 16 : 25, game.gridLayout.getChildCount());
            for(int index: game.sequence)
                click(game, index);
        }

        assertEquals("100%", percentage(game));
        assertEquals(100, prefs.getInt("lastScore", -1));
        assertEquals(GameOverActivity.class.getName(), ScreensTest.started(game));
    }

    @Test
    public void onlyTheFirstLaunchShowsTheInstructionAndLonger()
    {
        GameActivity first = start(false);
        assertTrue(untilShown(first) >= 3000);
        assertEquals(first.getString(R.string.game_instruction), ShadowToast.getTextOfLatestToast().toString());

        // Clears the first launch's toast so that assertNull checks only the later launch.
        ShadowToast.reset();
        GameActivity later = start(true);
        assertTrue(untilShown(later) < 3000);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void clicksWhileTheSequenceShowsAreIgnored()
    {
        GameActivity game = start(true);
        untilShown(game);
        // untilShown returns while the cells are still flipped, so this click comes during
        // showing.
        click(game, game.sequence[0]);

        assertEquals(0, game.clicksPerGame);
        assertTrue(shown(game, game.sequence));
    }
}
