package meltarel.screenrecorder;

import android.media.MediaScannerConnection;
import android.net.Uri;

import static meltarel.screenrecorder.ScreenRecorderHelper.isScreenVisible;
import static meltarel.screenrecorder.ScreenRecorderHelper.log;

class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    final MyService service;

    MediaScanListener(MyService service) {
        this.service = service;
    }

    /**
     * The scanned path goes to the status view. While the record screen is shown, the service
     * clears its notification after the scan; otherwise it posts the path as a saved video.
     */
    @Override
    public void onScanCompleted(String path, Uri uri){
        log("ExternalStorageScanned " + path);
        log("ExternalStorage-> uri=" + uri);
        service.callback.showStatus(path);
        if (isScreenVisible)
            service.clearNotification();
        else
            service.showNotification(path);
    }
}
