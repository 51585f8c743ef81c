/*
 * A grid cell button that flip toggles between two background colors, keeping the shown state in
 * isFlipped. Its layout params fix its grid row and column and make it a square of BUTTON_SIZE dp.
 * GameActivity uses the static delays to time showing and hiding.
 */
package com.beltevio.mindgame;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.widget.GridLayout;

/**
 * Each button has position (row, column)
 */

public class MemoryButton extends AppCompatButton
{
    // Sizes and delays
    final int MARGIN = 10;
    static final int BUTTON_SIZE = 50;
    static final int DELAY = 1000;
    static final int DELAY_PER_BUTTON = 300;

    // Colors
    int TEXT_COLOR = getContext().getResources().getColor(R.color.colorPrimaryDark);
    final int BACKGROUND_COLOR = getContext().getResources().getColor(R.color.colorPrimary);

    protected int row;
    protected int column;
    protected boolean isFlipped;

    public MemoryButton(Context context, int row, int column)
    {
        super(context);
        this.row = row;
        this.column = column;

        // Starts in the unflipped color, which is TEXT_COLOR.
        this.setBackgroundColor(TEXT_COLOR);

        GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(row), GridLayout.spec(column));
        // Converts 50 dp to pixels; at density 2.0 this is 100 px. MARGIN is applied as raw
        // pixels.
        params.width = (int)(BUTTON_SIZE * getResources().getDisplayMetrics().density);
        params.height = (int)(BUTTON_SIZE * getResources().getDisplayMetrics().density);
        params.setMargins(MARGIN, MARGIN, MARGIN, MARGIN);
        this.setLayoutParams(params);
    }

    public void flip()
    {
        if(isFlipped)
        {
            this.setBackgroundColor(TEXT_COLOR);
            isFlipped = false;
        }
        else
        {
            this.setBackgroundColor(BACKGROUND_COLOR);
            isFlipped = true;
        }
    }
}
