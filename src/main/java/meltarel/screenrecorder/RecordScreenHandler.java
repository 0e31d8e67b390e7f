package meltarel.screenrecorder;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import static meltarel.screenrecorder.ScreenRecorderHelper.audioBitrate;
import static meltarel.screenrecorder.ScreenRecorderHelper.isRecording;
import static meltarel.screenrecorder.ScreenRecorderHelper.log;
import static meltarel.screenrecorder.ScreenRecorderHelper.maxDuration;
import static meltarel.screenrecorder.ScreenRecorderHelper.videoHeight;

/**
 * Codes: 9 shows recording controls and the blink, 10 finishes, 11 shows the video error dialog, 7
 * updates the time text.
 */
class RecordScreenHandler extends Handler {
    final RecordScreen screen;

    RecordScreenHandler(RecordScreen screen) {
        super();
        this.screen = screen;
    }

    @Override
    public void handleMessage(Message p1){
        log(p1.what + "");
        switch (p1.what) {
            case 9:
                screen.clickMinutesView();
                // The blink starts at most once per recording, and only without a maximum
                // duration. isRecording blocks repeats.
                if (screen.recordingText != null && maxDuration == 0 && !isRecording) {
                    screen.recordingText.clearAnimation();
                    screen.recordingText.startAnimation(screen.blinkAnimation);
                    screen.recordingText.setVisibility(View.VISIBLE);
                    isRecording = true;
                } else {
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
            case 7:
                // Minutes in videoHeight and seconds in audioBitrate are shown only when neither
                // is negative.
                if (screen.timePicker != null && audioBitrate > -1 && videoHeight > -1)
                	screen.setTimePickerTime(videoHeight, audioBitrate);
                break;
        }
    }
}
