/*
 * Checks the start screen: the launcher entry, the storage and rating prompts, the install count,
 * the start grid and its clicks, the privacy and see-all links, and how tap-to-start and back
 * choose between an ad and the next screen. Each test begins from AppTestBase's fresh state, so
 * items offered to HeliInitAd or a rewritten catalogue hold only for that test.
 */
package ralrirex.app.goodmorninggif;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.example.heliinteradlib.HeliInitAd;
import com.example.heliinteradlib.InterItems;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FirstActivityTest extends AppTestBase {
    @Test
    public void launcherStartsTheStartScreenAsksForStorageAndARating() {
        Context app = RuntimeEnvironment.getApplication();
        // Resolved from the manifest, so this fails if another activity becomes the launcher.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(FirstActivity.class.getName(), launcher.getComponent().getClassName());
        FirstActivity activity = launch();

        assertTrue(activity.findViewById(R.id.lin_start).isShown());
        assertTrue(activity.findViewById(R.id.heli_native).isShown());
        assertTrue(activity.findViewById(R.id.adView).isShown());
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rate.isShowing());
        // Clicks "Rate now"; the store start is read after idle, once the click handler has run.
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=ralrirex.app.goodmorninggif", nextStarted().getDataString());
    }

    @Test
    public void eitherStoragePermissionHeldAsksForNone() {
        // Holding read alone skips the request, so either permission is enough, not both.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE);
        assertNull(shadowOf(launch()).getLastRequestedPermission());
    }

    @Test
    public void installIsCountedOnTheFirstLaunchOnly() {
        // The install answer echoes packagename; the empty result on the second launch shows the
        // first launch left a record that later launches see.
        assertTrue(launch().result.contains("\"packagename\":\"ralrirex.app.goodmorninggif\""));
        assertEquals("", launch().result);
    }

    @Test
    public void startScreenShowsTheCataloguesStartAppsAndOpensTheClickedOne() {
        FirstActivity activity = launch();
        // Exactly one child after all three list fetches means the start grid is added once, not
        // once per fetch.
        assertEquals("one grid after all three fetches", 1, ((ViewGroup) activity.findViewById(R.id.adView)).getChildCount());
        RecyclerView grid = activity.findViewById(R.id.ad_recycle_view);
        assertEquals(Arrays.asList("Sunrise Quotes", "Tea Time Stickers", "Garden Frames", "Night Wishes",
                "Birthday Cards", "Weekend Jokes"), names(grid));
        clickApp(grid, 1, "com.example.tea.stickers", "1");
    }

    @Test
    public void noStartAppsForTheAppShowsNoGrid() throws Exception {
        // The only start entry is the app's own package, which the service leaves out, so it
        // answers success 0, and the screen adds no grid and stays open.
        catalogue("start|Morning Greetings|ralrirex.app.goodmorninggif|" + ICON + "|");
        FirstActivity activity = launch();
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.adView)).getChildCount());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void privacyLinkAndSeeAllOpenTheirPages() {
        FirstActivity activity = launch();
        assertOpensThePrivacyPolicy(activity.txt_privacyPolicy);

        activity.lin_see_all.performClick();
        Intent seeAll = nextStarted();
        assertEquals(Intent.ACTION_VIEW, seeAll.getAction());
        assertEquals(Ralrirex_Const.SHARE_APP, seeAll.getDataString());
    }

    @Test
    public void tapToStartOpensMainWithoutAHeliAd() {
        launch().btnTapToStart.performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void tapToStartShowsTheHeliAdFirstWhenOneLoaded() {
        HeliInitAd.offer(new InterItems(ICON, "com.example.heli.app"));
        FirstActivity activity = launch();
        activity.btnTapToStart.performClick();
        // With a Heli ad loaded, the click shows the ad dialog instead of starting MainActivity;
        // dismissing that dialog then starts it.
        assertNull(nextStarted());
        AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ad.isShowing());
        ad.dismiss();
        idle();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void nativeAdClickReportsTheFirstItemsPackage() {
        HeliInitAd.offer(new InterItems(ICON, "com.example.heli.first"), new InterItems(ICON, "com.example.heli.second"));
        View helinative = launch().findViewById(R.id.heli_native);
        helinative.performClick();
        assertEquals("market://details?id=com.example.heli.first", nextStarted().getDataString());
    }

    @Test
    public void nativeAdLoadErrorIsToasted() {
        FirstActivity activity = launch();
        // With nothing offered, the load error text is toasted and a later native click starts
        // nothing.
        assertEquals("no ad", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.heli_native).performClick();
        assertNull(nextStarted());
    }

    @Test
    public void backShowsTheLoadedInterstitialThenTheExitScreen() {
        FirstActivity activity = launch();
        // mInterstitialAd is private, so it is read by reflection; renaming the field breaks this
        // test.
        InterstitialAd interstitial = ReflectionHelpers.getField(activity, "mInterstitialAd");
        assertTrue(interstitial.isLoaded());
        activity.onBackPressed();
        assertEquals(ViewExit.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(nextStarted());
        // Still loaded after being shown, which the test takes to mean a new ad was requested at
        // once.
        assertTrue("the next interstitial is requested", interstitial.isLoaded());
    }

    @Test
    public void backWithoutAdMobOpensTheExitScreenAtOnce() {
        // Set before launch, so no interstitial is loaded and back goes straight to the exit
        // screen.
        Ralrirex_Const.isActive_adMob = false;
        FirstActivity activity = launch();
        assertFalse(ReflectionHelpers.<InterstitialAd>getField(activity, "mInterstitialAd").isLoaded());
        activity.onBackPressed();
        assertEquals(ViewExit.class.getName(), nextStarted().getComponent().getClassName());
    }
}
