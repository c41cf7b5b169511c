/*
 * Builds a confirmation dialog: Yes dismisses it and finishes the given activity, while No only
 * closes it.
 */
package com.brirafen.editor.image;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class AlertDialogHelper {
    /** A yes/no question; yes finishes the activity. */
    public void showFinishDialog(final Activity activity, String title, String message) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The dialog is dismissed before the activity finishes, so it does not
                        // remain tied to a closing window.
                        activity.finish();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }
}
