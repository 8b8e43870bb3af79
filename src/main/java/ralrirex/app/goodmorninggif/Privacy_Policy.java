/*
 * Loads the page named by Ralrirex_Const.PRIVACY_POLICY2 into the layout's WebView on each create;
 * no other WebView setting is changed.
 */
package ralrirex.app.goodmorninggif;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the privacy policy page.
 */
public class Privacy_Policy extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_policy);
        WebView webView = findViewById(R.id.webview);
        webView.loadUrl(Ralrirex_Const.PRIVACY_POLICY2);
    }
}
