package com.solvetia.ai.iplay.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The large poster tile of the home tabs.
 */
public class BigMainFrameLayout extends PosterFrameLayout {

    public BigMainFrameLayout(Context context, AttributeSet attrs) {
        // 20 is the name's text size in sp.
        super(context, attrs, 20);
    }
}
