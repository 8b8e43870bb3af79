/*
 * Stand-in for the Heli ad library's interstitial dialog (ads are not rebuilt here): a plain dialog
 * whose dismissal is reported to the listener.
 */
package com.example.heliinteradlib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class HeliAdDialog {
    private final Context context;
    private HeliAdDismissListener listener;

    public HeliAdDialog(Context context) {
        this.context = context;
    }

    public void setHeliAdDismissListener(HeliAdDismissListener listener) {
        this.listener = listener;
    }

    public void showHeliInter() {
        new AlertDialog.Builder(context)
                .setMessage("Ad")
                .setPositiveButton("Close", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (listener != null) {
                            listener.onInterDismiss("dismissed");
                        }
                    }
                })
                .show();
    }

    public interface HeliAdDismissListener {
        void onInterDismiss(String status);
    }
}
