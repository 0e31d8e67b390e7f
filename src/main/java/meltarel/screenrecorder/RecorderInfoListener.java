/*
 * MediaRecorder info listener that ends the service's capture on every info event and then clears
 * the shared isCapturing flag.
 */
package meltarel.screenrecorder;

import android.media.MediaRecorder;

import static meltarel.screenrecorder.ScreenRecorderHelper.isCapturing;
import static meltarel.screenrecorder.ScreenRecorderHelper.log;

class RecorderInfoListener implements MediaRecorder.OnInfoListener {
    final MyService service;

    RecorderInfoListener(MyService service) {
        this.service = service;
    }

    /**
     * Every info code ends the recording. Unknown and unlisted codes pass true to stopCapture,
     * while the duration and file-size limits pass false.
     */
    @Override
    public void onInfo(MediaRecorder recorder, int what, int extra){
        // what is the event code, and extra is read only by the default branch's log.
        switch (what) {
            case MediaRecorder.MEDIA_RECORDER_INFO_UNKNOWN:
                log("MEDIA_RECORDER_INFO_UNKNOWN");
                service.stopCapture(true);
                break;
            case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:
                log("MEDIA_RECORDER_INFO_MAX_DURATION_REACHED");
                service.stopCapture(false);
                break;
            case MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED:
                log("MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED");
                service.stopCapture(false);
                break;
            default:
                // Both values are logged so that unlisted events can be told apart.
                log("some other error occured" + what + "and" + extra);
                service.stopCapture(true);
                break;
        }
        // Cleared after stopCapture returns, whichever branch ran, so the true that
        // StartRecordingTask.run set is undone.
        isCapturing = false;
    }
}
