/*
 * Names a subclass of AlertDialog.Builder that adds no behaviour to the platform builder.
 */
package com.solvetia.ai.iplay.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The players' yes/no dialogs.
 */
public class AlertHelper {

    public static class AlertDialogBuilder extends AlertDialog.Builder {

        public AlertDialogBuilder(Context context) {
            super(context);
        }
    }
}
