package com.brirafen.editor;

import android.app.Activity;
import android.app.ProgressDialog;

import com.brirafen.editor.image.DebugLog;

/**
 * Base of every screen. There is no analytics service, so trackScreen only logs the screen name.
 */
public class BaseActivity extends Activity {

    /** Shows a "please wait" dialog while a task runs; hideLoading and dismiss close it. */
    public class LoadingHelper implements Runnable {
        private ProgressDialog dialog;

        /**
         * Each run makes a new dialog and keeps only the latest in dialog, so hideLoading closes
         * only that one.
         */
        @Override
        public void run() {
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
            dialog.show();
        }

        public void hideLoading() {
            // A second call does nothing, because dialog is cleared after the first dismiss.
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        }

        public void dismiss() {
            hideLoading();
        }
    }

    public final LoadingHelper loadingHelper = new LoadingHelper();

    public Activity getActivity() {
        return this;
    }

    public void trackScreen(String screenName, String screenClass) {
        DebugLog.logInfo("Screen", screenName);
    }
}
