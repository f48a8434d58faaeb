/*
 * Builds a focusable, clickable tile in code: a full-size, center-cropped poster ImageView with a
 * one-line name TextView across its bottom edge. Subclasses choose only the size of the name text.
 * setDramaInfo fills both views and keeps the DramaInfo for getDramaInfo, which returns null
 * before the first call.
 */
package com.solvetia.ai.iplay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelor.model.DramaInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvetia.ai.iplay.R;

/**
 * A focusable home tile: the drama's poster with its name below. Until a drama is set it shows
 * only its plain background.
 */
public abstract class PosterFrameLayout extends FrameLayout {
    private final ImageView posterView;
    private final TextView nameView;
    private DramaInfo dramaInfo;

    /**
     * Package-private, so only classes in this package can create tiles; textSize is in sp, the
     * default unit of TextView.setTextSize.
     */
    PosterFrameLayout(Context context, AttributeSet attrs, float textSize) {
        super(context, attrs);
        setFocusable(true);
        setClickable(true);
        setBackgroundResource(R.drawable.home_tile_bg);
        posterView = new ImageView(context);
        posterView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(posterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        nameView = new TextView(context);
        nameView.setTextSize(textSize);
        nameView.setTextColor(0xFFFFFFFF);
        // A semi-transparent black band (alpha 0xAA) keeps white text readable over any poster.
        nameView.setBackgroundColor(0xAA000000);
        nameView.setSingleLine(true);
        nameView.setPadding(8, 4, 8, 4);
        // Added after the poster, so it draws on top of it.
        addView(nameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
    }

    public void setDramaInfo(DramaInfo dramaInfo) {
        this.dramaInfo = dramaInfo;
        nameView.setText(dramaInfo.getDname());
        // dramaInfo must be non-null; the image loads into posterView asynchronously.
        ImageLoader.getInstance().displayImage(dramaInfo.getImage(), posterView);
    }

    public DramaInfo getDramaInfo() {
        return dramaInfo;
    }
}
