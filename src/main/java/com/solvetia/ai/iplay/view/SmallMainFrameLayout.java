package com.solvetia.ai.iplay.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The small poster tile of the home tabs.
 */
public class SmallMainFrameLayout extends PosterFrameLayout {

    public SmallMainFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 16);
    }
}
