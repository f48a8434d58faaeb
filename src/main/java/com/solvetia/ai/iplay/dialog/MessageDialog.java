/*
 * A plain dialog whose only content is one padded TextView; setMessage changes that text before or
 * after show().
 */
package com.solvetia.ai.iplay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/**
 * A dialog that shows one message.
 */
public class MessageDialog extends Dialog {
    private final TextView messageView;

    public MessageDialog(Context context) {
        super(context);
        messageView = new TextView(context);
        // Padding is raw pixels, not dp.
        messageView.setPadding(40, 40, 40, 40);
        setContentView(messageView);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
