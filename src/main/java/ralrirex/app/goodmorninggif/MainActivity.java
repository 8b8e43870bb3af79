/*
 * Shows the main layout. Back does not return to the previous screen; it opens the interstitial
 * screen and finishes this one, so it is not returned to.
 */
package ralrirex.app.goodmorninggif;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The screen the start button leads to. Leaving it shows the house-ad interstitial.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, ViewInterstitial.class));
        finish();
    }
}
