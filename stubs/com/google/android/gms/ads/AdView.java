package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ads SDK's banner: an empty view that fetches nothing.
 */
public class AdView extends View
{
    public AdView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void loadAd(AdRequest request)
    {
        // No ads are fetched here.
    }
}
