/*
 * Hosts the recording screen. Views are built only after all six requested permissions are
 * granted, and res, the localized Resources, supplies every label. initProjectionManager asks for
 * screen-capture consent. onActivityResult turns the answer into a MediaProjection and passes it,
 * with the display metrics and rotation values, to ScreenRecorderHelper.startRecording.
 * RecordCallback events post numeric message codes to uiHandler and do not touch views directly.
 * setOptionsEnabled keeps the start and stop buttons in opposite states, with the other options
 * following the start button.
 */
package meltarel.screenrecorder;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

/**
 * Main recording screen. It gathers the options, requests screen-capture consent and hands the
 * projection to ScreenRecorderHelper.startRecording. RecordCallback messages from the service are turned into
 * uiHandler messages.
 */
public class RecordScreen extends AppCompatActivity implements RecordCallback, NavigationView.OnNavigationItemSelectedListener {
    /**
     * Used as a minutes:seconds picker. setTimePickerTime writes minutes into the hour field and
     * seconds into the minute field.
     */
    TimePicker timePicker;
    ToggleButton audioToggle;
    TextView recordingText;
    private TextView audioText, videoQualityText;
    Animation blinkAnimation;
    private MaterialButton startButton, stopButton;
    private MediaProjectionManager projectionManager;
    private AppCompatSpinner bitRateSpinner;
    private View minutesView;
    /**
     * Maps a Surface rotation constant to degrees. The static block below fills all four entries.
     */
    public static final SparseIntArray rotationOrientations = new SparseIntArray();
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private Menu mMenu, navigationMenu;
    static {
        rotationOrientations.append(Surface.ROTATION_0, 90);
        rotationOrientations.append(Surface.ROTATION_90, 0);
        rotationOrientations.append(Surface.ROTATION_180, 270);
        rotationOrientations.append(Surface.ROTATION_270, 180);
    }
    /**
     * Receives the message codes posted by the RecordCallback methods: 7 for progress, 9 for
     * started, 10 for stopped and 11 for failed.
     */
    Handler uiHandler = new RecordScreenHandler(this);
    private boolean isActive = false;
    /**
     * Localized Resources from ScreenRecorderHelper.setAppLocale. onCreate sets it before initViews, and every
     * label lookup depends on it being non-null.
     */
    Resources res;


    /**
     * Fetches the manager only once, but asks for capture consent on every call. The answer
     * arrives in onActivityResult.
     */
    final void initProjectionManager() {
        if (projectionManager == null) {
            this.projectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        }
            requestScreenCapture();
    }

    // Shows the rating dialog when it is due
    final void showRatingDialog() {
        // The rating dialog appears only when ScreenRecorderHelper.shouldShowRateDialog allows it.
        // Its buttons are wired to listeners built with this activity.
        if (ScreenRecorderHelper.shouldShowRateDialog(this)) {
            new MaterialAlertDialogBuilder(this, R.style.MaterialDialogCoustom).setTitle(res.getString(R.string.rate_us))
                    .setMessage(res.getString(R.string.rate_msg))
                    .setPositiveButton(res.getString(R.string.rate), new ConfirmRecordClickListener(this))
                    .setNegativeButton(res.getString(R.string.not_now), null).setNeutralButton(res.getString(R.string.never), new RecordDialogClickListener(this)).show();
            ScreenRecorderHelper.logEvent(this, "2", "displaying rating popup");
        }
    }

    // Check all required permission
    private boolean hasAllPermissions() {
        // Any one of the six permissions missing makes this false. The list must match the array
        // requested in onCreate and the six indexes checked in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.WAKE_LOCK) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        ScreenRecorderHelper.log("all permission granted");
        return true;
    }

