/*
 * Runs one screen recording through a chain of setup steps that call one another. startRecording
 * calls createRecorder, which leads to configureSources (sources), then configureRecorder (format,
 * encoders, file, size), then prepareRecorder, and finally startCaptureThread, which hands off to
 * a worker thread. A step that throws resets or recreates the recorder and goes back to
 * configureSources, which counts attempts in retryCount and ends the session through
 * stopCapture(true) when the budget runs out. stopCapture releases the display, projection and
 * recorder, tells the RecordCallback, stops the timer, and then either deletes the output file or
 * scans it. The notification builder and manager fields are shared by the ongoing and finished
 * notifications.
 */
package meltarel.screenrecorder;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.media.projection.MediaProjection;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Foreground service that owns one recording session: the MediaRecorder, the MediaProjection, the
 * elapsed-time Timer and the notifications. ScreenRecorderHelper.isCapturing is true from
 * startRecording until stopCapture, and RecordScreen uses it to decide whether the controls start
 * disabled.
 */
public class MyService extends Service {
    /**
     * Set in onCreate and used for strings, notification builders and the recording directory, so
     * it is null until the service has been created.
     */
    public Context appContext;
    MediaRecorder recorder;
    VirtualDisplay virtualDisplay;
    MediaProjection mediaProjection;
    /**
     * A new instance is made for each session in startRecording. startCaptureThread registers it
     * and stopCapture unregisters it.
     */
    private ProjectionStopCallback projectionCallback;
    /**
     * Degrees handed to MediaRecorder.setOrientationHint in configureRecorder.
     */
    private int orientation;
    int density;
    int width;
    int height;
    /**
     * A new Timer is made in each startTimer call. A cancelled java.util.Timer cannot schedule
     * again.
     */
    private Timer timer;
    /**
     * Rebuilt by resetTimer, because a TimerTask that has been scheduled or cancelled cannot be
     * scheduled a second time.
     */
    private TimerTask timerTask;
    RecordCallback callback;
    NotificationCompat.Builder notificationBuilder;
    NotificationManager notificationManager;
    /**
     * Holds the thread that startCaptureThread starts on a StartRecordingTask built with this
     * service.
     */
    Thread captureThread;
    private final IBinder binder = new LocalBinder();
    /**
     * resetTimer sets all three back before each schedule.
     */
    int minutes = 0, seconds = 0, progress = 0;
    /**
     * The ongoing notification given to startForeground and the finished one posted by
     * showNotification both use this id.
     */
    final int notificationId=786;
    /**
     * Counts configureSources entries in a session. startRecording sets it back to 0.
     */
    private int retryCount = 0;
    /**
     * registerStopReceiver registers it for the stop action, and stopCapture unregisters it first
     * thing.
     */
    BroadcastReceiver stopReceiver = new StopRecordingReceiver(this);


    /**
     * Called when the projection ends from outside this class. It stops the session as a normal
     * stop, so the output is kept and scanned, not deleted.
     */
    private class ProjectionStopCallback extends MediaProjection.Callback {

        @Override
        public void onStop() {
            ScreenRecorderHelper.log("media projection call back Recording Stopped");
            stopCapture(false);
        }
    }

    /**
     * Returned by onBind so that a bound client in the same process can reach this instance and
     * call its methods directly.
     */
    public class LocalBinder extends Binder {

        public MyService getService() {
            return MyService.this;
        }
    }

    public MyService() {
    }

