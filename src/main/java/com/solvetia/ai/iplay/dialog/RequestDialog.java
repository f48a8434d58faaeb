package com.solvetia.ai.iplay.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog that carries the request code it was opened with, so one dismiss listener can tell
 * which request ended.
 */
public class RequestDialog extends Dialog {
    /**
     * Fixed at construction; the dismiss listener reads it to tell requests apart.
     */
    private final int requestId;

    public RequestDialog(Context context, int requestId) {
        super(context);
        this.requestId = requestId;
    }

    public int getRequestId() {
        return requestId;
    }
}
