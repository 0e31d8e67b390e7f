/*
 * Runs whole recordings through the record screen and MyService on Robolectric's shadow
 * MediaRecorder. It checks the recorder setup, the timer, the notifications, each way a recording
 * can end, and the prompts afterwards. Every test starts the app through AppStart and records
 * through AppStart.record, which grants screen capture consent and joins the service's capture
 * thread. Timer ticks follow real time, so awaitTick sleeps until the helper's minute and second
 * counters reach the given values. AppStart resets the helper's statics and refusePrepare on each
 * start, but preferences such as the view count stay for the rest of a test.
 */
package meltarel.screenrecorder;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.media.MediaRecorder;
import android.view.View;
import android.widget.TextView;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Path;
import java.time.Duration;

import meltarel.screenrecorder.device.DeviceMediaRecorder;
import meltarel.screenrecorder.device.ScreenCaptureConsent;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordingTest {
    private static String folder() {
        // Recordings go to Movies under whatever external storage is set when this is called. The
        // trailing slash lets a file name be appended directly.
        return new File(android.os.Environment.getExternalStorageDirectory(), "Movies").getAbsolutePath() + "/";
    }

    private static Notification notification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The timer and saved-recording notifications are both read from this one id. Each call
        // returns what was posted last under it, or null once it is cancelled.
        return shadowOf(manager).getNotification(786);
    }

    /** The snackbar's text once it has had time to show (an earlier one first slides away). */
    private static String snackbar(RecordScreen screen) {
        // One second covers an earlier snackbar sliding out and the new one appearing.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        return ((TextView) screen.findViewById(R.id.snackbar_text)).getText().toString();
    }

    @Test
    public void recordsWithoutALimitUntilStopped() throws Exception {
        RecordScreen screen = AppStart.startApp().get();
        AppStart.record(screen);
        MyService service = ScreenRecorderHelper.service;
        ShadowMediaRecorder recorder = shadowOf(service.recorder);
        assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
        assertEquals(MediaRecorder.VideoSource.SURFACE, recorder.getVideoSource());
        assertEquals(MediaRecorder.VideoEncoder.H264, recorder.getVideoEncoder());
        assertEquals(50, recorder.getVideoFrameRate());
        assertEquals(512000, recorder.getVideoEncodingBitRate());
        // No time was chosen on the picker, so the maximum duration is 0, which for MediaRecorder
        // means no limit.
        assertEquals(0, recorder.getMaxDuration());
        // The video width follows the display width in pixels.
        assertEquals(screen.getResources().getDisplayMetrics().widthPixels, recorder.getVideoWidth());
        String path = recorder.getOutputPath();
        // The same output path comes back later in the player intent opened from the snackbar.
        assertTrue(path, path.startsWith(folder() + "Screen_") && path.endsWith(".mp4"));
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        int display = service.virtualDisplay.getDisplay().getDisplayId();
        Notification ongoing = shadowOf(service).getLastForegroundNotification();
        assertEquals("Recording", ongoing.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Stop", ongoing.actions[0].title.toString());
        // While recording, a receiver for the stop broadcast is registered; it must be gone after
        // stop.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("spyer_stop_recording")));

        // Waits for the counters to reach 1:02, giving up after (1*60 + 2 + 5) s = 67 s, so this
        // test runs for over a minute.
        AppStart.awaitTick(1, 2);
        TimePicker picker = screen.findViewById(R.id.timePicker);
        // The picker also shows elapsed time, with minutes in its hour field and seconds in its
        // minute field.
        assertEquals(1, picker.getHour());
        assertEquals(2, picker.getMinute());
        // Without a limit, the notification shows elapsed time as hh:mm:ss.
        assertEquals("00:01:02", notification().extras.getString(Notification.EXTRA_TEXT));
        View label = screen.findViewById(R.id.recordingText);
        assertEquals(View.VISIBLE, label.getVisibility());
        // The recording label blinks through an animation set on the view.
        assertNotNull(label.getAnimation());
        assertFalse(screen.findViewById(R.id.startRec).isEnabled());
        assertTrue(screen.findViewById(R.id.stopRec).isEnabled());

        screen.findViewById(R.id.stopRec).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertNull(service.recorder);
        assertNull(service.mediaProjection);
        DisplayManager displays = (DisplayManager) screen.getSystemService(Context.DISPLAY_SERVICE);
        // Releasing the virtual display removes it from the display manager, so its id no longer
        // resolves.
        assertNull(displays.getDisplay(display));
        // A running counter would add a second within 1.1 s, so an unchanged value shows the timer
        // stopped.
        int counted = service.seconds;
        Thread.sleep(1100);
        assertEquals(counted, service.seconds);
        assertTrue(screen.findViewById(R.id.startRec).isEnabled());
        assertFalse(screen.findViewById(R.id.stopRec).isEnabled());
        assertEquals(View.INVISIBLE, label.getVisibility());
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("spyer_stop_recording")));

        assertEquals("Video recorded", snackbar(screen));
        // The snackbar's action opens the player on the file just written, and the notification
        // has been cancelled by then.
        screen.findViewById(R.id.snackbar_action).performClick();
        Intent player = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoPlayer.class.getName(), player.getComponent().getClassName());
        assertEquals(path, player.getStringExtra("file_uri"));
        assertNull(notification());
    }

    @Test
    public void recordsWithALimitUntilTheRecorderReachesIt() throws Exception {
        RecordScreen screen = AppStart.startApp().get();
        TimePicker picker = screen.findViewById(R.id.timePicker);
        picker.setHour(1);
        picker.setMinute(5);
        AppStart.record(screen);
        MediaRecorder recorder = ScreenRecorderHelper.service.recorder;
        // Hour 1 and minute 5 on the picker are read as 1 min 5 s: (1*60 + 5) * 1000 = 65000 ms.
        assertEquals(65000, shadowOf(recorder).getMaxDuration());
        AppStart.awaitTick(1, 2);
        assertEquals(1, picker.getHour());
        assertEquals(2, picker.getMinute());
        // With a limit, the text shows progress: 62 s of 65 s is 95.4 %, cut to 95.
        assertEquals("95%", notification().extras.getString(Notification.EXTRA_TEXT));
        assertEquals(95, notification().extras.getInt(Notification.EXTRA_PROGRESS));

        // Calling the info listener with max-duration-reached acts as the recorder hitting its
        // limit, and the app then stops as it does on a stop click.
        shadowOf(recorder).getInfoListener().onInfo(recorder, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
        shadowOf(getMainLooper()).idle();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        assertTrue(screen.findViewById(R.id.startRec).isEnabled());
        assertEquals("Video recorded", snackbar(screen));
    }

    @Test
    public void theNotificationsStopActionEndsTheRecordingAndOffersPlay() throws Exception {
        ActivityController<RecordScreen> controller = AppStart.startApp();
        AppStart.record(controller.get());
        MediaRecorder recorder = ScreenRecorderHelper.service.recorder;
        String path = shadowOf(recorder).getOutputPath();
        Notification ongoing = notification();
        // The screen is paused before the stop, and the result is checked in the notification.
        controller.pause();
        // Sending the Stop action's pending intent ends the recording without touching the screen.
        ongoing.actions[0].actionIntent.send();
        shadowOf(getMainLooper()).idle();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        Notification saved = notification();
        assertEquals("Video recorded", saved.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Play", saved.actions[0].title.toString());
        // The Play action views the recording: its intent's data path is the recorder's output
        // path.
        Intent play = shadowOf(saved.actions[0].actionIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(path, play.getData().getPath());
    }

    @Test
    public void aProjectionEndedOutsideTheAppEndsTheRecording() throws Exception {
        RecordScreen screen = AppStart.startApp().get();
        ScreenCaptureConsent consent = AppStart.record(screen);
        MediaRecorder recorder = ScreenRecorderHelper.service.recorder;
        // Ending the projection from outside the app stops the recording and resets the screen as
        // a stop click would.
        consent.end();
        shadowOf(getMainLooper()).idle();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        assertNull(ScreenRecorderHelper.service.recorder);
        assertTrue(screen.findViewById(R.id.startRec).isEnabled());
        assertFalse(screen.findViewById(R.id.stopRec).isEnabled());
        assertEquals("Video recorded", snackbar(screen));
    }

    @Test
    public void aRefusedConsentOrAFailedStartReturnsToIdle() throws Exception {
        RecordScreen screen = AppStart.startApp().get();
        screen.findViewById(R.id.startRec).performClick();
        assertFalse(screen.findViewById(R.id.startRec).isEnabled());
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        // A cancelled result with no data is how a refused consent arrives.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Screen capture permission denied", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.findViewById(R.id.startRec).isEnabled());
        assertNull(ScreenRecorderHelper.service.recorder);

        // With prepare refused, setup fails after the output file name is chosen, and no
        // half-written file may be left behind.
        DeviceMediaRecorder.refusePrepare = true;
        AppStart.record(screen);
        // fileName still holds the name chosen for the failed attempt.
        File halfWritten = new File(folder() + ScreenRecorderHelper.fileName);
        assertTrue(halfWritten.getName().startsWith("Screen_"));
        assertFalse(halfWritten.exists());
        assertNull(ScreenRecorderHelper.service.recorder);
        assertEquals("Some error in video recording", snackbar(screen));
        assertTrue(screen.findViewById(R.id.startRec).isEnabled());
        assertFalse(screen.findViewById(R.id.stopRec).isEnabled());
    }

    /** A recorder that refuses its output format once, as a busy device may, and counts its prepares. */
    @Implements(MediaRecorder.class)
    public static class FormatRefusedOnce extends DeviceMediaRecorder {
        /**
         * refused is set on the first call only, so only the first setOutputFormat throws and
         * every later call passes through.
         */
        private boolean refused;
        int prepared;

        @Implementation
        @Override
        protected void setOutputFormat(int format) {
            if (!refused) {
                refused = true;
                throw new IllegalStateException("format refused");
            }
            super.setOutputFormat(format);
        }

        @Implementation
        @Override
        protected void prepare() {
            prepared++;
            super.prepare();
        }
    }

    @Test
    @Config(shadows = FormatRefusedOnce.class)
    public void aFormatRefusedOnceIsRetriedInOneSetup() throws Exception {
        RecordScreen screen = AppStart.startApp().get();
        AppStart.record(screen);
        FormatRefusedOnce recorder = Shadow.extract(ScreenRecorderHelper.service.recorder);
        // A single prepare means the refused format was retried before preparing, within one
        // setup, rather than by running setup twice.
        assertEquals(1, recorder.prepared);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        screen.findViewById(R.id.stopRec).performClick();
    }

    @Test
    public void aSecondUserRecordsIntoItsOwnMoviesFolder() throws Exception {
        RecordScreen screen = AppStart.startApp().get();
        // Storage moves after the app has started. The file can only land under this folder if the
        // output path is resolved at record time.
        Path user = AppStart.useStorage("user10", "storage/emulated/10");
        AppStart.record(screen);
        assertTrue(new File(user.toFile(), "Movies/" + ScreenRecorderHelper.fileName).exists());
        screen.findViewById(R.id.stopRec).performClick();
    }

    @Test
    public void theAudioAndBitRateChoicesAreKeptAndUsed() throws Exception {
        RecordScreen screen = AppStart.startApp().get();
        // One click turns the audio toggle off, and spinner position 2 picks a bit rate. Both
        // choices are stored.
        screen.findViewById(R.id.toggleButton).performClick();
        ((Spinner) screen.findViewById(R.id.videoBitRate)).setSelection(2);
        shadowOf(getMainLooper()).idle();

        // The statics are set back to audio on and 512000, so the restarted screen must read its
        // choices from storage to pass.
        ScreenRecorderHelper.audioEnabled = true;
        ScreenRecorderHelper.videoBitrate = 512000;
        screen = AppStart.startApp().get();
        assertFalse(((ToggleButton) screen.findViewById(R.id.toggleButton)).isChecked());
        assertEquals(2, ((Spinner) screen.findViewById(R.id.videoBitRate)).getSelectedItemPosition());
        AppStart.record(screen);
        ShadowMediaRecorder recorder = shadowOf(ScreenRecorderHelper.service.recorder);
        // Spinner position 2 gives 8000000 bits per second, and with audio off the audio source
        // reads 0.
        assertEquals(8000000, recorder.getVideoEncodingBitRate());
        assertEquals(0, recorder.getAudioSource());
        screen.findViewById(R.id.stopRec).performClick();
    }

    @Test
    public void theRatingPromptAfterARecordingOpensTheStoreOnce() throws Exception {
        RecordScreen screen = AppStart.startApp().get();
        // A view count of 2 is expected to make the rating prompt appear after the next recording.
        ScreenRecorderHelper.putIntPref(screen, ScreenRecorderHelper.viewCountKey, 2);
        AppStart.record(screen);
        screen.findViewById(R.id.stopRec).performClick();
        shadowOf(getMainLooper()).idle();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // Earlier started activities are cleared, so the next one read is the store page.
        shadowOf(screen).clearNextStartedActivities();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("market://details?id=meltarel.screenrecorder", shadowOf(screen).getNextStartedActivity().getDataString());
        ScreenRecorderHelper.putIntPref(screen, ScreenRecorderHelper.viewCountKey, 2);
        // Rating once stops later prompts, even with the count set back to 2.
        assertFalse(ScreenRecorderHelper.shouldShowRateDialog(screen));
    }

    @Test
    public void neverStopsTheRatingPromptAndNotNowOnlyClosesIt() {
        RecordScreen screen = AppStart.startApp().get();
        ScreenRecorderHelper.putIntPref(screen, ScreenRecorderHelper.viewCountKey, 2);
        screen.showRatingDialog();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button only closes the prompt, and the never-show key still reads -1.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(prompt.isShowing());
        assertEquals(-1, ScreenRecorderHelper.getIntPref(screen, ScreenRecorderHelper.neverShowKey));

        ScreenRecorderHelper.putIntPref(screen, ScreenRecorderHelper.viewCountKey, 2);
        screen.showRatingDialog();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(getMainLooper()).idle();
        ScreenRecorderHelper.putIntPref(screen, ScreenRecorderHelper.viewCountKey, 2);
        assertFalse(ScreenRecorderHelper.shouldShowRateDialog(screen));
    }
}
