package meltarel.screenrecorder;

import android.media.MediaRecorder;

import static meltarel.screenrecorder.ScreenRecorderHelper.isPaused;
import static meltarel.screenrecorder.ScreenRecorderHelper.log;

class RecorderInfoListener implements MediaRecorder.OnInfoListener {
    final MyService service;

    RecorderInfoListener(MyService service) {
        this.service = service;
    }

    /**
     * Every info code ends the recording. Unknown and unlisted codes pass true to finishRecording,
     * while the duration and file-size limits pass false.
     */
    @Override
    public void onInfo(MediaRecorder p1, int what, int p3){
        String log;
        switch (what) {
            case MediaRecorder.MEDIA_RECORDER_INFO_UNKNOWN:
                log = "MEDIA_RECORDER_INFO_UNKNOWN";
                log(log);
                service.stopCapture(true);
                break;
            case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:
                log = "MEDIA_RECORDER_INFO_MAX_DURATION_REACHED";
                log(log);
                service.stopCapture(false);
                break;
            case MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED:
                log = "MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED";
                log(log);
                service.stopCapture(false);
                break;
            default:
                log = "some other error occured" + what + "and" + p3;
                log(log);
                service.stopCapture(true);
                break;
        }
        // Cleared after every code, whichever branch ran.
        isPaused = false;
    }
}
