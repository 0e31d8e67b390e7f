/*
 * Stop button listener that logs the press and calls the static
 * ScreenRecorderHelper.stopRecording, not a method on the screen it holds.
 */
package meltarel.screenrecorder;

import android.view.View;

import static meltarel.screenrecorder.ScreenRecorderHelper.log;
import static meltarel.screenrecorder.ScreenRecorderHelper.stopRecording;

class StopButtonListener implements View.OnClickListener {
    final RecordScreen screen;

    StopButtonListener(RecordScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view){
        log("stop clicked"); stopRecording();
    }
}
