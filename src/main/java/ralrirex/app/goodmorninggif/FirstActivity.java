/*
 * Runs the app's start screen with two ad-library instances (a dialog ad and a native banner), an
 * AdMob interstitial for the back key, and background HTTP fetches of promoted-app lists. onCreate
 * sets up the ads and then calls the private setContentView(), which wires the start button,
 * registers a receiver for ACTION_CLOSE and queues the fetch tasks. Each fetch fills one list on a
 * worker thread and then calls showAd on the main thread, which renders the start list as a
 * three-column grid. Callbacks and tasks share isAdLoaded, success and the three lists with the
 * click handlers. The start button opens MainActivity, either directly or from the dialog's
 * dismiss listener, and back opens ViewExit, either directly or after the interstitial closes.
 */
package ralrirex.app.goodmorninggif;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.heliinteradlib.HeliAdDialog;
import com.example.heliinteradlib.HeliInitAd;
import com.example.heliinteradlib.InterItems;
import com.facebook.ads.AdChoicesView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.onesignal.OneSignal;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class FirstActivity extends Activity {
    /**
     * Key for a boolean in the SharedPreferences file named after the package; checkNewInstall
     * uses it to tell a first launch from later ones.
     */
    private final static String INSTALL_PREF = "install_pref_infius";
    /**
     * Base URL for the four PHP endpoints used below: getad, getadexit, getadinterstitial,
     * updatecount and updatedownloadcount.
     */
    public final static String HOST_URL = "http://adservice.example/prank_adservice/";
    public final static String ACTION_CLOSE = "ACTION_CLOSE";
    RecyclerView ad_recycle_view;
    LinearLayout btnTapToStart;
    LinearLayout lin_see_all;
    TextView txt_privacyPolicy;
    HeliInitAd hAd;
    private static final int PERMISSION_REQUEST_CODE = 1;
    private HeliAdDialog hAdDialog;
    /**
     * Set to true by either ad-library listener once it receives at least one item; the start
     * button reads it to choose between the dialog and going straight to MainActivity.
     */
    private boolean isAdLoaded;
    private ImageView helinative;
    /**
     * Package of the first native item, null until the native load succeeds.
     */
    private String native_pkg;
    /**
     * Filled in place by the fetch methods, which append without clearing, so a second fetch run
     * would add duplicates.
     */
    ArrayList<AdData> arrAdDataStart = new ArrayList<>();
    ArrayList<AdData> arrAdDataExit = new ArrayList<>();
    ArrayList<AdData> arrAdDataInterstitial = new ArrayList<>();
    private Activity activity;
    /**
     * Written by all three fetch methods, so it holds the last value any of them parsed; 0 until a
     * response with a success field arrives.
     */
    int success = 0;
    String result = "";
    private FirstReceiver firstReceiver;
    private Context mContext;
    private InterstitialAd mInterstitialAd;
    int back;
    private AdChoicesView adChoicesView;
    /**
     * Builds a fresh request on every call, because it runs once at setup and again after each
     * close so that the next back press can find an ad ready.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any content view is set, which is why it comes before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.startactivity);
        OneSignal.startInit(this).init();
        mContext = this;
        activity = this;
        //Permission
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            if (!checkPermission()) {
                requestPermission();
            }
        }

        isAdLoaded = false;
        hAd = new HeliInitAd(getApplicationContext());
        // initialize dialogue ad
        hAdDialog = new HeliAdDialog(this);
        // With the AdMob flag off, this block is skipped: the dialog gets no listener and no
        // dismiss listener, and this first instance never loads.
        if (Ralrirex_Const.isActive_adMob) {
            // Captured here because hAd is reassigned below, and the dismiss listener has to
            // reload through this first instance.
            final HeliInitAd dialogAd = hAd;
            hAd.setHeliInterAdListener(new HeliInitAd.HeliInterAdListener() {
                @Override
                public void onInterAdReady(String errormessage) {


                }

                @Override
                public void onInterAdError(String errormessage) {

                }

                @Override
                public void onInterAdLoaded(ArrayList<InterItems> ad_Items) {

                    // An empty item list leaves isAdLoaded false, so the start button keeps
                    // opening MainActivity directly.
                    if (!ad_Items.isEmpty()) {

                        isAdLoaded = true;

                    }
                }
            });

            hAd.HeliLoadAd(getApplicationContext(), "ralrirex.app.goodmorninggif");

            // After the dialog closes, it reloads an ad for the next tap and then opens
            // MainActivity with CLEAR_TOP.
            hAdDialog.setHeliAdDismissListener(new HeliAdDialog.HeliAdDismissListener() {
                @Override
                public void onInterDismiss(String status) {

                    dialogAd.HeliLoadAd(getApplicationContext(), "ralrirex.app.goodmorninggif");

                    Intent i = new Intent(FirstActivity.this, MainActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            });

        }

        helinative = findViewById(R.id.heli_native);

        // From here on the field holds this second instance, for the native banner. The dismiss
        // listener above reloads through the first one, kept in dialogAd.
        hAd = new HeliInitAd(getApplicationContext());

        // native banner ad

        hAd.setHeliInterAdListener(new HeliInitAd.HeliInterAdListener() {


            @Override
            public void onInterAdReady(String errormessage) {

            }

            @Override
            public void onInterAdError(String errormessage) {

                // Load errors from the native instance are shown to the user as a short toast;
                // errors from the dialog instance are ignored.
                Toast.makeText(getApplicationContext(), errormessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onInterAdLoaded(ArrayList<InterItems> ad_Items) {

                if (!ad_Items.isEmpty()) {

                    // Both listeners write the same flag. Whichever instance loads first turns on
                    // the dialog path in the start button.
                    isAdLoaded = true;
                    // Only the first item is used: its native image goes into the banner and its
                    // package is kept for clicks.
                    Picasso.with(getApplicationContext())
                            .load(ad_Items.get(0).getApp_img_native())
                            .into(helinative);

                    native_pkg = ad_Items.get(0).getBanner_package();


                }

            }
        });

        // Loads with a different package string from the dialog instance; the native instance
        // loads whatever the AdMob flag is.
        hAd.HeliLoadAd(this, "dba.minimovie.maker");



        helinative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clicks before the native load finishes do nothing, because native_pkg is still
                // null until then.
                if (native_pkg != null) {
                    hAd.AdClickNative(native_pkg);
                }

            }
        });


        // Created unconditionally so that onBackPressed can call isLoaded without a null check;
        // with the flag off, no unit id is set and no load is requested.
        mInterstitialAd = new InterstitialAd(this);
        if (Ralrirex_Const.isActive_adMob) {
            // Any exception during setup is swallowed, which leaves the interstitial unloaded, so
            // back falls through to ViewExit.
            try {
                mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        requestNewInterstitial();
                        Intent intent = new Intent(mContext, ViewExit.class);
                        startActivity(intent);
                    }
                });
                requestNewInterstitial();

            } catch (Exception e) {
            }
        }
        // Calls the private no-argument overload defined below, not the framework's
        // setContentView(int); the layout was already set above.
        setContentView();
    }

    /**
     * Runs once at the end of onCreate, after the ad fields exist, because the start button's
     * handler reads isAdLoaded and hAdDialog.
     */
    private void setContentView() {
        btnTapToStart = findViewById(R.id.lin_start);

        btnTapToStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the dialog instance is skipped because the AdMob flag is off, only the native
                // listener can set this flag.
                if (isAdLoaded) {
                    hAdDialog.showHeliInter();
                } else {
                    Intent i = new Intent(FirstActivity.this, MainActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            }
        });
        IntentFilter filter = new IntentFilter(FirstActivity.ACTION_CLOSE);
        firstReceiver = new FirstReceiver();
        // Paired with the unregisterReceiver call in onDestroy; the receiver finishes this
        // activity when an ACTION_CLOSE broadcast arrives.
        registerReceiver(firstReceiver, filter);
        // checkNewInstall returns false only on the first launch, so the download counter is
        // posted once per install.
        if (!checkNewInstall())
            new UpdateDownloadCounter().execute();
        // Each fetch task posts in the background and calls showAd when done, so showAd can run up
        // to three times.
        new AdDataStartFetch().execute();
        new AdDataExitFetch().execute();

        new AdDataInterstitialFetch().execute();

        AppRater.rateNow(mContext);

    }

    /**
     * Posts to updatedownloadcount in the background; its pre and post hooks only call super.
     */
    private class UpdateDownloadCounter extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {
            updateDownloadCounter();
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Reads the flag, defaulting to false, and stores true if it was missing, then returns the
     * value it read. On the first launch it returns false and writes true; on every later launch
     * it returns true.
     */
    private boolean checkNewInstall() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE);
        boolean install_pref = sharedPreferences.getBoolean(INSTALL_PREF, false);
        if (!install_pref) {
            // commit writes synchronously, so the flag is already saved when the method returns.
            sharedPreferences.edit().putBoolean(INSTALL_PREF, true).commit();
        }
        return install_pref;
    }

    private void callWhenAdNotVisible() {
    }

    /**
     * Rebuilds the promo panel inside adView, but only when success is 1 and the start list has
     * items. For example, if the exit fetch wrote success 1 but the start list is empty, nothing
     * is inflated. The grid always shows arrAdDataStart, whichever fetch triggered the call.
     */
    private void showAd() {
        boolean isAdVisible = false;
        if (success == 1) {
            if (arrAdDataStart.size() > 0) {
                isAdVisible = true;
            } else {
                isAdVisible = false;
            }
        } else {
            isAdVisible = false;
        }

        if (isAdVisible) {
            RelativeLayout adView = findViewById(R.id.adView);
            LayoutInflater inflaterCustom = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflaterCustom.inflate(R.layout.adview_layout, null);
            // Clearing first means repeated calls from the three fetch tasks replace the panel
            // instead of stacking copies.
            adView.removeAllViews();
            adView.addView(view);
            txt_privacyPolicy = view.findViewById(R.id.txt_start_privacy);

            // The privacy text is treated as HTML, and tapping it opens Privacy_Policy.
            Spanned text = Html.fromHtml(Ralrirex_Const.PRIVACY_POLICY);
            txt_privacyPolicy.setText(text);
            txt_privacyPolicy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, Privacy_Policy.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                }
            });


            lin_see_all = view.findViewById(R.id.lin_see_all);

            lin_see_all.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {

                    // Opens the SHARE_APP URI with ACTION_VIEW, letting the system pick a handler.
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Ralrirex_Const.SHARE_APP)));
                }
            });


            ad_recycle_view = view.findViewById(R.id.ad_recycle_view);
            ad_recycle_view.setHasFixedSize(true);
            ad_recycle_view.setLayoutFrozen(true);
            // Three columns laid out vertically; for example, seven apps fill rows of 3, 3 and 1.
            GridLayoutManager llm = new GridLayoutManager(this, 3);
            llm.setOrientation(GridLayoutManager.VERTICAL);
            ad_recycle_view.setLayoutManager(llm);
            AdViewAdapter adViewAdapter = new AdViewAdapter(mContext, arrAdDataStart);
            ad_recycle_view.setAdapter(adViewAdapter);
            // Positions index arrAdDataStart, the same list the adapter binds, so a click maps to
            // the app shown in that cell.
            ItemClickSupportActivity.addTo(ad_recycle_view).setOnItemClickListener(new ItemClickSupportActivity.OnItemClickListener() {
                @Override
                public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                    gotoAppStore(arrAdDataStart.get(position).getApp_name(), arrAdDataStart.get(position).getPackage_name());
                }
            });


        } else {
            callWhenAdNotVisible();
        }
    }

    /**
     * Shows one cell per AdData, with the icon loaded through Picasso and the name beneath it.
     */
    public class AdViewAdapter extends RecyclerView.Adapter<HolderView> {
        ArrayList<AdData> data = new ArrayList<>();
        Context context;
        int layoutResourceId;

        /**
         * Leaves data as an empty list, so an adapter built this way reports zero items.
         */
        public AdViewAdapter() {
        }

        public AdViewAdapter(Context context, ArrayList<AdData> data) {
            // Stores the caller's list itself, so later additions to that list show up in the
            // adapter's count.
            this.data = data;
            this.context = context;
        }

        @Override
        public HolderView onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.ad_listitem, parent, false);
            return new HolderView(v);

        }

        @Override
        public void onBindViewHolder(HolderView holder, int position) {

            AdData adData = data.get(position);
            Picasso.with(mContext)
                    .load(adData.getApp_icon())
                    .into(holder.appicon);
            holder.appname.setText(adData.getApp_name());
            // setTextSize(float) takes scaled pixels, so the name is 12sp.
            holder.appname.setTextSize(12);
        }

        @Override
        public int getItemCount() {
            return data.size();

        }
    }

    /**
     * Holds one promoted app. The instance fields start as empty strings rather than null, and the
     * static lists receive the activity's own list objects through the setters.
     */
    public static class AdData {
        public static ArrayList<AdData> arrAdDataStart = new ArrayList<>();
        public static ArrayList<AdData> arrAdDataInterstitial = new ArrayList<>();
        public static ArrayList<AdData> arrAdDataExit = new ArrayList<>();
        String app_name = "";
        String package_name = "";
        String app_icon = "";

        public static ArrayList<AdData> getArrAdDataInterstitial() {
            return arrAdDataInterstitial;
        }

        public static void setArrAdDataInterstitial(ArrayList<AdData> arrAdDataInterstitial) {
            AdData.arrAdDataInterstitial = arrAdDataInterstitial;
        }

        public static ArrayList<AdData> getArrAdDataStart() {
            return arrAdDataStart;
        }

        public static void setArrAdDataStart(ArrayList<AdData> arrAdDataStart) {
            AdData.arrAdDataStart = arrAdDataStart;
        }


        public String getApp_name() {
            return app_name;
        }

        public void setApp_name(String app_name) {
            this.app_name = app_name;
        }

        public String getPackage_name() {
            return package_name;
        }

        public void setPackage_name(String package_name) {
            this.package_name = package_name;
        }

        public String getApp_icon() {
            return app_icon;
        }

        public void setApp_icon(String app_icon) {
            this.app_icon = app_icon;
        }

        static public ArrayList<AdData> getArrAdDataExit() {
            return arrAdDataExit;
        }

        static public void setArrAdDataExit(ArrayList<AdData> arrAdDataExit) {
            AdData.arrAdDataExit = arrAdDataExit;
        }
    }

    /**
     * Sends a form POST with packagename to getad.php and expects JSON shaped like
     * {"success":1,"data":[{"app_name","package_name","app_icon"}]}. Items are appended one by
     * one, so if the third item lacks app_icon, getString throws, the catch swallows it, and the
     * first two items stay in the list. A response that is not JSON leaves success unchanged.
     */
    private void getAdDataStart() {
        String adurl = HOST_URL + "getad.php";
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(adurl);
        try {
            // The 3 is only the initial capacity; a single pair is added.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
            nameValuePairs.add(new BasicNameValuePair("packagename", mContext.getPackageName()));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpclient.execute(httppost);
            String result = EntityUtils.toString(response.getEntity());
            Log.i("Response : ", "" + result);
            JSONObject jsonObject = new JSONObject(result);
            // getInt throws JSONException if the field is missing, which skips the data array
            // entirely.
            success = jsonObject.getInt("success");
            if (success == 1) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonItem = jsonArray.getJSONObject(i);
                    String app_name = jsonItem.getString("app_name");
                    String package_name = jsonItem.getString("package_name");
                    String app_icon = jsonItem.getString("app_icon");
                    AdData adData = new AdData();
                    adData.setApp_name(app_name);
                    adData.setPackage_name(package_name);
                    adData.setApp_icon(app_icon);
                    arrAdDataStart.add(adData);
                    // Each pass stores the same list reference again, so the static field ends up
                    // as this activity's list.
                    AdData.setArrAdDataStart(arrAdDataStart);
                }
            }
        } catch (ClientProtocolException e) {

        } catch (IOException | JSONException e) {
        }
    }

    /**
     * Same request and parsing as getAdDataStart, against getadexit.php, filling arrAdDataExit; it
     * also overwrites the shared success.
     */
    private void getAdDataExit() {
        String adurl = HOST_URL + "getadexit.php";
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(adurl);
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
            nameValuePairs.add(new BasicNameValuePair("packagename", mContext.getPackageName()));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpclient.execute(httppost);
            String result = EntityUtils.toString(response.getEntity());
            Log.i("Response : ", "" + result);
            JSONObject jsonObject = new JSONObject(result);
            success = jsonObject.getInt("success");
            if (success == 1) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonItem = jsonArray.getJSONObject(i);
                    String app_name = jsonItem.getString("app_name");
                    String package_name = jsonItem.getString("package_name");
                    String app_icon = jsonItem.getString("app_icon");
                    AdData adData = new AdData();
                    adData.setApp_name(app_name);
                    adData.setPackage_name(package_name);
                    adData.setApp_icon(app_icon);
                    arrAdDataExit.add(adData);
                    AdData.setArrAdDataExit(arrAdDataExit);
                }
            }
        } catch (ClientProtocolException e) {

        } catch (IOException | JSONException e) {
        }
    }

    /**
     * Same request and parsing again, against getadinterstitial.php, filling
     * arrAdDataInterstitial; the 11 is only an initial capacity.
     */
    private void getAdDataInterstitial() {
        String adurl = HOST_URL + "getadinterstitial.php";
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(adurl);
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(11);
            nameValuePairs.add(new BasicNameValuePair("packagename", mContext.getPackageName()));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpclient.execute(httppost);
            String result = EntityUtils.toString(response.getEntity());
            Log.i("Response : ", "" + result);
            JSONObject jsonObject = new JSONObject(result);
            success = jsonObject.getInt("success");
            if (success == 1) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonItem = jsonArray.getJSONObject(i);
                    String app_name = jsonItem.getString("app_name");
                    String package_name = jsonItem.getString("package_name");
                    String app_icon = jsonItem.getString("app_icon");
                    AdData adData = new AdData();
                    adData.setApp_name(app_name);
                    adData.setPackage_name(package_name);
                    adData.setApp_icon(app_icon);
                    arrAdDataInterstitial.add(adData);
                    AdData.setArrAdDataInterstitial(arrAdDataInterstitial);
                }
            }
        } catch (ClientProtocolException e) {

        } catch (IOException | JSONException e) {
        }
    }

    /**
     * Runs getAdDataStart off the main thread, then calls showAd on the main thread, where view
     * changes are allowed.
     */
    private class AdDataStartFetch extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {
            getAdDataStart();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            showAd();
        }
    }

    /**
     * After its fetch it calls showAd as well, which checks the success value this fetch just
     * wrote but still renders the start list.
     */
    private class AdDataExitFetch extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {
            getAdDataExit();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            showAd();
        }
    }

    private class AdDataInterstitialFetch extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {
            getAdDataInterstitial();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            showAd();
        }
    }

    /**
     * Expects at least one argument and uses only the first; calling execute with none would throw
     * when indexing it.
     */
    private class UpdateCounter extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(String... clickedpackagename) {
            updateCounter(clickedpackagename[0]);
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Posts the host package, the clicked package and adtype "1" to updatecount.php. The response
     * body is kept in the result field and logged but not parsed, and network errors are
     * swallowed.
     */
    private void updateCounter(String clickedpackagename) {
        String adurl = HOST_URL + "updatecount.php";
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(adurl);
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("frompackagename", mContext.getPackageName()));
            nameValuePairs.add(new BasicNameValuePair("clickedpackagename", clickedpackagename));
            nameValuePairs.add(new BasicNameValuePair("adtype", "1"));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpclient.execute(httppost);
            String result = EntityUtils.toString(response.getEntity());
            this.result = result;
            Log.i("Response : ", "" + result);
        } catch (ClientProtocolException e) {

        } catch (IOException e) {
        }
    }

    /**
     * Posts this package to updatedownloadcount.php; it is reached only through
     * UpdateDownloadCounter on a first launch.
     */
    private void updateDownloadCounter() {
        String adurl = HOST_URL + "updatedownloadcount.php";
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(adurl);
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("packagename", mContext.getPackageName()));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpclient.execute(httppost);
            String result = EntityUtils.toString(response.getEntity());
            this.result = result;
            Log.i("Response : ", "" + result);
        } catch (ClientProtocolException e) {

        } catch (IOException e) {
        }
    }

    /**
     * The click counter is queued before the store opens, so it is sent whichever store link
     * succeeds.
     */
    private void gotoAppStore(String appname, String packagename) {
        new UpdateCounter().execute(packagename);
        try {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packagename)));
        } catch (ActivityNotFoundException anfe) {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packagename)));
        }
    }

    /**
     * Never calls super, so back does not finish this activity itself; within this class, only the
     * ACTION_CLOSE broadcast handled by FirstReceiver finishes it. The interstitial loads only
     * when the AdMob flag is on, so otherwise back always opens ViewExit directly.
     */
    @Override
    public void onBackPressed() {
        if (mInterstitialAd.isLoaded()) {
            // Opening ViewExit in this branch happens in the interstitial's onAdClosed listener,
            // which also requests the next ad.
            mInterstitialAd.show();

        } else {
            Intent intent = new Intent(mContext, ViewExit.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Registration happens in the private setContentView() during onCreate, so the receiver is
        // registered by the time this runs.
        unregisterReceiver(firstReceiver);
    }

    class FirstReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("FirstReceiver", "FirstReceiver");
            if (intent.getAction().equals(ACTION_CLOSE)) {
                finish();
            }
        }
    }

    /**
     * Returns true when at least one of the two storage permissions is granted.
     */
    private boolean checkPermission() {
        int writeResult = ContextCompat.checkSelfPermission(mContext, WRITE_EXTERNAL_STORAGE);
        int readResult = ContextCompat.checkSelfPermission(mContext, READ_EXTERNAL_STORAGE);
        return writeResult == PackageManager.PERMISSION_GRANTED || readResult == PackageManager.PERMISSION_GRANTED;

    }


    private void requestPermission() {

        // Asks for both permissions in one dialog; the answer comes back to
        // onRequestPermissionsResult with code 1.
        ActivityCompat.requestPermissions(activity, new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the code used by requestPermission is handled, and startup goes on the same way
        // whatever the user chooses.
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0) {

                    boolean bothGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED;


                }


                break;
        }
    }


}
