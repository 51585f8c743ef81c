/*
 * Runs the memory game: a grid of MemoryButtons briefly shows a numbered sequence of distinct
 * cells, and the player must tap them back in order. startNextLevel draws a sequence and uses
 * delayHandler to schedule hiding the old buttons, growing the grid and showing the sequence.
 * onClick checks each tap against sequence and updates Player for score and hearts, then calls
 * restartLevel on a miss or startNextLevel once the last index is reached. The shared isBusy flag
 * blocks taps while delayed runnables are pending. The game ends in GameOverActivity when the
 * completion percentage reaches 100 or Player runs out of health.
 */
package com.beltevio.mindgame;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AlignmentSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.GridLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Random;

public class GameActivity extends AppCompatActivity implements View.OnClickListener
{
    SharedPreferences preferences;

    // Holds MemoryButton objects and gridLayout
    GridLayout gridLayout;
    ArrayList<MemoryButton> memoryButtons;
    int gridRows = 3, gridColumns = 3;
    Player player;

    // Sequence containing the index of each button in the sequence
    int[] sequence;
    final int START_SEQUENCE_LENGTH = 3;
    final int MAX_SEQUENCE_LENGTH = 10;
    /**
     * Total correct taps over a full game, one level per sequence length: 3+4+...+10 = 52. Player
     * divides clicksPerGame by this to get the percentage.
     */
    int clicksTotal = sumRange(START_SEQUENCE_LENGTH, MAX_SEQUENCE_LENGTH);

    // Prevents user input for the time of animations and delays
    boolean isBusy;

    final int TOAST_DELAY = 2000;
    int level = 1;
    /**
     * Index of the last tap in the current level. -1 means no tap yet, so the first tap is
     * compared with sequence[0].
     */
    int clicksPerLevel = -1;
    /**
     * Counted across levels. Restarting a level takes this level's taps off again in
     * Player.decreaseHealth.
     */
    int clicksPerGame = 0;
    /**
     * Grid indices of the correct taps in this level. It is created once at level 1 and is only
     * cleared after that, by reset.
     */
    ArrayList<Integer> solution;

    Handler delayHandler = new Handler();

    // Google Ad
    AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        // Prepare ad
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Prepare player
        player = new Player(this);

        preferences = getSharedPreferences("PREFS", 0);

        // Generate gridLayout
        gridLayout = findViewById(R.id.gl_game);
        setGridLayout(gridRows, gridColumns);

