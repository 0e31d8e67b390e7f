/*
 * Record button listener that disables the screen's options, applies the timer text as the maximum
 * duration when the timer is on, and then calls initProjectionManager.
 */
package meltarel.screenrecorder;

import android.view.View;

import static meltarel.screenrecorder.ScreenRecorderHelper.log;
import static meltarel.screenrecorder.ScreenRecorderHelper.setMaxDuration;
import static meltarel.screenrecorder.ScreenRecorderHelper.timeText;
import static meltarel.screenrecorder.ScreenRecorderHelper.timerEnabled;

class RecordButtonListener implements View.OnClickListener {
RecordButtonListener(RecordScreen screen) {
    this.screen = screen;
}

final RecordScreen screen;

@Override
public void onClick(View view){
    log("rec clicked");
    screen.setOptionsEnabled(false);
    if (timerEnabled) {
        // timeText must parse as a base-10 integer. Otherwise parseInt throws
        // NumberFormatException before initProjectionManager runs, and the options stay disabled.
        setMaxDuration(Integer.parseInt(timeText));
    }
    screen.initProjectionManager();
}
}
