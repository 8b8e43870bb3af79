package ralrirex.app.goodmorninggif;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class FirstActivityTest extends AppTestBase {

    @Test
    public void startScreenShowsTheCataloguesStartApps() {
        FirstActivity activity = launch();
        RecyclerView grid = activity.findViewById(R.id.ad_recycle_view);
        assertEquals(Arrays.asList("Sunrise Quotes", "Tea Time Stickers", "Garden Frames", "Night Wishes",
                "Birthday Cards", "Weekend Jokes"), names(grid));
    }
}
