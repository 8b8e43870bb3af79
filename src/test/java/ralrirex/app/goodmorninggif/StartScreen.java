/*
 * Runs the app from its launcher entry against the local ad service and polls until background
 * fetches end and grid icons have drawables. It then prints the visible texts, grid names and
 * dialog title, and renders the window into a PNG. It asserts nothing and skips AppTestBase's
 * per-test reset.
 */
package ralrirex.app.goodmorninggif;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;
import java.util.concurrent.ThreadPoolExecutor;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, not a test: runs the app from its launcher as a phone would, against the ad-service
 * replacement, waits until the start screen's fetches end and the grid's icons show, prints what the
 * screen shows and saves it as target/start-screen.png. Run: mvn -q test -Dtest=StartScreen
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

    @Test
    public void start() throws Exception {
        AppTestBase.startAdService();
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The first screen is whatever the manifest's launcher entry names, not a fixed class.
        Class<? extends Activity> first = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(first, launcher).setup().get();
        View screen = activity.getWindow().getDecorView();

        // Fetches are not made inline here, so the loop watches the pool: completed below
        // submitted means one is still running.
        ThreadPoolExecutor fetches = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // At most 200 × 50 ms = 10 s; each pass idles the main looper so finished work reaches the
        // views, and on timeout the current state is shown.
        for (int i = 0; i < 200 && (fetches.getCompletedTaskCount() < fetches.getTaskCount() || !iconsShown(screen)); i++) {
            Thread.sleep(50);
            AppTestBase.idle();
        }
        print(screen);
        System.out.println("Dialog: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start-screen.png");
    }

    private static boolean iconsShown(View view) {
        // A view tree with no appicon at all also passes, so the wait ends as soon as fetches are
        // done even when no grid was added.
        if (view instanceof ImageView && view.getId() == R.id.appicon) {
            return ((ImageView) view).getDrawable() != null;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (!iconsShown(((ViewGroup) view).getChildAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** Prints each visible text, and a grid as its app names. */
    private static void print(View view) {
        // Hidden subtrees are skipped, and a RecyclerView is printed as one line of app names
        // rather than its cells' texts.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof RecyclerView) {
            System.out.println("Ad grid: " + AppTestBase.names((RecyclerView) view));
        } else if (view instanceof TextView) {
            System.out.println("Text: " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
