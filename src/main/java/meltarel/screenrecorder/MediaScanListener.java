package meltarel.screenrecorder;

import android.media.MediaScannerConnection;
import android.net.Uri;

import static meltarel.screenrecorder.ScreenRecorderHelper.isRunning;
import static meltarel.screenrecorder.ScreenRecorderHelper.log;

class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    final MyService service;

    MediaScanListener(MyService service) {
        this.service = service;
    }

    /**
     * The scanned path goes to the status view. While isRunning is set, the service finishes after
     * the scan; otherwise the path is reported as a saved video.
     */
    @Override
    public void onScanCompleted(String p1, Uri p2){
        log("ExternalStorageScanned " + p1);
        log("ExternalStorage-> uri=" + p2);
        service.callback.showStatus(p1);
        if (isRunning)
            service.clearNotification();
        else
            service.showNotification(p1);
    }
}