    // Default selected view
    final void clickMinutesView() {
        // minutesView can be null, because it is looked up by the framework's internal id name
        // inside the picker.
        if (minutesView != null) {
            minutesView.performClick();
        }
    }
    // Common function to initialize views
    private void initViews() {
        blinkAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink_animation);
        startButton = findViewById(R.id.startRec);
        stopButton = findViewById(R.id.stopRec);
        audioToggle = findViewById(R.id.toggleButton);
        bitRateSpinner = findViewById(R.id.videoBitRate);
        recordingText = findViewById(R.id.recordingText);
        audioText = findViewById(R.id.audioText);
        videoQualityText = findViewById(R.id.video_quality_text);
        timePicker = findViewById(R.id.timePicker);
        // Resources.getSystem().getIdentifier looks up the framework id by name. The result may
        // not be found, which is why clickMinutesView checks for null.
        minutesView = timePicker.findViewById(Resources.getSystem().getIdentifier("minutes", "id", "android"));
        drawerLayout = findViewById(R.id.record_screen_layout);
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Initialize the Toolbar.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Set up the toolbar to open the drawer.
        ActionBar actionBar = getSupportActionBar();
        // The action bar exists here because the toolbar was set as the support action bar just
        // above.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);

        navigationMenu = navigationView.getMenu();
        timePicker.setIs24HourView(true);
        clickMinutesView();
        setTimePickerTime(0, 0);
        AdView adViewMain = findViewById(R.id.banner_spyer);
        AdRequest adRequest = new AdRequest.Builder().build();
        adViewMain.loadAd(adRequest);
        // updateLabels needs res and all the views found above. It also forces audioToggle on and
        // installs a fresh spinner adapter, and the restoreSettings call below then reapplies the
        // stored audio flag and bitrate index.
        updateLabels();
        //Spinner
        bitRateSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this));

        ScreenRecorderHelper.log("floating button onclick set");
        startButton.setOnClickListener(new RecordButtonListener(this));
        stopButton.setOnClickListener(new StopButtonListener(this));
        audioToggle.setOnClickListener(new CheckBoxListener(this));
        timePicker.setOnTimeChangedListener(new TimePickerListener(this));
        // Both branches restore settings, and restoreSettings always disables the options. In the
        // idle branch, setOptionsEnabled(true) must therefore come after it, or the controls would
        // stay disabled.
        if (ScreenRecorderHelper.isCapturing) {
            setOptionsEnabled(false);
            restoreSettings();
        } else {
            restoreSettings();
            setOptionsEnabled(true);
        }
    }

    /**
     * Returns the controls to the idle state. The blinking label is cleared only when there is no
     * fixed duration (maxDuration 0) and the label is flagged as blinking.
     */
    final void resetRecordingUi() {
        // Re-enables the controls, sets the picker back to 0:00 and selects the minutes view
        // again.
        setOptionsEnabled(true);
        setTimePickerTime(0, 0);
        clickMinutesView();
        if (recordingText != null && ScreenRecorderHelper.maxDuration == 0 && ScreenRecorderHelper.isBlinking) {
            recordingText.clearAnimation();
            recordingText.setVisibility(View.INVISIBLE);
            ScreenRecorderHelper.isBlinking = false;
        } else {
            ScreenRecorderHelper.log("stop recording blink some problem");
        }
    }
    // Restore the saved settings and apply them
    private void restoreSettings() {
        ScreenRecorderHelper.log("setold parameter");
        // This disables the options unconditionally. The caller decides whether to enable them
        // again afterwards.
        setOptionsEnabled(false);
        audioToggle.setChecked(ScreenRecorderHelper.audioEnabled);
        bitRateSpinner.setSelection(ScreenRecorderHelper.getBitrateIndex());
        // The shared time text and blink flag are set back to their idle values.
        ScreenRecorderHelper.timeText = "0";
        ScreenRecorderHelper.isBlinking = false;
    }

    // Preparing for recording
    private void requestScreenCapture() {
        if (projectionManager != null) {
            // The consent result comes back to onActivityResult under
            // ScreenRecorderHelper.requestCode.
            startActivityForResult(projectionManager.createScreenCaptureIntent(), ScreenRecorderHelper.requestCode);
        }
    }


    /**
     * API 23 added setHour and setMinute. Older releases use setCurrentHour and setCurrentMinute.
     * For example, (2, 30) shows 02:30, meaning two minutes and thirty seconds. The 24-hour view
     * allows values 0–23 in the first field and 0–59 in the second.
     */
    void setTimePickerTime(int minutes, int seconds) {
        if (Build.VERSION.SDK_INT >= 23) {
            timePicker.setHour(minutes);
            timePicker.setMinute(seconds);
        } else {
            timePicker.setCurrentHour(minutes);
            timePicker.setCurrentMinute(seconds);
        }
    }

    /**
     * The snackbar is anchored to drawerLayout. The action appears only when showAction is true,
     * and its listener receives path. The message view is found by the Material library's
     * snackbar_text id so it can be colored.
     */
    final void showSnackbar(String msg, boolean showAction, String actionText, String path, int duration) {
        Snackbar snackbar = Snackbar.make(drawerLayout, msg, duration);
        if (showAction) {
            snackbar.setAction(actionText, new ScreenClickListener(this,path));
            snackbar.setActionTextColor(Color.RED);
        }
        View sbView = snackbar.getView();
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.YELLOW);
        snackbar.show();
    }
    /**
     * true means idle: every option and the start button are enabled and stop is disabled. false
     * is the reverse.
     */
    void setOptionsEnabled(boolean value) {
        ScreenRecorderHelper.log("make option enabled");
        audioToggle.setEnabled(value);
        timePicker.setEnabled(value);
        stopButton.setEnabled(!value);
        startButton.setEnabled(value);
        bitRateSpinner.setEnabled(value);
    }

    /**
     * Stores the flag through ScreenRecorderHelper.setAudioNeeded.
     */
    void setAudioNeeded(boolean value) {
        ScreenRecorderHelper.setAudioNeeded(this, value);
    }


    // Get the screen metrics to proper recording display
    public int[] getScreenMetrics() {

        // Returns density, width and height, in that order. startRecording reads them by index 0,
        // 1 and 2.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        ScreenRecorderHelper.log("density=" + metrics.densityDpi);
        ScreenRecorderHelper.log("width=" + metrics.widthPixels + " height=" + metrics.heightPixels);
        int[] values = new int[3];
        values[0] = metrics.densityDpi;
        values[1] = metrics.widthPixels;
        values[2] = metrics.heightPixels;
        return values;
    }

    /**
     * Relabels every view from res, so it can run again after a locale change. Building a new
     * adapter resets the spinner's selection, so the stored bitrate index has to be reapplied
     * afterwards.
     */
    public void updateLabels() {
        recordingText.setText(res.getString(R.string.recording));
        audioText.setText(res.getString(R.string.audio));
        videoQualityText.setText(res.getString(R.string.video_quality));
        startButton.setText(res.getString(R.string.record));
        stopButton.setText(res.getString(R.string.stop));
        setTitle(res.getString(R.string.title_activity_record_screen));

        audioToggle.setTextOff(res.getString(R.string.off));
        audioToggle.setTextOn(res.getString(R.string.on));
        audioToggle.setChecked(true);
        updateMenuItems();

        final ArrayAdapter adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, res.getStringArray(R.array.video_bit_rate));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bitRateSpinner.setAdapter(adapter);
    }

    /**
     * Shows a custom layout with seven language options. Each option's listener receives this
     * activity and the dialog returned by show().
     */
    public void showLanguageDialog() {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
        LayoutInflater layoutInflater = getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.language_dialog, null);
        builderSingle.setTitle(res.getString(R.string.select_language));
        builderSingle.setView(view);
        builderSingle.create();
        AlertDialog builderDialog = builderSingle.show();
        View us = view.findViewById(R.id.us);
        View hindi = view.findViewById(R.id.hindi);
        View korean = view.findViewById(R.id.korean);
        View germany = view.findViewById(R.id.germany);
        View japan = view.findViewById(R.id.japan);
        View china = view.findViewById(R.id.china);
        View phil = view.findViewById(R.id.phil);


        us.setOnClickListener(new LanguageUsListener(this, builderDialog));
        hindi.setOnClickListener(new LanguageHindiListener(this, builderDialog));
        korean.setOnClickListener(new LanguageKoreanListener(this, builderDialog));
        germany.setOnClickListener(new LanguageGermanListener(this, builderDialog));
        japan.setOnClickListener(new LanguageJapaneseListener(this, builderDialog));
        china.setOnClickListener(new LanguageChineseListener(this, builderDialog));
        phil.setOnClickListener(new LanguageTagalogListener(this, builderDialog));
    }

    /**
     * mMenu is null until onCreateOptionsMenu runs, so both that method and updateLabels call
     * this, and whichever runs later applies the values. The upgrade item is looked up only when
     * timerEnabled is false, the same condition under which the menu that includes it is inflated.
     */
    public void updateMenuItems() {
        if (mMenu != null) {
            mMenu.findItem(R.id.language).setIcon(ResourcesCompat.getDrawable(res, R.mipmap.language, null));
            if (!ScreenRecorderHelper.timerEnabled) {
                mMenu.findItem(R.id.upgrade).setTitle(res.getString(R.string.upgrade));
            }
        } else {
            ScreenRecorderHelper.log("mMenu is null yet");
        }
    }

    /**
     * The raw display rotation and a value from rotationOrientations go to
     * ScreenRecorderHelper.startRecording, together with the three metrics in their fixed order.
     */
    public void startRecording(MediaProjection mediaProjection) {
        ScreenRecorderHelper.log("orientation=" + getWindowManager().getDefaultDisplay().getRotation() + "we are setting=" + rotationOrientations.get(getWindowManager().getDefaultDisplay().getRotation() + 90));
        int[] value = getScreenMetrics();
        ScreenRecorderHelper.startRecording(mediaProjection, value[0], value[1], value[2], getWindowManager().getDefaultDisplay().getRotation(), rotationOrientations.get(getWindowManager().getDefaultDisplay().getRotation() + 90));
    }

    // Navigation drawer item selection
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // A null item is treated as handled and does nothing.
        if (menuItem == null) return true;
        if (drawerLayout != null)
            drawerLayout.closeDrawers();
        // The drawer closes before any of the actions below runs.
        switch (menuItem.getItemId()) {
            case R.id.nav_contact:
                ScreenRecorderHelper.contactUs(this);
                break;
            case R.id.nav_maap:
                ScreenRecorderHelper.openDeveloperPage(this);
                break;
            case R.id.nav_rate:
                ScreenRecorderHelper.rateApp(this);
                break;
            case R.id.nav_setting:
                Intent intent = new Intent(this, Settings.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                break;
            case R.id.nav_share:
                ScreenRecorderHelper.log("fab click event");
                ScreenRecorderHelper.shareApp(this);
                break;
        }
        return true;
    }

    @Override
    public void onRecordingStopped(boolean failed) {
        ScreenRecorderHelper.log("video stopped status=" + failed);
        if (failed) {
            uiHandler.sendEmptyMessage(11);
        } else {
            uiHandler.sendEmptyMessage(10);
        }
    }


    @Override
    public void showStatus(String path) {
        // MyService.stopCapture calls this with null on its failure path, which gives a short
        // error snackbar with no action. A non-null path gives a long snackbar with a play action
        // for that file.
        if (path != null)
            showSnackbar(res.getString(R.string.video_recorded), true, res.getString(R.string.play), path, Snackbar.LENGTH_LONG);
        else
            showSnackbar(res.getString(R.string.some_error_in_video), false, null, null, Snackbar.LENGTH_SHORT);
    }

    @Override
    public void updateProgress(int progress) {
        ScreenRecorderHelper.log("update Progress=" + progress + " video duration=" + ScreenRecorderHelper.maxDuration);
        ScreenRecorderHelper.log("updating progress");
        // The progress value is only logged. Message 7 carries no argument.
        uiHandler.sendEmptyMessage(7);

    }


    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);
        // Any other request code re-enables the options, so the screen does not stay locked.
        if (requestCode != ScreenRecorderHelper.requestCode) {
            ScreenRecorderHelper.log("Unknown request code: " + requestCode);
            setOptionsEnabled(true);
            return;
        }
        // A refused consent shows a toast and returns the controls to the idle state.
        if (responseCode != RESULT_OK) {
            Toast.makeText(this, res.getString(R.string.permission_Denined), Toast.LENGTH_SHORT).show();
            setOptionsEnabled(true);
        } else {
            // projectionManager was set in initProjectionManager before the consent request was
            // made, so it is non-null here.
            MediaProjection mediaProjection = projectionManager.getMediaProjection(responseCode, data);
            startRecording(mediaProjection);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenRecorderHelper.log("Record screen oncreate start");
        setContentView(R.layout.activity_record_screen);
        int langPref = ScreenRecorderHelper.getIntPref(this, ScreenRecorderHelper.setLanguageKey);
        String langCode = ScreenRecorderHelper.getLanguageCode(langPref);
        // res must be set before initViews, because every label and dialog reads from it.
        res = ScreenRecorderHelper.setAppLocale(getBaseContext(), langCode);
        ScreenRecorderHelper.log("set content voiew start");
        MobileAds.initialize(this, getString(R.string.admob_banner_app_id));
        // Also called in onResume, so ScreenRecorderHelper always refers to the instance currently shown.
        ScreenRecorderHelper.attachActivity(this);
        // Without all permissions, views are built later in onRequestPermissionsResult. Until then
        // the view fields stay null.
        if (hasAllPermissions()) {
            initViews();
        } else {
            // Request code 10 is the one checked in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WAKE_LOCK}, 10);
        }
        ScreenRecorderHelper.log("Record screen oncreate finish");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // When timerEnabled is false, the menu variant that includes the upgrade item is inflated.
        if(ScreenRecorderHelper.timerEnabled)getMenuInflater().inflate(R.menu.history_menu, menu);
        else getMenuInflater().inflate(R.menu.history_menu_buy, menu);
        mMenu = menu;
        ScreenRecorderHelper.log("mMenu is initiated");
        updateMenuItems();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isActive = false;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The upgrade item only logs an event.
            case R.id.upgrade:
                ScreenRecorderHelper.logEvent(this, "2", "upgrade clicked");
                return true;
            case R.id.history:
                ScreenRecorderHelper.log("history clicked");
                ScreenRecorderHelper.logEvent(this, "2", "history clicked");
                Intent intent = new Intent(this, History.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                return true;
            case R.id.language:
                ScreenRecorderHelper.logEvent(this, "2", "language clicked");
                showLanguageDialog();
                return true;
            // The home button opens the drawer, with its icon set in initViews.
            case android.R.id.home:
                drawerLayout.openDrawer(GravityCompat.START);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume sets this flag back to true.
        ScreenRecorderHelper.isScreenVisible = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 10) {
            // The results are read by position in the order the permissions were requested in
            // onCreate. If any of them is denied, the activity closes.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED && grantResults[3] == PackageManager.PERMISSION_GRANTED && grantResults[4] == PackageManager.PERMISSION_GRANTED && grantResults[5] == PackageManager.PERMISSION_GRANTED) {
                initViews();
            } else {
                Toast.makeText(this, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The visibility flag is set after the helper has been pointed at this instance.
        ScreenRecorderHelper.attachActivity(this);
        ScreenRecorderHelper.isScreenVisible = true;
    }



    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    public void onRecordingStarted() {
        ScreenRecorderHelper.log("progress calling start recording blink starting");
        // The blink flag is cleared before message 9 is posted.
        ScreenRecorderHelper.isBlinking = false;
        uiHandler.sendEmptyMessage(9);
    }


}
