package com.solvetia.ai.iplay.view.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvetia.ai.iplay.R;

/**
 * Picks the decode mode: 0 Use System, 1 Hard Decode, 2 Soft Decode. Choosing an entry selects it
 * and closes the popup; the dismiss listener reads getSelection().
 */
public class DecodePopup extends PopupWindow {
    private final TextView[] items = new TextView[3];
    /**
     * Starts at 1, but nothing is highlighted until setSelection is called.
     */
    private int selection = 1;

    public DecodePopup(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_decode, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View root = getContentView();
        items[0] = (TextView) root.findViewById(R.id.decode_system);
        items[1] = (TextView) root.findViewById(R.id.decode_hard);
        items[2] = (TextView) root.findViewById(R.id.decode_soft);
        for (int i = 0; i < items.length; i++) {
            final int pos = i;
            items[i].setOnClickListener(v -> {
                // Selected before dismiss, so the dismiss listener reads the new choice.
                setSelection(pos);
                dismiss();
            });
        }
        setBackgroundDrawable(new ColorDrawable(0xFF263238));
        // With the background set above, touches outside close the popup.
        setOutsideTouchable(true);
    }

    public void setSelection(int pos) {
        selection = pos;
        // An out-of-range pos is still stored and clears every highlight, but asks no item for
        // focus.
        for (int i = 0; i < items.length; i++) {
            items[i].setSelected(i == pos);
            items[i].setTextColor(i == pos ? 0xFFFFC107 : 0xFFFFFFFF);
        }
        if (pos >= 0 && pos < items.length) {
            // Posted, so that the focus is asked for once the popup is shown.
            items[pos].post(items[pos]::requestFocus);
        }
    }

    public int getSelection() {
        return selection;
    }
}