    /**
     * Swaps the ongoing notification for a finished one with a play action for path. On API 26 and
     * up, notifications need a channel, so it is registered before notify.
     */
    void showNotification(String path) {
        // clearNotification stops foreground and nulls notificationManager, so both branches below
        // must fetch the manager again.
        clearNotification();
        if (Build.VERSION.SDK_INT >= 26) {
            String id = "Spyer";
            CharSequence name = "Spyer";
            String description = "Spyer Description";
            int importance = NotificationManager.IMPORTANCE_LOW;

            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            mChannel.setDescription(description);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(false);
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

            notificationBuilder = new NotificationCompat.Builder(appContext, id);
            notificationBuilder.setContentText(appContext.getString(R.string.video_recorded));
            notificationBuilder.setContentTitle(appContext.getString(R.string.app_name));
            notificationBuilder.setSmallIcon(R.drawable.ic_notification);
            notificationBuilder.setContentIntent(ScreenRecorderHelper.getMainPendingIntent(this));
            notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            notificationBuilder.addAction(android.R.drawable.ic_media_play, appContext.getString(R.string.play), ScreenRecorderHelper.getVideoPendingIntent(this,path));
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(mChannel);
        } else {
            notificationBuilder = new NotificationCompat.Builder(appContext);
            notificationBuilder.setContentText(appContext.getString(R.string.video_recorded));
            notificationBuilder.setContentTitle(appContext.getString(R.string.app_name));
            notificationBuilder.setSmallIcon(R.drawable.ic_notification);
            notificationBuilder.setContentIntent(ScreenRecorderHelper.getMainPendingIntent(this));
            notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            notificationBuilder.addAction(android.R.drawable.ic_media_play, appContext.getString(R.string.play), ScreenRecorderHelper.getVideoPendingIntent(this,path));
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }
            // This reuses notificationId, so a later startForeground with the same id replaces
            // this notification.
            notificationManager.notify(notificationId, notificationBuilder.build());
    }

