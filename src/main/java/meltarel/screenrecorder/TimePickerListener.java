package meltarel.screenrecorder;

import android.widget.TimePicker;

/**
 * Stores the value built from the time chosen in the TimePicker.
 */
class TimePickerListener implements TimePicker.OnTimeChangedListener {
    final RecordScreen screen;

    TimePickerListener(RecordScreen recordScreen) {
        screen = recordScreen;
    }

    @Override
    public void onTimeChanged(TimePicker view, int selectedHour, int selectedMinute) {
        // Overwrites the shared ScreenRecorderHelper.timeText on every change, so only the last picked time is
        // kept.
        ScreenRecorderHelper.timeText = ScreenRecorderHelper.toTotalSeconds(selectedHour, selectedMinute);
    }
}
