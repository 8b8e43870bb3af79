/*
 * Gives each test a fresh app. The local ad service runs as a separate JVM process on port 80 over
 * a writable copy of the catalogue, background fetches run inline, the three prefetched ad lists
 * are emptied, HeliInitAd offers nothing and AdMob is on. Helpers launch screens, idle the main
 * looper, read grid names and check store opens, click counts and the privacy page.
 */
package ralrirex.app.goodmorninggif;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.heliinteradlib.HeliInitAd;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the ad-service replacement from stubs/, a fresh app, and a look at what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * The service rereads this file for every list request, so a catalogue() call takes effect on
     * the next fetch.
     */
    static final Path CATALOGUE = Paths.get("target/catalogue.txt");
    static final String ICON = "http://adservice.example/prank_adservice/icons/blue.png";
    /**
     * Only set when this JVM started the process; it stays null when something was already
     * listening on the port, and that service is reused.
     */
    private static Process adService;

    /**
     * Starts the ad-service replacement on a copy of the shipped catalogue, unless one is running, and
     * stops it when the JVM ends.
     */
    static void startAdService() throws Exception {
        // Refreshed on every call, so each test starts from the shipped catalogue even while the
        // service keeps running.
        Files.copy(Paths.get("stubs/adservice/catalogue.txt"), CATALOGUE, StandardCopyOption.REPLACE_EXISTING);
        if (adService == null && !listening()) {
            String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
            // Runs AdService.java as a single-file source program with the JVM running the tests.
            adService = new ProcessBuilder(java, "stubs/adservice/AdService.java", CATALOGUE.toString())
                    .redirectErrorStream(true).redirectOutput(new File("target/adservice.log")).start();
            Runtime.getRuntime().addShutdownHook(new Thread(adService::destroy));
            // Waits at most 300 × 100 ms = 30 s for the port; if it never opens, setup continues
            // without an error.
            for (int i = 0; i < 300 && !listening(); i++) {
                Thread.sleep(100);
            }
        }
    }

    private static boolean listening() {
        // Any accepted connection counts as the service running, whatever process owns the port.
        try (Socket socket = new Socket("127.0.0.1", 80)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Before
    public void freshApp() throws Exception {
        startAdService();
        // Background fetches run at once, so a screen shows their results when the looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // These lists are set through static setters, so without this they would carry over from
        // the previous test.
        FirstActivity.AdData.setArrAdDataStart(new ArrayList<>());
        FirstActivity.AdData.setArrAdDataExit(new ArrayList<>());
        FirstActivity.AdData.setArrAdDataInterstitial(new ArrayList<>());
        // With nothing offered, every Heli load reports an error unless the test offers items
        // itself.
        HeliInitAd.offer();
        Ralrirex_Const.isActive_adMob = true;
    }

    /** Replaces the catalogue the replacement serves. */
    static void catalogue(String... lines) throws IOException {
        Files.write(CATALOGUE, Arrays.asList(lines));
    }

    /** Starts the start screen and lets its fetches show; what it started (a permission request) is cleared. */
    static FirstActivity launch() {
        FirstActivity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
        idle();
        // Afterwards nextStarted() returns only what the test's own actions start.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return activity;
    }

    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    static List<String> names(RecyclerView grid) {
        List<String> names = new ArrayList<>();
        // Only attached children are read, in layout order, so an app outside the laid-out area is
        // not listed.
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.appname)).getText().toString());
        }
        return names;
    }

    /** Clicks an app in a grid: the store opens for it, and the service answers with its click count under adtype. */
    static void clickApp(RecyclerView grid, int position, String packagename, String adtype) {
        grid.getChildAt(position).performClick();
        assertEquals("market://details?id=" + packagename, nextStarted().getDataString());
        List<ShadowLog.LogItem> answers = ShadowLog.getLogsForTag("Response : ");
        // The newest answer logged under this tag is taken as this click's answer, which holds
        // because fetches run inline.
        String answer = answers.get(answers.size() - 1).msg;
        // The service echoes posted fields in the order they were sent, so this match also needs
        // clickedpackagename to be posted right before adtype.
        assertTrue(answer, answer.contains("\"clickedpackagename\":\"" + packagename + "\",\"adtype\":\"" + adtype + "\""));
    }

    /** The privacy link shows the privacy text, and a click opens Privacy_Policy, which loads the policy page. */
    static void assertOpensThePrivacyPolicy(TextView link) {
        assertEquals("Ads by Sample Studio", link.getText().toString());
        link.performClick();
        Intent privacy = nextStarted();
        assertEquals(Privacy_Policy.class.getName(), privacy.getComponent().getClassName());
        Privacy_Policy policy = Robolectric.buildActivity(Privacy_Policy.class, privacy).setup().get();
        WebView page = policy.findViewById(R.id.webview);
        assertEquals(Ralrirex_Const.PRIVACY_POLICY2, shadowOf(page).getLastLoadedUrl());
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
