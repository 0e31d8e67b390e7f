/*
 * Drives the record screen's navigation drawer through a full app start and checks which intent
 * each drawer item fires. Items are picked by running the menu action directly on the
 * NavigationView, and the started intent is read back from the activity's shadow. The drawer's
 * open state only changes once settle has drawn enough frames for its slide to finish.
 */
package meltarel.screenrecorder;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    /**
     * Runs the item's action without a tap and returns the intent it started, or null if none was
     * started. Each call consumes one started intent, so picks must be read in order.
     */
    private static Intent pick(RecordScreen screen, int item) {
        ((NavigationView) screen.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Draws frames until the drawer's slide has run its course. */
    private static void settle(RecordScreen screen) {
        // Drawing the decor view is what steps the drawer's slide. Thirty frames of 20 ms give 600
        // ms of looper time, which the tests count on to cover a full slide.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 30; frame++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            screen.getWindow().getDecorView().draw(canvas);
        }
    }

    @Test
    public void theMenuIconOpensTheDrawerWhoseItemsEachOpenTheirPage() {
        RecordScreen screen = AppStart.startApp().get();
        DrawerLayout drawer = screen.findViewById(R.id.record_screen_layout);
        // The home button is the toolbar's menu icon, and clicking it asks the drawer to open.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        settle(screen);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        assertEquals("mailto:contact@mail.example?subject=From Spyer contact us", pick(screen, R.id.nav_contact).getDataString());
        // Picking an item also closes the drawer, but the closed state only shows once the closing
        // slide has been drawn.
        settle(screen);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals("market://search?q=ExampleStudio", pick(screen, R.id.nav_maap).getDataString());
        assertEquals("market://details?id=meltarel.screenrecorder", pick(screen, R.id.nav_rate).getDataString());
        assertEquals(Settings.class.getName(), pick(screen, R.id.nav_setting).getComponent().getClassName());
        Intent share = pick(screen, R.id.nav_share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertEquals("Record your screen with this app: https://play.google.com/store/apps/details?id=meltarel.screenrecorder",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void withoutAStoreAppTheWebPagesOpen() {
        RecordScreen screen = AppStart.startApp().get();
        // With activity checking on, starting an intent that no activity resolves fails. Nothing
        // here resolves the market links, so the items must fall back to the web pages registered
        // below as browser targets.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String developer = "http://play.google.com/store/apps/developer?id=ExampleStudio";
        String details = "https://play.google.com/store/apps/details?id=meltarel.screenrecorder";
        for (String page : new String[]{developer, details}) {
            ResolveInfo browser = new ResolveInfo();
            browser.activityInfo = new ActivityInfo();
            browser.activityInfo.packageName = "browser";
            browser.activityInfo.name = "browser.Main";
            // Each page is registered by its exact intent, so the fallback must use ACTION_VIEW
            // with this very address to resolve.
            shadowOf(screen.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        }
        assertEquals(developer, pick(screen, R.id.nav_maap).getDataString());
        assertEquals(details, pick(screen, R.id.nav_rate).getDataString());
    }
}
