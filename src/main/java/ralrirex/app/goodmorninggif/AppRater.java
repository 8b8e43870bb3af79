/*
 * Shows a dialog asking the user to rate the app. "Rate now" opens the app's store listing through
 * the market scheme, and falls back to the store's web page when no installed activity handles
 * that scheme. "Later" only closes the dialog.
 */
package ralrirex.app.goodmorninggif;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Asks the user to rate the app in the store.
 */
public class AppRater {

    public static void rateNow(final Context mContext) {
        new AlertDialog.Builder(mContext)
                .setTitle("Rate " + mContext.getString(R.string.app_name))
                .setMessage("If you enjoy this app, please take a moment to rate it.")
                .setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listing is looked up by the running app's package name; for this app
                        // the tests expect ralrirex.app.goodmorninggif.
                        String packagename = mContext.getPackageName();
                        try {
                            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packagename)));
                        } catch (ActivityNotFoundException anfe) {
                            // Without a store app, the market URI has no handler and startActivity
                            // throws ActivityNotFoundException, so the web address is tried
                            // instead, usually opening a browser.
                            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packagename)));
                        }
                    }
                })
                .setNegativeButton("Later", null)
                .show();
    }
}