        // Level 1 has no earlier buttons to hide, so this only draws the first sequence and
        // schedules its display.
        startNextLevel();
    }

    /**
     * Builds a fresh memoryButtons list and adds buttons row by row, so a child's index equals row
     * * columns + column, which is what sequence entries refer to. resizeGridRunnable removes the
     * old views before calling this.
     */
    void setGridLayout(int rows, int columns)
    {
        // Prepare grid
        gridLayout.setRowCount(rows);
        gridLayout.setColumnCount(columns);

        memoryButtons = new ArrayList<>();

        // Fill the grid with buttons and configure them
        MemoryButton button;
        for(int row = 0; row < rows; row++)
        {
            for(int column = 0; column < columns; column++)
            {
                button = new MemoryButton(this, row, column);

                // Unique ids let onClick compare the tapped view with the expected child by id.
                button.setId(View.generateViewId());

                button.setOnClickListener(this);

                memoryButtons.add(button);

                gridLayout.addView(button);
            }
        }
        // Later levels slide the grid in through slideInRunnable instead.
        if(level == 1)
        {
            slideIn(gridLayout);
        }
    }

    @Override
    public void onClick(View view)
    {
        // If waiting for an animation or delay: prohibit user input
        if(isBusy)
            return;

        // Show the button:
        MemoryButton button = (MemoryButton) view;
        // The tap flips the button before any check, so a wrong cell is revealed too. The hide
        // step in restartLevel turns it back.
        button.flip();

        // Both counters move on every tap that gets past isBusy, before the correctness check.
        clicksPerLevel++;
        clicksPerGame++;

        // Ignore clicks beyond the length of the sequence
        if(clicksPerLevel > sequence.length - 1)
            return;

        // Check if wrong button is clicked
        if(clicksPerLevel <= sequence.length - 1)
        {
            // Example: with sequence {4,0,7}, the second tap (clicksPerLevel 1) must hit the child
            // at index 0.
            if (button.getId() != gridLayout.getChildAt(sequence[clicksPerLevel]).getId())
            {
                // Clear the text of the wrong button
                if(button.getText() != null)
                    button.setText(null);

                // A miss costs a heart and replays the same sequence. reset sets clicksPerLevel
                // back to -1, so the final check below does not start the next level.
                restartLevel();
            }
            // Keep score for correct click
            else
            {
                // Runs after clicksPerGame was incremented, so the shown percentage already counts
                // this tap.
                player.updateTvCompletionPercentage();

                // Add index of the correct button to solution
                solution.add(gridLayout.indexOfChild(button));
            }
        }

        // Check if the solution is equal to the sequence
        if(clicksPerLevel == sequence.length - 1 && isSolution(solution, sequence))
            startNextLevel();
    }

    boolean isSolution(ArrayList<Integer> solution, int[] sequence)
    {
        int i;
        for(i = 0; i < sequence.length; i++)
            if(sequence[i] != solution.get(i))
                break;
        if(i <= sequence.length)
            return true;
        else
            return false;
    }

    /**
     * Input stays blocked throughout: the hide step at 800 ms leaves isBusy true, and the replay
     * at 1000 ms ends with hideButtonsRunnable(false), which releases it.
     */
    void restartLevel()
    {
        shake(gridLayout);

        isBusy = true;

        player.decreaseHealth();

        reset();

        delayHandler.postDelayed(hideButtonsRunnable(true), 800);
        delayHandler.postDelayed(flipSequenceRunnable, 1000);
    }

    /**
     * Each call draws a sequence one cell longer than the last. START_SEQUENCE_LENGTH + level - 1
     * gives 3 at level 1 and 10 at level 8; the 100% check at the top is what ends the game.
     */
    void startNextLevel()
    {
        // If actual score reached 100 %: end game
        if(player.CompletionPercentage() == 100)
        {
            // The score is read back from Player's percentage text.
            player.saveLastScore();

            Intent intent = new Intent(this, GameOverActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        isBusy = true;

        // Create sequence
        sequence = createSequence(START_SEQUENCE_LENGTH + level - 1);

        // If it is not the first level
        if(level != 1)
        {
            // After some delay: hide old buttons
            delayHandler.postDelayed(slideInRunnable, TOAST_DELAY / 2);
            // Clears the previous level's taps. This happens here only from level 2 on, since
            // solution is created at level 1.
            reset();
            delayHandler.postDelayed(hideButtonsRunnable(true), TOAST_DELAY / 2);
        }
        else
        {
            solution = new ArrayList<>();
        }

        // At level 3: enlarge the grid
        if(level == 3)
            delayHandler.postDelayed(resizeGridRunnable, TOAST_DELAY / 2);

        // At level 5: enlarge the grid
        if(level == 5)
            delayHandler.postDelayed(resizeGridRunnable, TOAST_DELAY / 2);

        // Every step uses the same TOAST_DELAY / 2 = 1000 ms delay, and Handler runs equal-time
        // posts in posting order, so hiding and resizing happen before the new sequence is shown.
        // The sequence was drawn from the grid before resizing; because the grid only grows, its
        // indices stay in range.
        if(!isFirstLaunch())
            delayHandler.postDelayed(flipSequenceRunnable, TOAST_DELAY / 2);
        else
            delayHandler.postDelayed(flipSequenceFirstLaunchRunnable, TOAST_DELAY / 2);

        // Incremented last, so every check above uses the number of the level being started.
        level++;
    }

    /**
     * busy is the isBusy value left after hiding. It is true when another display is still to come
     * and false to hand control to the player.
     */
    Runnable hideButtonsRunnable(final boolean busy)
    {
        return new Runnable()
        {
            @Override
            public void run()
            {
                hideButtons();
                isBusy = busy;
            }
        };
    }

    // Resize the layout
    Runnable resizeGridRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            gridLayout.removeAllViews();

            // The 3x3 grid becomes 4x4 at level 3 and 5x5 at level 5.
            setGridLayout(++gridRows, ++gridColumns);
        }
    };

    // Slide in the grid
    Runnable slideInRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            slideIn(gridLayout);
        }
    };

    void reset()
    {
        clicksPerLevel = -1;
        solution.clear();
    }

    int sumRange(int from, int to)
    {
        int sum = 0;
        for(int i = from; i <= to; i++)
            sum += i;
        return sum;
    }

    /**
     * Takes the first sequenceLength entries of a shuffled permutation of all cell indices, so no
     * cell repeats. For example, 3 cells are drawn from 0..8 on the 3x3 grid.
     */
    int[] createSequence(int sequenceLength)
    {
        int[] fullSequence = new int[sequenceLength];
        int[] temp = new int[gridRows * gridColumns];

        for(int i = 0; i < temp.length; i++)
            temp[i] = i;

        shuffleArray(temp);

        for(int i = 0; i < sequenceLength; i++)
            fullSequence[i] = temp[i];

        return fullSequence;
    }

    Runnable flipSequenceRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            flipSequence(sequence);
        }
    };

    /**
     * All buttons appear at once after DELAY (1000 ms), and hiding is posted at DELAY_PER_BUTTON *
     * length * 2. For 3 cells that is 300*3*2 = 1800 ms, so they show for 800 ms; a 10-cell
     * sequence shows for 5000 ms.
     */
    void flipSequence(int[] sequence)
    {
        isBusy = true;
        showButtons(sequence, MemoryButton.DELAY);
        delayHandler.postDelayed(hideButtonsRunnable(false), MemoryButton.DELAY_PER_BUTTON * sequence.length * 2);
    }

    Runnable flipSequenceFirstLaunchRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            flipSequenceFirstLaunch(sequence);
        }
    };

    /**
     * The first-launch variant shows the instruction toast and pushes both times back by 2000 ms.
     * For 3 cells the buttons show at 3000 ms and hide at 1800+2000 = 3800 ms.
     */
    void flipSequenceFirstLaunch(int[] sequence)
    {
        isBusy = true;

        showInstruction();

        showButtons(sequence, MemoryButton.DELAY * 3);
        delayHandler.postDelayed(hideButtonsRunnable(false), MemoryButton.DELAY_PER_BUTTON * sequence.length * 2 + MemoryButton.DELAY * 2);
    }

    /**
     * Every flip is posted with the same delay, so the order comes from the number written on each
     * button, not from timing.
     */
    void showButtons(int[] sequence, int delay)
    {
        MemoryButton button;
        int order = 0;
        for(int item: sequence)
        {
            button = (MemoryButton) gridLayout.getChildAt(item);
            order++;

            // Write the order of the button / color the text
            button.setText(String.valueOf(order));
            button.setTextColor(button.TEXT_COLOR);

            delayHandler.postDelayed(flipButtonRunnable(button), delay);
        }

    }

    /**
     * True only on level 1 when no score has ever been saved.
     */
    boolean isFirstLaunch()
    {
        if(!preferences.contains("lastScore") && level == 1)
            return true;

        return false;
    }

    void showInstruction()
    {
        // Center text
        String s = getResources().getString(R.string.game_instruction);
        Spannable centeredText = new SpannableString(s);
        centeredText.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, s.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        Toast toast = Toast.makeText(this, centeredText, Toast.LENGTH_SHORT);
        toast.show();
    }

    Runnable flipButtonRunnable(final MemoryButton button)
    {
        return new Runnable()
        {
            @Override
            public void run()
            {
                isBusy = true;
                // Zoom animation
                scaleAnimation(button, 0.5f, 1f, 0.5f, 1f, 200);
                button.flip();
            }
        };
    }

    /**
     * Flips back only buttons that are showing, so calling it when none are shown changes nothing.
     */
    void hideButtons()
    {
        for(MemoryButton button: memoryButtons)
        {
            if(button.isFlipped)
            {
                // Zoom animation
                scaleAnimation(button, 1f, 0.5f, 1f, 0.5f, 200);

                button.flip();
            }
        }
    }

    // Slide in animation
    void slideIn(View view)
    {
        Animation slideIn = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_top);
        view.startAnimation(slideIn);
    }

    // Zoom animation
    void scaleAnimation(View view, float fromX, float toX, float fromY, float toY, int duration)
    {
        ScaleAnimation scale = new ScaleAnimation(
                fromX, toX, fromY, toY, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(duration);
        view.startAnimation(scale);
    }

    void shake(View view)
    {
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        view.startAnimation(shake);
    }

    /**
     * Fisher–Yates shuffle: each position i swaps with a random index in [i, n-1].
     */
    public static void shuffleArray(int [] ar)
    {
        int n = ar.length;
        Random rnd = new Random();
        rnd.nextInt();
        for(int i = 0; i < n; i++)
        {
            int r = i + rnd.nextInt(n - i);
            swap(ar, i, r);
        }
    }

    static void swap(int[] array, int a_index, int b_index)
    {
        int temp = array[a_index];
        array[a_index] = array[b_index];
        array[b_index] = temp;
    }

    /**
     * Back is disabled during a game.
     */
    @Override
    public void onBackPressed()
    {
        // Do nothing
    }

}
