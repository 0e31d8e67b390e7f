/*
 * Starts the app through MainActivity with its permissions either granted or denied. On grant,
 * MainActivity finishes and hands off to a record screen whose labels, bit-rate choices, button
 * states and layout are checked. On denial, it toasts, finishes, and opens nothing else.
 */
package meltarel.screenrecorder;

import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * A fixed 360x640dp xhdpi screen with native graphics gives a real layout, so the onScreen
     * check on the Record button means something.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void grantedPermissionsOpenTheRecordScreen() {
        // The service is bound first, and the test then checks that the helper's static service is
        // a MyService.
        AppStart.bindService();
        MainActivity main = AppStart.startMain(true).get();
        assertTrue(ScreenRecorderHelper.service instanceof MyService);
        RecordScreen screen = AppStart.openRecordScreen(main).get();
        assertTrue(main.isFinishing());
        assertEquals("Screen Recorder", screen.getTitle().toString());
        assertEquals("Record", ((TextView) screen.findViewById(R.id.startRec)).getText().toString());
        assertEquals("Audio", ((TextView) screen.findViewById(R.id.audioText)).getText().toString());
        Spinner rates = screen.findViewById(R.id.videoBitRate);
        assertEquals(3, rates.getCount());
        assertEquals("8 Mbps", rates.getItemAtPosition(2));
        // Until recording starts, only Record is enabled.
        assertFalse(screen.findViewById(R.id.stopRec).isEnabled());
        assertTrue(screen.findViewById(R.id.startRec).isEnabled());
        assertTrue(AppStart.onScreen(screen.findViewById(R.id.startRec)));
    }

    @Test
    public void deniedPermissionsFinishWithAToast() {
        AppStart.bindService();
        MainActivity main = AppStart.startMain(false).get();
        // The permission request uses code 10, so the result is fed back under that code.
        assertEquals(10, shadowOf(main).getLastRequestedPermission().requestCode);
        // Each of the six results is -1, which is PackageManager.PERMISSION_DENIED.
        main.onRequestPermissionsResult(10, AppStart.PERMISSIONS, new int[]{-1, -1, -1, -1, -1, -1});
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
        // The only queued activity is the system's permission request, not the record screen.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
        // After a second of main-looper time nothing more has been started, so a denial never
        // opens the record screen later.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
