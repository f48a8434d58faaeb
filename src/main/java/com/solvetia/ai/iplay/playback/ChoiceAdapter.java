/*
 * Keeps the highlight state that subclasses apply in getView through paint(); setSelectedPosition
 * changes it and redraws the list.
 */
package com.solvetia.ai.iplay.playback;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.solvetia.ai.iplay.adapter.ItemListAdapter;

import java.util.List;

/**
 * A list of text rows in which the chosen row is highlighted.
 */
public abstract class ChoiceAdapter<T> extends ItemListAdapter<T> {
    private boolean selected;
    /**
     * -1 matches no row, so nothing is highlighted until a position is set.
     */
    private int selectedPosition = -1;

    public ChoiceAdapter(Context context, List<T> items) {
        super(context, items);
    }

    public void setSelectedPosition(boolean selected, int position) {
        this.selected = selected;
        selectedPosition = position;
        notifyDataSetChanged();
    }

    protected void paint(TextView view, int position) {
        // Highlighted only when selected is true and the positions match;
        // setSelectedPosition(false, 3) keeps 3 but shows no highlight.
        boolean chosen = selected && position == selectedPosition;
        view.setTextColor(chosen ? Color.WHITE : 0xFFB0BEC5);
        view.setBackgroundColor(chosen ? 0xFF1565C0 : Color.TRANSPARENT);
    }
}