    /**
     * Tears down whatever exists and nulls each field, so a second call skips the release steps.
     * retVal becomes 1 only if a virtual display existed and goes back to 0 if recorder.stop
     * throws. The file is deleted only when retVal is 0 and showError is true. With showError
     * false it is always scanned. callback is used without a check, so setCallback must have run
     * first.
     */
    void stopCapture(boolean showError) {
        // The try/catch inside tolerates a receiver that was never registered or is already gone.
        unregisterStopReceiver();
        int retVal = 0;
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
            retVal = 1;
        }
        if (mediaProjection != null) {
            try {
                // Unregistering before stop() keeps ProjectionStopCallback.onStop from calling
                // stopCapture again partway through this teardown.
                mediaProjection.unregisterCallback(projectionCallback);
            } catch (Exception e) {
                ScreenRecorderHelper.log("error while unregistring media projection callback");
            }
            mediaProjection.stop();
            mediaProjection = null;
        }
        if (recorder != null) {
            try {
                // MediaRecorder.stop throws a RuntimeException when nothing valid was recorded.
                // That case marks the result as failed through retVal.
                recorder.stop();
            } catch (Exception e) {
                retVal = 0;
            }
            // reset and release run even when stop threw, so the native recorder is always freed.
            recorder.reset();
            recorder.release();
            recorder = null;
        }
        ScreenRecorderHelper.isCapturing = false;
        ScreenRecorderHelper.log("destry media projection video stop 1");
        callback.onRecordingStopped(showError);
        ScreenRecorderHelper.log("calling stop timer from destroy media projec");
        stopTimer();
        // The path is rebuilt from ScreenRecorderHelper.fileName, so it matches the name used in
        // setOutputFile.
        String path = ScreenRecorderHelper.getRecordingDirectory(appContext) + ScreenRecorderHelper.fileName;
        if (retVal == 0 && showError) {
            try {
                File f = new File(path);
                f.delete();
            } catch (Exception e) {
                ScreenRecorderHelper.log("error while deleting file" + e.getMessage());
            }
            callback.showStatus(null);
            clearNotification();
        }
        else {
            MediaScannerConnection.scanFile(this, new String[]{path}, null, new MediaScanListener(this));
        }
        ScreenRecorderHelper.log("MediaProjection Stopped");
    }

    /**
     * This must run after configureSources has set the sources. MediaRecorder needs the order
     * sources, then output format, then encoders, file and size, then prepare. A failure at any
     * point resets the recorder and goes back to configureSources, which uses up one retry.
     */
    private void configureRecorder() {
        if (recorder == null) {
            createRecorder();
            return;
        }
        try {
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        } catch (Exception e) {
            ScreenRecorderHelper.log("exception in setting output format=" + e.getMessage());
            recorder.reset();
            configureSources();
            return;
        }
        try {
            // The audio encoder is set only under the same flag that configureSources used for the
            // audio source, so audio settings are never set without an audio source.
            if (ScreenRecorderHelper.audioEnabled) {
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            }
            recorder.setVideoEncoder(ScreenRecorderHelper.videoCodec);
            // Each configuration attempt asks ScreenRecorderHelper.generateFileName() for the output name.
            // stopCapture later rebuilds the path from ScreenRecorderHelper.fileName.
            recorder.setOutputFile(ScreenRecorderHelper.getRecordingDirectory(appContext) + ScreenRecorderHelper.generateFileName());
            recorder.setVideoSize(width, height);
            recorder.setVideoFrameRate(ScreenRecorderHelper.frameRate);
            ScreenRecorderHelper.log("setting video duration=" + ScreenRecorderHelper.maxDuration);
            recorder.setMaxDuration(ScreenRecorderHelper.maxDuration);
            recorder.setVideoEncodingBitRate(ScreenRecorderHelper.videoBitrate);
            recorder.setOrientationHint(orientation);
            recorder.setOnInfoListener(new RecorderInfoListener(this));
            // The chain continues from inside the try. prepareRecorder handles its own failures.
            prepareRecorder();
        } catch (Exception e) {
            ScreenRecorderHelper.log("exception in setting files=" + e.getMessage());
            recorder.reset();
            configureSources();
        }
    }

    /**
     * Frees any existing recorder before replacing it. It then calls configureSources, so every
     * new recorder counts against the retry budget.
     */
    private void createRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        recorder = new MediaRecorder();
        configureSources();
    }

    /**
     * On success, prepare leads straight to startCaptureThread. IOException and other exceptions
     * are handled the same way: reset and retry through configureSources.
     */
    private void prepareRecorder() {
        if (recorder == null) {
            createRecorder();
            return;
        }
        try {
            recorder.prepare();
            startCaptureThread();
        } catch (IOException e) {
            ScreenRecorderHelper.log("exception in prepairing media recorder io=" + e.getMessage());
            recorder.reset();
            configureSources();
        } catch (Exception e) {
            ScreenRecorderHelper.log("exception in prepairing media recorder=" + e.getMessage());
            recorder.reset();
            configureSources();
        }
    }

    /**
     * Listens for the stop broadcast from the ongoing notification's action. stopCapture removes
     * it again.
     */
    final void registerStopReceiver() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("spyer_stop_recording");
        registerReceiver(stopReceiver, filter);
    }

    /**
     * Retry gate and first configuration step. For example, if prepare fails every time, the
     * entries run with retryCount 0, 1, 2 and 3 (each then incremented). On the fifth entry it is
     * 4, so stopCapture(true) ends the session and deletes the file. When recorder is null,
     * createRecorder calls back in, which counts a second retry.
     */
    final void configureSources() {
        if (retryCount >= 4) {
            ScreenRecorderHelper.log("retry count exeeding retruning");
            stopCapture(true);
            return;
        }
        retryCount++;
        if (recorder == null) {
            createRecorder();
            return;
        }
        try {
            if (ScreenRecorderHelper.audioEnabled) {
                // The audio source goes before the video source, and both must be set before
                // setOutputFormat in configureRecorder.
                recorder.setAudioSource(ScreenRecorderHelper.sourceType);
            }
            recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            configureRecorder();
        } catch (Exception e) {
            ScreenRecorderHelper.log("exception in setting audio video source=" + e.getMessage());
            // A failed source setup gets a fresh MediaRecorder instead of a reset one.
            createRecorder();
        }
    }

    /**
     * Builds the ongoing, alert-once notification with a stop action, then moves the service to
     * the foreground under notificationId. On API 26 and up, the channel is registered first.
     */
    final void startForegroundNotification() {
        if (Build.VERSION.SDK_INT >= 26) {
            String id = "Spyer";
            CharSequence name = "Spyer";
            String description = "Spyer Description";
            int importance = NotificationManager.IMPORTANCE_LOW;

            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            mChannel.setDescription(description);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(false);
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

            notificationBuilder = new NotificationCompat.Builder(appContext, id);

            notificationBuilder.setContentTitle(appContext.getString(R.string.recording));
            notificationBuilder.setSmallIcon(R.drawable.ic_notification);
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setOngoing(true);
            notificationBuilder.setOnlyAlertOnce(true);
            notificationBuilder.setContentIntent(ScreenRecorderHelper.getMainPendingIntent(this));
            notificationBuilder.addAction(android.R.drawable.presence_invisible, appContext.getString(R.string.stop), ScreenRecorderHelper.getStopRecordingIntent(this));

            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(mChannel);
        } else {
            notificationBuilder = new NotificationCompat.Builder(appContext);

            notificationBuilder.setContentTitle(appContext.getString(R.string.recording));
            notificationBuilder.setSmallIcon(R.drawable.ic_notification);
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setOngoing(true);
            notificationBuilder.setOnlyAlertOnce(true);
            notificationBuilder.setContentIntent(ScreenRecorderHelper.getMainPendingIntent(this));
            notificationBuilder.addAction(android.R.drawable.presence_invisible, appContext.getString(R.string.stop), ScreenRecorderHelper.getStopRecordingIntent(this));

            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }
        startForeground(notificationId, notificationBuilder.build());
    }
    /**
     * The final step of the setup chain. If any of the three parts is missing, the session ends as
     * a failure. The projection callback is registered only here, after prepare has succeeded.
     */
    private void startCaptureThread() {
        if (mediaProjection == null || projectionCallback == null || recorder == null) {
            stopCapture(true);
            return;
        }
        mediaProjection.registerCallback(projectionCallback, null);
        captureThread = new Thread(new StartRecordingTask(this));
        captureThread.start();
    }



    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        ScreenRecorderHelper.log("onCreate");
        this.appContext = getApplicationContext();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ScreenRecorderHelper.log("onstart Command");
        // START_STICKY asks the system to recreate the service after it is killed. The intent is
        // ignored, so a null intent on restart is harmless.
        return START_STICKY;
    }
   
    private void unregisterStopReceiver() {
        try {
            unregisterReceiver(stopReceiver);
        } catch (Exception e) {
            ScreenRecorderHelper.log("error while unregistring intent filters=" + e.getMessage());
        }

    }

    /**
     * stopForeground(true) removes the ongoing notification. cancelAll then removes every
     * notification this app has posted, including the finished one. The manager is nulled so the
     * next builder fetches it again.
     */
    public void clearNotification() {
        stopForeground(true);
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
        notificationManager = null;
    }

    /**
     * The activity must implement RecordCallback, or the cast throws ClassCastException.
     */
    public void setCallback(Activity activity) {
        this.callback = (RecordCallback) activity;
    }

    /**
     * Stores the projection and metrics, resets the retry budget and starts the setup chain.
     * isCapturing marks the session as in progress until stopCapture clears it.
     */
    public void startRecording(MediaProjection mp, int density, int width, int height, int screenRotation, int orientation) {
        ScreenRecorderHelper.log("start recording");
        mediaProjection = mp;
        this.orientation = orientation;
        this.density = density;
        this.width = width;
        this.height = height;
        projectionCallback = new ProjectionStopCallback();
        retryCount = 0;
        // createRecorder runs the entire setup chain, retries included, on this thread before it
        // returns.
        createRecorder();
        ScreenRecorderHelper.isCapturing = true;
    }

    /**
     * Only builds the task. startTimer schedules it. A nonzero maxDuration seeds minutes and the
     * seconds past them from it, while zero leaves them at 0.
     */
    public void resetTimer() {
        ScreenRecorderHelper.log("starting timer");
        minutes=seconds=0;
        int duration = ScreenRecorderHelper.maxDuration;
        if(duration!=0) {
            // The % 60 below keeps only the seconds left over after whole minutes, in the range 0
            // to 59 for a non-negative duration.
            minutes = (int) ScreenRecorderHelper.millisToMinutes(duration);
            seconds = (int) ScreenRecorderHelper.millisToSeconds(ScreenRecorderHelper.maxDuration) % 60;
        }
        progress = 0;
        timerTask=new RecordingTimerTask(this);

    }

    public void stopRecording() {
        ScreenRecorderHelper.log("stop recording");
        // Passing false keeps the recorded file and scans it, whatever the recorder's stop
        // reports.
        stopCapture(false);

    }

    public void stopTimer() {
        ScreenRecorderHelper.log("stop timer");
        // Both must exist, because stopCapture can call this before startTimer has ever run.
        if(timerTask!=null&&timer!=null) {
            timerTask.cancel();
            timer.cancel();
        }

    }

    public void startTimer() {
        ScreenRecorderHelper.log("updatetime called");
        timer=new Timer();
        resetTimer();
        // A delay of 0 gives the first tick at once, and ticks then repeat every 1000 ms on the
        // Timer's own thread.
        timer.schedule(timerTask, 0, 1000);
    }
}
