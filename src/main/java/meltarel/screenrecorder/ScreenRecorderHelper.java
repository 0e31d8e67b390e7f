package meltarel.screenrecorder;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class ScreenRecorderHelper
{
    /**
     * Every preference helper below reads and writes this single preferences file in private mode.
     */
    private static String prefsName="ScreenRecorderPref";
    public static String timeText="0";
    public static String viewCountKey="vCount";
    public static String rateMeDateKey="rateMePref";
    public static String neverShowKey="neverShowPref";
    public static String neverShowDeleteKey="neverShowDeletePref";
    public static String setLanguageKey="setLanguageByUser";
    public static String recordLocationKey="recordLocation";
    public static String audioNeededKey="isAudioNeeded";
    public static String videoBitrateKey="savevideobitrate";
    public static String videoFrameRateKey="savevideoframerate";
    public static String videoCodecKey="savevideocodec";
    /**
     * Returned by getIntPref for a missing key. The load methods and the rate-dialog checks
     * compare against it to mean "never stored".
     */
    public static int unsetValue=-1;
    public static int requestCode=101;
    public static int frameRate=50;
    public static int videoCodec=MediaRecorder.VideoEncoder.H264;
    public static int sourceType=MediaRecorder.AudioSource.MIC;
    public static int maxDuration=20000;
    public static int timerProgress=0;
    public static int timerMinutes=0;
    public static int timerSeconds=0;
    public static int videoBitrate=512000;
    public static boolean audioEnabled=true;
    public static boolean isCapturing=false;
    public static boolean timerEnabled;
    public static String fileName;
    public static boolean isScreenVisible;
    public static RecorderCallback listener;
    public static MyService service;
    public static boolean isBlinking;
    public static RecorderServiceConnection serviceConnection;
    public static Configuration configuration;
    public static Locale locale;

    /**
     * Also calls Locale.setDefault, which changes the process-wide default locale. That default is
     * what the unqualified String.format in formatMillis uses. Callers must take their localized
     * strings from the returned Resources. On API 24+ only the new configuration context carries
     * the locale. Below 24 the passed context's resources are updated in place.
     */
    public static Resources setAppLocale(Context context, String languageCode)
    {
        locale = Locale.forLanguageTag(languageCode.replace('_', '-'));
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        if (Build.VERSION.SDK_INT >= 24) {
            configuration = context.getResources().getConfiguration();
            configuration.setLocale(locale);
            context = context.createConfigurationContext(configuration);
        } else {
            configuration = resources.getConfiguration();
            configuration.locale = locale;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return context.getResources();
    }

    /**
     * Splits whole seconds into hours, minutes and seconds, e.g. 3725 gives "01:02:05". Zero or
     * negative input gives "00:00:00".
     */
    public static String formatDuration(int seconds) {
        if (seconds > 0) {
            return String.format(Locale.ENGLISH, "%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
        }
        return "00:00:00";
    }

    public static Calendar getCalendar() {
        return Calendar.getInstance();
    }

    public static int getIntPref(Context context, String key) {
        log("key=" + key);
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getInt(key, unsetValue);
    }

    public static void shareVideo(Context context,String filePath)
    {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/mp4");
        intent.putExtra(Intent.EXTRA_SUBJECT,context.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT,context.getString(R.string.app_link));
        intent.putExtra(Intent.EXTRA_STREAM,Uri.parse(filePath));
        context.startActivity(Intent.createChooser(intent,context.getString(R.string.select)));
    }

    /**
     * Returns the total as text, e.g. min 2, sec 5 gives "125".
     */
    public static String toTotalSeconds(int min, int sec) {
        ScreenRecorderHelper.log("min=" + min + " sec" + sec);
        return "" + (sec + min * 60);
    }

    /**
     * A missing or empty stored value falls back to the Movies directory, reduced by truncatePath,
     * or "/Movies" when that directory matches none of truncatePath's markers.
     */
    public static String getStringPref(Context context, String key) {
        ScreenRecorderHelper.log("key=" + key);
        String value = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, "");
        if (value != null && !value.isEmpty()) {
            return value;
        }
        ScreenRecorderHelper.log("returning default enviroment");
        return getDefaultStoragePath();
    }

    /**
     * Appends the argument to the external storage root. The argument is expected to start with
     * "/", as truncatePath results do, e.g. "/Movies" gives "<root>/Movies".
     */
    public static String getStoragePath(String relativePath) {
        ScreenRecorderHelper.log("treepath:-" + relativePath);
        return Environment.getExternalStorageDirectory().getAbsolutePath() + relativePath;
    }

    public static void log(String log) {
        Log.d("ScreenRecorder", log);
    }

    public static String getDefaultStoragePath() {
        String path = ScreenRecorderHelper.truncatePath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath());
        return path != null ? path : "/" + Environment.DIRECTORY_MOVIES;
    }

    public static void logEvent(Context context, String screenId, String event)
    {
    }

    public static void putIntPref(Context context, String key, int value) {
        log("key=" + key + "value=" + value);
        SharedPreferences.Editor editor = context.getSharedPreferences(ScreenRecorderHelper.prefsName, Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void setAudioNeeded(Context context, boolean audioNeeded) {
        ScreenRecorderHelper.audioEnabled = audioNeeded;
        ScreenRecorderHelper.putBooleanPref(context, ScreenRecorderHelper.audioNeededKey, ScreenRecorderHelper.audioEnabled);
    }

    public static boolean isAudioNeeded(Context context) {
        return ScreenRecorderHelper.getBooleanPref(context, ScreenRecorderHelper.audioNeededKey);
    }

    public static boolean getBooleanPref(Context context, String key) {
        log("key=" + key);
        return context.getSharedPreferences(ScreenRecorderHelper.prefsName, Context.MODE_PRIVATE).getBoolean(key, true);
    }

    public static void putBooleanPref(Context context, String key, boolean value) {
        log("key=" + key + "value=" + value);
        SharedPreferences.Editor editor = context.getSharedPreferences(ScreenRecorderHelper.prefsName, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Truncates toward zero, e.g. 90000 gives 1.
     */
    public static long millisToMinutes(int millis) {
        try {
            return TimeUnit.MILLISECONDS.toMinutes(millis);
        } catch (Exception e) {
            ScreenRecorderHelper.log("exception:-" + e.getMessage());
            return millis;
        }
    }

    /**
     * Truncates toward zero, e.g. 1999 gives 1.
     */
    public static long millisToSeconds(int millis) {
        try {
            return TimeUnit.MILLISECONDS.toSeconds(millis);
        } catch (Exception e) {
            ScreenRecorderHelper.log("exception:-" + e.getMessage());
            return millis;
        }
    }

    /**
     * The parent stack gives back navigation from the notification target. FLAG_UPDATE_CURRENT
     * replaces the extras of an existing intent with request code 200.
     */
    public static PendingIntent getMainPendingIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(intent);
        return stackBuilder.getPendingIntent(200, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * The instanceof test is also false for null, so this does nothing until the service
     * connection has delivered the service. The same holds for clearNotification, stopRecording
     * and startRecording.
     */
    public static void attachActivity(Activity activity) {
        if (ScreenRecorderHelper.service instanceof MyService) {
            ScreenRecorderHelper.log("restring activity to service");
            ScreenRecorderHelper.service.setCallback(activity);
        } else {
            ScreenRecorderHelper.log("mservice is null");
        }
    }

    public static void putStringPref(Context context, String key, String value) {
        ScreenRecorderHelper.log("uri key=" + key + "value=" + value);
        SharedPreferences.Editor editor = context.getSharedPreferences(ScreenRecorderHelper.prefsName, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static PendingIntent getVideoPendingIntent(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(uri), "video/*");
        // Request codes 199, 198 and 200 keep these pending intents distinct from one another.
        return PendingIntent.getActivity(context, 199, intent, 0);
    }

    public static PendingIntent getStopRecordingIntent(Context context) {
        Intent intent = new Intent();
        // The broadcast reaches only receivers that filter on exactly this action string.
        intent.setAction("spyer_stop_recording");
        return PendingIntent.getBroadcast(context, 198, intent, 0);
    }

    public static void clearNotification() {
        if (ScreenRecorderHelper.service instanceof MyService) {
            ScreenRecorderHelper.log("clearing notification");
            ScreenRecorderHelper.service.clearNotification();
        }
    }

    /**
     * Treats the input as a byte count and uses integer division, e.g. "2097152" gives "2Mb".
     * "1048576" gives "1024Kb", since 1024 is not above 1024. Null or empty gives "0b". Text that
     * is not a number, or exceeds int range, comes back with "b" appended.
     */
    public static String formatFileSize(String fileSize) {
        if (fileSize == null) return "0b";
        if (fileSize.isEmpty()) {
            return "0b";
        }
        try {
            int size = Integer.parseInt(fileSize);
            if ((size /= 1024) > 1024) {
                return size / 1024 + "Mb";
            }
            return size + "Kb";
        } catch (Exception e) {
            ScreenRecorderHelper.log("exception:-" + e.getMessage());
            return fileSize + "b";
        }
    }

    /**
     * Splits milliseconds into hours, minutes and seconds, e.g. "3725000" gives "01:02:05". Null
     * or empty gives "0". Input that cannot be parsed is returned unchanged.
     */
    public static String formatMillis(String millisText) {
        if (millisText == null) return "0";
        if (millisText.isEmpty()) {
            return "0";
        }
        try {
            long millis = Long.parseLong(millisText);
            return String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millis), TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)), TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
        } catch (Exception e) {
            ScreenRecorderHelper.log("exception:-" + e.getMessage());
            return millisText;
        }
    }

    public static void contactUs(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("mailto:contact@mail.example?subject=From Spyer contact us"));
        context.startActivity(intent);
    }

    /**
     * The trailing slash lets a file name be appended directly.
     */
    public static String getRecordingDirectory(Context context) {
        return ScreenRecorderHelper.getStoragePath(ScreenRecorderHelper.getStringPref(context, recordLocationKey)) + "/";
    }

    /**
     * Runs only while no service is held. startService comes before bindService, so the service
     * stays started independently of this binding.
     */
    public static void bindRecordingService(Activity activity) {
        ScreenRecorderHelper.log("binding service");
        if (service == null) {
            Intent intent = new Intent(activity, MyService.class);
            intent.putExtra("key", "startService");
            activity.startService(intent);
            serviceConnection = new RecorderServiceConnection(activity);
            activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * path must not be null. The markers are tried in order, and the text after the last
     * occurrence of the first match is kept. For example "/storage/emulated/0/Movies" gives
     * "/Movies" and "primary:DCIM/Rec" gives "/DCIM/Rec". Returns null when no marker is present.
     */
    public static String truncatePath(String path) {
        ScreenRecorderHelper.log("selected path for truncating=" + path);
        if (path.contains("storage/emulated/0/")) {
            ScreenRecorderHelper.log("truncating based on emulated");
            return "/" + path.substring(path.lastIndexOf("storage/emulated/0/") + "storage/emulated/0/".length());
        }
        if (path.contains("primary:")) {
            ScreenRecorderHelper.log("truncating based on primary");
            return "/" + path.substring(path.lastIndexOf("primary:") + "primary:".length());
        }
        if (path.contains("raw:")) {
            ScreenRecorderHelper.log("truncating based on raw");
            return "/" + path.substring(path.lastIndexOf("raw:") + "raw:".length());
        }
        ScreenRecorderHelper.log("truncating returning null");
        return null;
    }

    public static void openVideoPlayer(Context context, String videoPath) {
        Intent intent = new Intent(context, VideoPlayer.class);
        intent.putExtra("file_uri", videoPath);
        context.startActivity(intent);
    }

    /**
     * Index 1 stores MPEG_4_SP. Any other index stores H264. getCodecIndex must stay the exact inverse of
     * this mapping.
     */
    public static void setVideoCodec(Context context, int index) {
        if (index != 0) {
            if (index == 1) {
                videoCodec = MediaRecorder.VideoEncoder.MPEG_4_SP;
            } else {
                videoCodec = MediaRecorder.VideoEncoder.H264;
            }
        } else {
            videoCodec = MediaRecorder.VideoEncoder.H264;
        }
        ScreenRecorderHelper.putIntPref(context, ScreenRecorderHelper.videoCodecKey, videoCodec);
    }

    /**
     * A value other than H264 or MPEG_4_SP maps to index 0.
     */
    public static int getCodecIndex() {
        int returning_index = 0;
        switch (ScreenRecorderHelper.videoCodec) {
            case MediaRecorder.VideoEncoder.H264:
                returning_index = 0;
                break;
            case MediaRecorder.VideoEncoder.MPEG_4_SP:
                returning_index = 1;
            
        }
        return returning_index;
    }

    /**
     * Index 0, 1, 2 select 512000, 3000000 and 8000000 bits per second. Any other index falls back
     * to 512000. getBitrateIndex mirrors this table.
     */
    public static void setVideoBitrate(Context context, int index) {
        switch (index) {
            case 0: {
                videoBitrate = 512000;
                break;
            }
            case 1: {
                videoBitrate = 3000000;
                break;
            }
            case 2: {
                videoBitrate = 8000000;
                break;
            }
            default: {
                videoBitrate = 512000;
            }
        }
        putIntPref(context, videoBitrateKey, videoBitrate);
    }

    public static int getBitrateIndex() {
        int returning_index = 0;
        switch (ScreenRecorderHelper.videoBitrate) {
            case 512000: {
                returning_index = 0;
                break;
            }
            case 3000000: {
                returning_index = 1;
                break;
            }
            case 8000000: {
                returning_index = 2;
                break;
            }
            default: {
                returning_index = 0;
            }
        }
        return returning_index;
    }

    /**
     * Index order is 50, 60, 30 and is not sorted. Any value outside the table shows as index 0.
     * setFrameRate must use the same order.
     */
    public static int getFrameRateIndex() {
        int returning_index = 0;
        switch (ScreenRecorderHelper.frameRate) {
            case 60: {
                returning_index = 1;
                break;
            }
            case 50: {
                returning_index = 0;
                break;
            }
            case 30: {
                returning_index = 2;
                break;
            }
            default: {
                returning_index = 0;
            }
        }
        return returning_index;
    }

    public static void setFrameRate(Context context, int index) {
        switch (index) {
            case 0: {
                frameRate = 50;
                break;
            }
            case 1: {
                frameRate = 60;
                break;
            }
            case 2: {
                frameRate = 30;
                break;
            }
            default: {
                frameRate = 50;
            }
        }
        putIntPref(context, videoFrameRateKey, frameRate);
    }

    // Seconds to milliseconds while the timer is on, otherwise 20 s
    public static void setMaxDuration(int seconds) {
        // 0 stays 0, and 90 gives 90000. Values above 2147483 seconds overflow int.
        maxDuration = timerEnabled ? seconds == 0 ? 0 : seconds * 1000 : 20000;
    }

    /**
     * Any stored never-show value, whatever it is,
     * suppresses the dialog. Otherwise the dialog shows only when the view count is exactly 2, and
     * either the day is even or no rate date is stored.
     */
    public static boolean shouldShowRateDialog(Context context) {
        log("date pref=" + getIntPref(context, rateMeDateKey) + "date calender=" + getCalendar().get(Calendar.DAY_OF_MONTH));
        if (getIntPref(context, neverShowKey) != unsetValue) {
            return false;
        }
        if (getCalendar().get(Calendar.DAY_OF_MONTH) % 2 != 0 && getIntPref(context, rateMeDateKey) != unsetValue || getIntPref(context, viewCountKey) != 2) {
            return false;
        }
        // If the stored day is today, the count rises to 3, so the next call returns false.
        // Otherwise count and date are both reset to 0.
        if (getIntPref(context, rateMeDateKey) == getCalendar().get(Calendar.DAY_OF_MONTH)) {
            incrementViewCount(context);
        } else {
            ScreenRecorderHelper.putIntPref(context, viewCountKey, 0);
            ScreenRecorderHelper.putIntPref(context, rateMeDateKey, 0);
        }
        return true;
    }

    private static void incrementViewCount(Context context) {
        ScreenRecorderHelper.putIntPref(context, viewCountKey, 1 + ScreenRecorderHelper.getIntPref(context, viewCountKey));
    }

    /**
     * Each loader first writes the raw stored value, possibly -1, into its static field and then
     * returns a default. The assignments here overwrite that transient -1. Calling a loader on its
     * own leaves the field at -1 when nothing is stored.
     */
    public static void loadSettings(Context context) {
        ScreenRecorderHelper.audioEnabled = isAudioNeeded(context);
        ScreenRecorderHelper.videoBitrate = loadVideoBitrate(context);
        ScreenRecorderHelper.videoCodec = loadVideoCodec(context);
        ScreenRecorderHelper.frameRate = loadFrameRate(context);
    }

    public static int loadVideoBitrate(Context context) {
        ScreenRecorderHelper.videoBitrate = getIntPref(context, videoBitrateKey);
        if (ScreenRecorderHelper.videoBitrate == unsetValue) {
            return 512000;
        }
        return ScreenRecorderHelper.videoBitrate;
    }

    public static void openDeveloperPage(Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=ExampleStudio")));
        } catch (Exception e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/developer?id=ExampleStudio")));
        }
    }

    public static int loadFrameRate(Context context) {
        ScreenRecorderHelper.frameRate = getIntPref(context, videoFrameRateKey);
        if (ScreenRecorderHelper.frameRate == unsetValue) {
            return 50;
        }
        return ScreenRecorderHelper.frameRate;
    }

    public static int loadVideoCodec(Context context) {
        ScreenRecorderHelper.videoCodec = ScreenRecorderHelper.getIntPref(context, videoCodecKey);
        if (ScreenRecorderHelper.videoCodec == unsetValue) {
            return MediaRecorder.VideoEncoder.H264;
        }
        return ScreenRecorderHelper.videoCodec;
    }

    public static void stopRecording() {
        if (service instanceof MyService) {
            ScreenRecorderHelper.log("stoping recording");
            service.stopRecording();
        }
    }

    public static void startRecording(MediaProjection projection, int density, int width, int height, int rotation, int orientation) {
        if (service instanceof MyService) {
            ScreenRecorderHelper.log("starting recording");
            service.startRecording(projection, density, width, height, rotation, orientation);
        }
    }

    public static void rateApp(Context context) {
        try {
            // Without a handler for market URIs, startActivity throws and the web store page is
            // opened instead. openDeveloperPage falls back the same way.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (Exception e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    public static void shareApp(Context context) {
        ScreenRecorderHelper.log("sending share intent");
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.recommend) + context.getString(R.string.app_link));
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.select)));
    }

    /**
     * en_US maps to -1, the same value getIntPref returns when no language is stored. Unknown
     * codes map to 50, which getLanguageCode turns back into en_US.
     */
    public static int getLanguageIndex(String language) {
        int index = -1;

        switch (language) {
            case "en_US":
                index = -1;
                ScreenRecorderHelper.log(Locale.getDefault().getISO3Language());
                break;
            case "hi":
                index = 2;
                ScreenRecorderHelper.log(Locale.getDefault().getISO3Language());
                break;
            case "ko":
                index = 3;
                ScreenRecorderHelper.log(Locale.getDefault().getISO3Language());
                break;
            case "de":
                index = 4;
                ScreenRecorderHelper.log(Locale.getDefault().getISO3Language());
                break;
            case "ja":
                index = 5;
                ScreenRecorderHelper.log(Locale.getDefault().getISO3Language());
                break;
            case "zh":
                index = 6;
                ScreenRecorderHelper.log(Locale.getDefault().getISO3Language());
                break;
            case "en_UK":
                index = 7;
                ScreenRecorderHelper.log(Locale.getDefault().getISO3Language());
                break;
            case "tl":
                index = 8;
                ScreenRecorderHelper.log(Locale.getDefault().getISO3Language());
                break;
            default:
                index = 50;
                ScreenRecorderHelper.log(Locale.getDefault().getISO3Language());
        }
        return index;
    }

    /**
     * Fields are day, zero-based month, hour of day, minute and second, all unpadded. For example,
     * 3 February at 09:05:07 gives "Screen_31_957.mp4". The name is also stored in fileName.
     */
    public static String generateFileName() {
        Calendar calendar = ScreenRecorderHelper.getCalendar();
        ScreenRecorderHelper.fileName = "Screen_" + calendar.get(Calendar.DAY_OF_MONTH) + calendar.get(Calendar.MONTH) + "_" + calendar.get(Calendar.HOUR_OF_DAY) + calendar.get(Calendar.MINUTE) + calendar.get(Calendar.SECOND) + ".mp4";
        return ScreenRecorderHelper.fileName;
    }

    public static String getLanguageCode(int languageIndex) {
        String languageCode = "en_US";
        switch (languageIndex) {
            case -1: {
                languageCode = "en_US";
                ScreenRecorderHelper.log(Locale.getDefault().getISO3Language());
                break;
            }
            case 2: {
                languageCode = "hi";
                ScreenRecorderHelper.log(Locale.getDefault().getISO3Language());
                break;
            }
            case 3: {
                languageCode = "ko";
                ScreenRecorderHelper.log(Locale.getDefault().getISO3Language());
                break;
            }
            case 4: {
                languageCode = "de";
                ScreenRecorderHelper.log(Locale.getDefault().getISO3Language());
                break;
            }
            case 5: {
                languageCode = "ja";
                ScreenRecorderHelper.log(Locale.getDefault().getISO3Language());
                break;
            }
            case 6: {
                languageCode = "zh";
                ScreenRecorderHelper.log(Locale.getDefault().getISO3Language());
                break;
            }
            case 7: {
                languageCode = "en_UK";
                ScreenRecorderHelper.log(Locale.getDefault().getISO3Language());
                break;
            }
            case 8: {
                languageCode = "tl";
                ScreenRecorderHelper.log(Locale.getDefault().getISO3Language());
                break;
            }
            default: {
                languageCode = "en_US";
                ScreenRecorderHelper.log(Locale.getDefault().getISO3Language());
            }
        }
        return languageCode;
    }

    /**
     * The constructor casts the activity to RecorderCallback and replaces the shared listener.
     * Passing an activity that does not implement it throws ClassCastException.
     */
    private static class RecorderServiceConnection implements ServiceConnection
    {
        Activity activity;

        RecorderServiceConnection(Activity activity) {
            this.activity = activity;
            ScreenRecorderHelper.listener = (RecorderCallback) activity;
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The cast to LocalBinder only works for a binder from the same process. service is
            // assigned before onServiceBound, so the callback can already use it.
            ScreenRecorderHelper.service = ((MyService.LocalBinder) iBinder).getService();
            ScreenRecorderHelper.listener.onServiceBound();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName)
        {
            ScreenRecorderHelper.service = null;
            ScreenRecorderHelper.listener.onServiceUnbound();
        }

    }
}
