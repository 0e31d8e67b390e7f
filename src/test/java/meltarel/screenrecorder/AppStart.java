package meltarel.screenrecorder;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import meltarel.screenrecorder.device.DeviceMediaRecorder;
import meltarel.screenrecorder.device.ScreenCaptureConsent;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;

/** Starts the app as Android does: MainActivity, with MyService bound through its own binder. */
class AppStart {
    static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WAKE_LOCK};

    /** The helper's statics outlive an activity, as in one app process: each test starts a fresh process. */
    static MyService bindService() {
        ScreenRecorderHelper.service = null;
        ScreenRecorderHelper.isCapturing = false;
        ScreenRecorderHelper.isBlinking = false;
        ScreenRecorderHelper.isScreenVisible = false;
        ScreenRecorderHelper.maxDuration = 20000;
        ScreenRecorderHelper.timeText = "0";
        ScreenRecorderHelper.timerSeconds = 0;
        DeviceMediaRecorder.refusePrepare = false;
        useStorage("sdcard", "storage/emulated/0");
        Application app = RuntimeEnvironment.getApplication();
        MyService service = Robolectric.setupService(MyService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MyService.class), service.onBind(null));
        return service;
    }

    /** Points external storage, and the public folders in it, at this folder under a fresh temporary one. */
    static Path useStorage(String temporary, String root) {
        try {
            Path storage = Files.createDirectories(RuntimeEnvironment.getTempDirectory().createIfNotExists(temporary).resolve(root));
            ShadowEnvironment.setExternalStorageDirectory(storage);
            ShadowEnvironment.setExternalStoragePublicDirectory(storage);
            return storage;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static ActivityController<MainActivity> startMain(boolean granted) {
        Application app = RuntimeEnvironment.getApplication();
        if (granted) shadowOf(app).grantPermissions(PERMISSIONS);
        else shadowOf(app).denyPermissions(PERMISSIONS);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(getMainLooper()).idle();
        return main;
    }

    /** MainActivity opens RecordScreen after its 1 s delay; the started intent is then run. */
    static ActivityController<RecordScreen> openRecordScreen(MainActivity main) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(RecordScreen.class, next).setup();
    }

    /** Record, then "Start now" on the consent screen; returns the projection's consent. */
    static ScreenCaptureConsent record(RecordScreen screen) throws InterruptedException {
        screen.findViewById(R.id.startRec).performClick();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(101, request.requestCode);
        ScreenCaptureConsent consent = new ScreenCaptureConsent();
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, consent.result());
        if (ScreenRecorderHelper.service.captureThread != null) ScreenRecorderHelper.service.captureThread.join();
        shadowOf(getMainLooper()).idle();
        return consent;
    }

    /** Waits for the timer's tick that shows this time and posts its notification, then lets the screen handle it. */
    static void awaitTick(int minutes, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + (minutes * 60 + seconds + 5) * 1000L;
        while (System.currentTimeMillis() < end && (ScreenRecorderHelper.timerMinutes != minutes || ScreenRecorderHelper.timerSeconds != seconds)) Thread.sleep(10);
        Thread.sleep(100);
        shadowOf(getMainLooper()).idle();
    }

    /** Whether a person sees the view: laid out with some of it inside the window. */
    static boolean onScreen(View view) {
        Rect shown = new Rect();
        return view.getGlobalVisibleRect(shown) && !shown.isEmpty();
    }

    static ActivityController<RecordScreen> startApp() {
        bindService();
        return openRecordScreen(startMain(true).get());
    }
}
