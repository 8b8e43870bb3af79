/*
 * Stand-in for the Heli ad library's loader (ads are not rebuilt here). A load reports the items
 * offered to the stand-in, which only a test's own call does, and an error when none were offered.
 * A click on a native ad opens the store for its package.
 */
package com.example.heliinteradlib;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;

public class HeliInitAd {
    private static ArrayList<InterItems> offered = new ArrayList<>();
    private final Context context;
    private HeliInterAdListener listener;

    public HeliInitAd(Context context) {
        this.context = context;
    }

    public static void offer(InterItems... items) {
        offered = new ArrayList<>(Arrays.asList(items));
    }

    public void setHeliInterAdListener(HeliInterAdListener listener) {
        this.listener = listener;
    }

    public void HeliLoadAd(Context context, String packagename) {
        if (offered.isEmpty()) {
            listener.onInterAdError("no ad");
        } else {
            listener.onInterAdLoaded(new ArrayList<>(offered));
        }
    }

    public void AdClickNative(String packagename) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packagename))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public interface HeliInterAdListener {
        void onInterAdReady(String errormessage);

        void onInterAdError(String errormessage);

        void onInterAdLoaded(ArrayList<InterItems> ad_Items);
    }
}
