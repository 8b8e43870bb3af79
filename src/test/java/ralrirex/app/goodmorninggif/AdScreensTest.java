/*
 * Checks the exit and interstitial ad screens and the main screen's back: which apps each grid
 * shows, that a click opens the store and is counted under the screen's ad type, where the privacy
 * link leads, and which controls close what. A grid is filled from lists that launch() prefetched,
 * or by the screen's own fetch when those lists are empty.
 */
package ralrirex.app.goodmorninggif;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AdScreensTest extends AppTestBase {
    /**
     * setup() runs create, start and resume; the idle then lets results of the screen's inline
     * fetches reach its views before any assertion.
     */
    static <T extends Activity> T show(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        idle();
        return activity;
    }

    @Test
    public void exitScreenShowsThePrefetchedExitAppsAndCountsClicksAsType2() throws Exception {
        launch();
        // With no lines the served catalogue is empty, so the grid can only show what launch()
        // already fetched.
        catalogue();
        ViewExit exit = show(ViewExit.class);
        assertEquals(Arrays.asList("Rain Sounds", "Coffee Timer", "Daily Prayer"), names(exit.findViewById(R.id.ad_exit_recycle_view)));
        clickApp(exit.findViewById(R.id.ad_exit_recycle_view), 1, "com.example.coffee.timer", "2");
        assertOpensThePrivacyPolicy(exit.findViewById(R.id.txt_exit_privacy));
    }

    @Test
    public void exitScreensOwnFetchEndsAtAnAppWithoutDescription() throws Exception {
        // Coffee Timer has an empty last field, so the service sends no app_desc for it, and the
        // expected grid keeps only the entry before it.
        catalogue("exit|Rain Sounds|com.example.rain.sounds|" + ICON + "|Fall asleep to the rain",
                "exit|Coffee Timer|com.example.coffee.timer|" + ICON + "|",
                "exit|Daily Prayer|com.example.daily.prayer|" + ICON + "|A prayer for each day");
        ViewExit exit = show(ViewExit.class);
        assertEquals(Arrays.asList("Rain Sounds"), names(exit.findViewById(R.id.ad_exit_recycle_view)));
    }

    @Test
    public void exitYesClosesTheStartScreenAndItselfNoOnlyItselfBackNothing() {
        FirstActivity start = launch();
        ViewExit exit = show(ViewExit.class);
        // Back alone must leave the exit screen open; only its buttons close it.
        exit.onBackPressed();
        assertFalse(exit.isFinishing());
        exit.findViewById(R.id.btnno).performClick();
        assertTrue(exit.isFinishing());
        assertFalse(start.isFinishing());

        exit = show(ViewExit.class);
        exit.findViewById(R.id.btnyes).performClick();
        // Lets anything Yes posted to the main looper run before both screens are checked.
        idle();
        assertTrue(exit.isFinishing());
        assertTrue(start.isFinishing());
    }

    @Test
    public void interstitialShowsThePrefetchedAppsAndCountsClicksAsType3() throws Exception {
        launch();
        catalogue();
        ViewInterstitial inter = show(ViewInterstitial.class);
        assertEquals(Arrays.asList("Photo Collage", "Name Art", "Love Letters"), names(inter.findViewById(R.id.ad_inter_recycle_view)));
        clickApp(inter.findViewById(R.id.ad_inter_recycle_view), 1, "com.example.name.art", "3");
        assertOpensThePrivacyPolicy(inter.findViewById(R.id.txt_inter_privacy));
    }

    @Test
    public void interstitialFetchesItsOwnAppsAndItsBackControlAndBackCloseIt() {
        ViewInterstitial inter = show(ViewInterstitial.class);
        assertEquals(Arrays.asList("Photo Collage", "Name Art", "Love Letters"), names(inter.findViewById(R.id.ad_inter_recycle_view)));
        inter.findViewById(R.id.lin_ad_back).performClick();
        assertTrue(inter.isFinishing());

        inter = show(ViewInterstitial.class);
        inter.onBackPressed();
        assertTrue(inter.isFinishing());
    }

    @Test
    public void mainScreensBackOpensTheInterstitial() {
        MainActivity main = show(MainActivity.class);
        main.onBackPressed();
        assertEquals(ViewInterstitial.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
