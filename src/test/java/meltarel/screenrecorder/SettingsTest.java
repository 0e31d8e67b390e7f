/*
 * Drives the Settings screen through Robolectric as a user would and checks that its choices are
 * saved, shown again on reopening, and used by the recorder. openSettings reaches the screen from
 * the record screen's drawer, and pathShown reads the folder it displays. The tests share state
 * through ScreenRecorderHelper's static fields and its stored preferences. The main looper is
 * idled after each selection so the change is stored before the next step reads it.
 */
package meltarel.screenrecorder;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /** The drawer's Settings item on the record screen. */
    static Settings openSettings(RecordScreen screen) {
        NavigationView drawer = screen.findViewById(R.id.nav_view);
        // Choosing the drawer item only queues an Intent on the record screen; replaying that
        // Intent through Robolectric builds and resumes Settings, and idling lets work posted
        // during setup finish before callers read its views.
        drawer.getMenu().performIdentifierAction(R.id.nav_setting, 0);
        Intent open = shadowOf(screen).getNextStartedActivity();
        Settings settings = Robolectric.buildActivity(Settings.class, open).setup().get();
        shadowOf(getMainLooper()).idle();
        return settings;
    }

    /**
     * Reads the recording folder exactly as the screen displays it, including the trailing slash.
     */
    private static String pathShown(Settings settings) {
        return ((TextView) settings.findViewById(R.id.path_text)).getText().toString();
    }

    @Test
    public void theEncoderAndFrameRateAreStoredShownAndUsed() throws Exception {
        Settings settings = openSettings(AppStart.startApp().get());
        ((Spinner) settings.findViewById(R.id.videoEncodeRate)).setSelection(1);
        ((Spinner) settings.findViewById(R.id.videoFrameRate)).setSelection(1);
        // Spinner selection callbacks arrive through the main looper, so without this idle the two
        // choices might not be stored before the app restarts.
        shadowOf(getMainLooper()).idle();

        // These are the codec and frame rate that Default restores in the last test, so an encoder
        // of MPEG_4_SP and 60 fps can only come from the stored position-1 choices.
        ScreenRecorderHelper.videoCodec = 2;
        ScreenRecorderHelper.frameRate = 50;
        RecordScreen screen = AppStart.startApp().get();
        settings = openSettings(screen);
        assertEquals(1, ((Spinner) settings.findViewById(R.id.videoEncodeRate)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) settings.findViewById(R.id.videoFrameRate)).getSelectedItemPosition());
        // Starting a recording creates the service's MediaRecorder, whose shadow exposes the
        // encoder and frame rate that were set on it.
        AppStart.record(screen);
        ShadowMediaRecorder recorder = shadowOf(ScreenRecorderHelper.service.recorder);
        assertEquals(MediaRecorder.VideoEncoder.MPEG_4_SP, recorder.getVideoEncoder());
        assertEquals(60, recorder.getVideoFrameRate());
        // Ends the recording so the shared service is not left recording.
        screen.findViewById(R.id.stopRec).performClick();
    }

    @Test
    public void eachInfoIconExplainsItsSettingUntilGotIt() {
        Settings settings = openSettings(AppStart.startApp().get());
        // Icons and their expected messages pair by index.
        int[] icons = {R.id.video_encoder_info, R.id.video_frame_info};
        String[] texts = {settings.getString(R.string.video_encoder_info), settings.getString(R.string.frame_rate_info)};
        for (int i = 0; i < icons.length; i++) {
            settings.findViewById(icons[i]).performClick();
            AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(texts[i], ((TextView) info.findViewById(android.R.id.message)).getText().toString());
            // The neutral button is the dialog's only dismiss action, and the dialog should close
            // once it is clicked.
            info.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            shadowOf(getMainLooper()).idle();
            assertFalse(info.isShowing());
        }
    }

    @Test
    public void browseStoresAPrimaryFolderRefusesOthersAndDefaultResets() {
        Settings settings = openSettings(AppStart.startApp().get());
        String root = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
        // With nothing chosen yet, the folder is the external storage root plus /Movies/.
        assertEquals(root + "/Movies/", pathShown(settings));
        assertTrue(AppStart.onScreen(settings.findViewById(R.id.browse_btn)));
        assertEquals(RecordScreen.class.getName(), settings.getSupportParentActivityIntent().getComponent().getClassName());
        ((Spinner) settings.findViewById(R.id.videoEncodeRate)).setSelection(1);
        // The encoder is moved off position 0 so the reset by Default below can be observed.
        shadowOf(getMainLooper()).idle();

        settings.findViewById(R.id.browse_btn).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(settings).getNextStartedActivityForResult();
        // The folder picker is started for a result with request code 1000.
        assertEquals(1000, picker.requestCode);
        // The started Intent wraps the document-tree request in EXTRA_INTENT, the way a chooser
        // does.
        Intent tree = picker.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("android.intent.action.OPEN_DOCUMENT_TREE", tree.getAction());
        // The tree id primary%3ADCIM%2FRec decodes to primary:DCIM/Rec, which maps to root +
        // /DCIM/Rec/ on the primary volume.
        Intent chosen = new Intent().setData(Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ADCIM%2FRec"));
        shadowOf(settings).receiveResult(picker.intent, Activity.RESULT_OK, chosen);
        assertEquals(root + "/DCIM/Rec/", pathShown(settings));
        assertEquals(root + "/DCIM/Rec/", ScreenRecorderHelper.getRecordingDirectory(settings));

        settings.findViewById(R.id.browse_btn).performClick();
        picker = shadowOf(settings).getNextStartedActivityForResult();
        // A tree from any provider other than external storage is refused with a toast, and the
        // folder chosen earlier stays in place.
        Intent other = new Intent().setData(Uri.parse("content://com.android.providers.downloads.documents/tree/downloads"));
        shadowOf(settings).receiveResult(picker.intent, Activity.RESULT_OK, other);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Path not supported: "));
        assertEquals(root + "/DCIM/Rec/", pathShown(settings));

        // Default resets the folder, the encoder spinner and the stored codec and frame-rate
        // preferences together.
        settings.findViewById(R.id.default_btn).performClick();
        assertEquals(root + "/Movies/", pathShown(settings));
        assertEquals(0, ((Spinner) settings.findViewById(R.id.videoEncodeRate)).getSelectedItemPosition());
        assertEquals(2, ScreenRecorderHelper.getIntPref(settings, ScreenRecorderHelper.videoCodecKey));
        assertEquals(50, ScreenRecorderHelper.getIntPref(settings, ScreenRecorderHelper.videoFrameRateKey));
    }
}
