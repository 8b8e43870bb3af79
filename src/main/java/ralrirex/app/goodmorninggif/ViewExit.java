/*
 * Exit-confirmation screen showing a three-column grid of promoted apps above yes and no buttons.
 * The ad list comes from the static cache in FirstActivity.AdData; when that is empty,
 * AdDataExitFetch posts to the ad service off the main thread, fills the cache, and then showAd
 * builds the grid on the UI thread. Tapping a tile starts UpdateCounter to report the click and
 * opens the app's store page. Yes broadcasts FirstActivity.ACTION_CLOSE and finishes, no only
 * finishes, and the back key does nothing.
 */
package ralrirex.app.goodmorninggif;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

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

/**
 * Serves as the click listener for both buttons; onClick picks the action by view id.
 */
public class ViewExit extends Activity implements View.OnClickListener {
    Button btnYes, btnNo;
    ListView listView;
    TextView txt_nav;
    RecyclerView ad_exit_recycle_view;
    /**
     * Same object as this, set in onCreate; inner classes and the background fetch use it to read
     * the package name.
     */
    private Context mContext;
    public static final String HOST_URL = "http://adservice.example/prank_adservice/";
    /**
     * After setContentView this holds whatever list getArrAdDataExit returned; the fetch appends
     * to that list and then republishes it to the cache.
     */
    ArrayList<FirstActivity.AdData> arrAdData = new ArrayList<FirstActivity.AdData>();
    /**
     * Last "success" value read from the ad response; items are parsed only when it is 1.
     */
    int success = 0;
    TextView txt_privacyPolicy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ad_layout_exit);
        mContext = this;

        // Must come after the layout is set, because every findViewById here looks up views in
        // ad_layout_exit.
        setContentView();

    }

    private void setContentView() {
        txt_nav = findViewById(R.id.txt_nav);

        txt_privacyPolicy = findViewById(R.id.txt_exit_privacy);
        // Renders the anchor markup as styled text; the listener below opens Privacy_Policy in the
        // app rather than following the link.
        Spanned text = Html.fromHtml(Ralrirex_Const.PRIVACY_POLICY);
        txt_privacyPolicy.setTextColor(Color.WHITE);
        txt_privacyPolicy.setText(text);
        txt_privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, Privacy_Policy.class);
                // If a Privacy_Policy instance is already in the task, the activities above it are
                // cleared and it is reused instead of a second one being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        btnYes = findViewById(R.id.btnyes);
        btnNo = findViewById(R.id.btnno);
        btnYes.setOnClickListener(this);
        btnNo.setOnClickListener(this);
        // A non-empty cache is shown at once with no network call; otherwise each launch starts a
        // new fetch, and showAd runs when that fetch finishes.
        arrAdData = FirstActivity.AdData.getArrAdDataExit();
        if(arrAdData.size()>0){
            showAd();
        }else{
            new AdDataExitFetch().execute();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnno:
                finish();
                break;
            case R.id.btnyes:
                // Broadcast asking the app's other screens to close
                sendBroadcast(new Intent(FirstActivity.ACTION_CLOSE));
                finish();
                break;

        }
    }

    /**
     * Left empty so the back key is ignored and the user has to choose yes or no.
     */
    @Override
    public void onBackPressed() {

    }

    private void callWhenAdNotVisible(){

    }

    private void showAd(){
        boolean isAdVisible;
        // Reads the cache again because after a fetch the list was republished through
        // setArrAdDataExit.
        arrAdData = FirstActivity.AdData.getArrAdDataExit();
        if(arrAdData.size()>0){
            isAdVisible = true;
        }else{
            isAdVisible = false;
        }
        if(isAdVisible){
            ad_exit_recycle_view = findViewById(R.id.ad_exit_recycle_view);
            ad_exit_recycle_view.setHasFixedSize(true);
            ad_exit_recycle_view.setLayoutFrozen(true);

            // Three columns, so seven ads lay out as rows of 3, 3 and 1.
            GridLayoutManager llm = new GridLayoutManager(this, 3);
            llm.setOrientation(GridLayoutManager.VERTICAL);
            ad_exit_recycle_view.setLayoutManager(llm);
            AdViewAdapter adViewAdapter = new AdViewAdapter(mContext, arrAdData);
            ad_exit_recycle_view.setAdapter(adViewAdapter);

            // Positions index arrAdData, the same list the adapter draws, so a tapped tile maps to
            // the right package.
            ItemClickSupportActivity.addTo(ad_exit_recycle_view).setOnItemClickListener(new ItemClickSupportActivity.OnItemClickListener() {
                @Override
                public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                    gotoAppStore(arrAdData.get(position).getApp_name(), arrAdData.get(position).getPackage_name());
                }
            });
        }else{
            callWhenAdNotVisible();
        }
    }
    /**
     * doInBackground does the network work off the main thread; onPostExecute then calls showAd on
     * the UI thread, which it needs because it touches views.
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
    /**
     * Fire-and-forget click report; only the first argument is used.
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
     * Posts the app's own package, the clicked package and adtype "2" for this screen. The
     * response is only logged, and network errors are swallowed, so a lost count never blocks the
     * store launch.
     */
    private void updateCounter(String clickedpackagename) {
        String adurl = HOST_URL + "updatecount.php";
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(adurl);
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("frompackagename", mContext.getPackageName()));
            nameValuePairs.add(new BasicNameValuePair("clickedpackagename", clickedpackagename));
            nameValuePairs.add(new BasicNameValuePair("adtype", "2"));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpclient.execute(httppost);
            String result = EntityUtils.toString(response.getEntity());
            Log.i("Response : ", "" + result);
        } catch (ClientProtocolException e) {

        } catch (IOException e) {

        }
    }


    /**
     * The counter task is started first and runs on its own, so opening the store does not wait
     * for it. The market scheme is tried first, and the web store page is used when no app handles
     * it.
     */
    private void gotoAppStore(String appname, String packagename) {
        new UpdateCounter().execute(packagename);
        try {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id="
                            + packagename)));
        } catch (ActivityNotFoundException anfe) {
            mContext.startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + packagename)));
        }
    }

    /**
     * Runs on the background thread. It sends the package name and expects a JSON object with
     * "success" and a "data" array whose items carry app_name, app_desc, package_name and
     * app_icon.
     */
    private void getAdDataExit() {
        String adurl = HOST_URL + "getadexit.php";
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(adurl);
        try {
            // The 3 is only the initial capacity; one pair is added.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
            nameValuePairs.add(new BasicNameValuePair("packagename", mContext.getPackageName()));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpclient.execute(httppost);
            String result = EntityUtils.toString(response.getEntity());
            Log.i("Response : ", "" + result);
            // A body that is not JSON throws JSONException, which is caught, so the list stays
            // unchanged and showAd then draws nothing.
            JSONObject jsonObject = new JSONObject(result);
            success = jsonObject.getInt("success");
            if (success == 1) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonItem = jsonArray.getJSONObject(i);

                    String app_name = jsonItem.getString("app_name");
                    // app_desc must be present but is not shown
                    jsonItem.getString("app_desc");
                    String package_name = jsonItem.getString("package_name");
                    String app_icon = jsonItem.getString("app_icon");
                    FirstActivity.AdData adData = new FirstActivity.AdData();
                    adData.setApp_name(app_name);
                    adData.setPackage_name(package_name);
                    adData.setApp_icon(app_icon);
                    arrAdData.add(adData);
                    // Republished after every item, so if the third item lacks app_icon the loop
                    // stops on the exception but the first two remain cached.
                    FirstActivity.AdData.setArrAdDataExit(arrAdData);
                }
            }
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        } catch (JSONException e) {
        }
    }

    /**
     * Binds each AdData to a HolderView inflated from ad_listitem_exit.
     */
    public class AdViewAdapter extends RecyclerView.Adapter<HolderView> {

        int layoutResourceId;
        Context context;
        ArrayList<FirstActivity.AdData> data = new ArrayList<FirstActivity.AdData>();

        public AdViewAdapter() {
        }

        public AdViewAdapter(Context context, ArrayList<FirstActivity.AdData> data) {
            // Keeps the caller's list itself, so the adapter and the click handler read the same
            // entries.
            this.data = data;
            this.context = context;
        }

        @Override
        public HolderView onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_listitem_exit, parent, false);
            return new HolderView(v);
        }

        @Override
        public void onBindViewHolder(final HolderView holder, int position) {

            FirstActivity.AdData adData = data.get(position);

            // Picasso loads the icon URL asynchronously into the holder's image view.
            Picasso.with(mContext).load(adData.getApp_icon()).into(holder.appicon);
            holder.appname.setText(adData.getApp_name());
            // Text size is in scaled pixels, the default unit of setTextSize.
            holder.appname.setTextSize(12);

        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }
}
