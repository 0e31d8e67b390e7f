/*
 * Runnable that starts a screen recording in MyService. It marks capture as active and creates a
 * virtual display from the media projection that draws onto the recorder's surface. It then starts
 * the recorder and afterwards the stop receiver, the timer and the foreground notification. If
 * starting throws, it releases the display, clears isCapturing, and resets and reconfigures the
 * recorder for another attempt.
 */
package meltarel.screenrecorder;

import android.hardware.display.DisplayManager;

import static meltarel.screenrecorder.ScreenRecorderHelper.isCapturing;
import static meltarel.screenrecorder.ScreenRecorderHelper.log;
import static meltarel.screenrecorder.ScreenRecorderHelper.maxDuration;
import static meltarel.screenrecorder.ScreenRecorderHelper.timerProgress;

class StartRecordingTask implements Runnable {
    final MyService service;

    StartRecordingTask(MyService service) {
        this.service = service;
    }

    @Override
    public void run(){
        isCapturing = true;
        // fall back to weaker display flags if the virtual display cannot be created
        service.virtualDisplay =
            service.mediaProjection.createVirtualDisplay("MainActivity", service.width, service.height, service.density, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                service.recorder.getSurface(), null, null);
        // Each later attempt runs only while the previous call returned null, so the first display
        // created is kept and no later flag is tried.
        if (service.virtualDisplay == null)
            service.virtualDisplay =
                service.mediaProjection.createVirtualDisplay("MainActivity", service.width, service.height, service.density, DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION,
                    service.recorder.getSurface(), null, null);
        if (service.virtualDisplay == null)
            service.virtualDisplay =
                service.mediaProjection.createVirtualDisplay("MainActivity", service.width, service.height, service.density, DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC,
                    service.recorder.getSurface(), null, null);
        // All three flags failed, so recording ends through stopCapture(true) and the recorder
        // never starts.
        if (service.virtualDisplay == null)
            service.stopCapture(true);
        else {
            try {
                // start must succeed before the callback, receiver, timer and notification run,
                // and if it throws, none of them run.
                service.recorder.start();
                service.callback.onRecordingStarted();
                service.registerStopReceiver();
                // With no maximum duration, progress stays 0. timerProgress holds the same progress
                // value that RecordingTimerTask writes.
                if (maxDuration == 0) {
                    timerProgress = 0;
                    service.callback.updateProgress(0);
                }
                // The timer starts before the notification it updates, and RecordingTimerTask
                // skips the notification while the builder or manager is null.
                service.startTimer();
                service.startForegroundNotification();
            } catch (IllegalStateException e) {
                log("start recorder illigle state exception=" + e.getMessage());
                // The display is released in both catch blocks because it was created before the
                // failure.
                if (service.virtualDisplay != null)
                    service.virtualDisplay.release();
                isCapturing = false;
                // With no recorder there is nothing to reset, and configureSources is skipped
                // as well.
                if (service.recorder == null)
                    return;
                // reset returns MediaRecorder to its initial state, so configureSources must set
                // it up again before another start.
                service.recorder.reset();
                service.configureSources();
            } catch (Exception e) {
                // Any other exception gets the same cleanup as IllegalStateException, and only the
                // log text differs.
                log("error while starting recording=" + e.getMessage());
                if (service.virtualDisplay != null)
                    service.virtualDisplay.release();
                isCapturing = false;
                if (service.recorder == null)
                    return;
                service.recorder.reset();
                service.configureSources();
            }

        }
    }
}
