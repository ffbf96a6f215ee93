package cn.dallabex.nixan.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import cn.dallabex.nixan.R;

/**
 * Holds at most one loading dialog at a time, in a static field shared by every screen.
 */
public class MyAlertDialog {
    private static Dialog dialog;

    /** A loading dialog the user cannot cancel; dismissAlert closes it. */
    public static void showAlertCancelFalse(Context context) {
        // Any loading dialog still open is closed first, so the field never loses track of a shown
        // dialog.
        dismissAlert();
        dialog = new AlertDialog.Builder(context)
                .setView(R.layout.loading_alert)
                .setCancelable(false)
                .create();
        dialog.show();
    }

    /** Safe to call twice, with no dialog, or off the main thread. */
    public static void dismissAlert() {
        // A dialog must be dismissed on the main thread, so other threads repost the call there
        // and return at once.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    dismissAlert();
                }
            });
            return;
        }
        if (dialog != null) {
            if (dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (IllegalArgumentException e) {
                    // its window is already gone with its activity
                }
            }
            // Cleared even when not showing, so the field does not keep the dialog and its
            // activity after it closes.
            dialog = null;
        }
    }

    /** A message the user closes with OK. */
    public static void showTipsAlert(Context context, String msg) {
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
