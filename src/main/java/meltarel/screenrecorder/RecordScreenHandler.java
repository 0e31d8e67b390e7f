/*
 * Handler that turns numbered messages into RecordScreen UI changes, reading recording state from
 * static ScreenRecorderHelper fields. Code 9 calls clickMinutesView and starts the recording
 * blink. Code 10 shows the rating dialog and resets the recording UI. Code 11 shows an error
 * snackbar and resets the UI. Code 7 copies the timer into the time picker. Other codes are only
 * logged.
 */
package meltarel.screenrecorder;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import static meltarel.screenrecorder.ScreenRecorderHelper.isBlinking;
import static meltarel.screenrecorder.ScreenRecorderHelper.log;
import static meltarel.screenrecorder.ScreenRecorderHelper.maxDuration;
import static meltarel.screenrecorder.ScreenRecorderHelper.timerMinutes;
import static meltarel.screenrecorder.ScreenRecorderHelper.timerSeconds;

class RecordScreenHandler extends Handler {
    final RecordScreen screen;

    RecordScreenHandler(RecordScreen screen) {
        super();
        this.screen = screen;
    }

    @Override
    public void handleMessage(Message msg){
        log(msg.what + "");
        switch (msg.what) {
            case 9:
                // This runs for every message 9, even when the blink below is skipped.
                screen.clickMinutesView();
                // The blink starts at most once per recording, and only without a maximum
                // duration. isBlinking blocks repeats.
                if (screen.recordingText != null && maxDuration == 0 && !isBlinking) {
                    screen.recordingText.clearAnimation();
                    screen.recordingText.startAnimation(screen.blinkAnimation);
                    screen.recordingText.setVisibility(View.VISIBLE);
                    isBlinking = true;
                } else {
                    // This branch is also taken when a maximum duration is set or the blink is
                    // already running, not only when recordingText is null.
                    log("start recording blink something null");
                    return;
                }
                break;
            case 10:
                screen.showRatingDialog();
                screen.resetRecordingUi();
                break;
            case 11:
                screen.showSnackbar(screen.res.getString(R.string.some_error_in_video), false, null, null, -1);
                screen.resetRecordingUi();
                return;
            // The values come from timerMinutes and timerSeconds, which RecordingTimerTask updates
            // on each tick.
            case 7:
                // Minutes in timerMinutes and seconds in timerSeconds are shown only when neither
                // is negative.
                if (screen.timePicker != null && timerSeconds > -1 && timerMinutes > -1)
                	screen.setTimePickerTime(timerMinutes, timerSeconds);
                break;
        }
    }
}
