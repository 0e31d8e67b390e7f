package meltarel.screenrecorder;

import android.view.View;

/**
 * Clears the notification and opens the video player for the given file.
 */
class ScreenClickListener implements View.OnClickListener {
    final RecordScreen toOpenAct;
    final String fileToReadName;

    ScreenClickListener(RecordScreen toOpenAct, String fileToReadName) {
        this.toOpenAct = toOpenAct;
        this.fileToReadName = fileToReadName;
    }

    @Override
    public void onClick(View view) {
        // The notification is cleared before the player opens; the clicked view plays no part.
        ScreenRecorderHelper.clearNotification();
        ScreenRecorderHelper.openVideoPlayer(toOpenAct, fileToReadName);
    }
}
