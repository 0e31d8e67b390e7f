/*
 * Settings screen for the video encoder, frame rate and recording folder, with a banner ad and a
 * rewarded ad. onCreate resolves the saved language index into localizedResources, binds the
 * views, fills them from ScreenRecorderHelper and attaches the click and spinner listeners. The
 * rewarded-ad callbacks control when the browse button is visible and when the folder picker
 * opens. The picked tree URI comes back to onActivityResult under request code 1000, is converted
 * by truncatePath and stored under recordLocationKey. The rewarded ad is paused, resumed and
 * destroyed along with the activity.
 */
package meltarel.screenrecorder;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.File;

/**
 * The activity is its own listener for both its icon and button clicks and the rewarded-ad
 * callbacks.
 */
public class Settings extends AppCompatActivity implements View.OnClickListener, RewardedVideoAdListener
{
    ImageView encoderInfoIcon;
    Button browseButton;
    Button defaultButton;
    private TextView recordingPathLabel;
    private TextView videoEncoderLabel;
    private TextView frameRateLabel, sdcardText;
    ImageView frameInfoIcon;
    private AppCompatSpinner encodeRateSpinner;
    private AppCompatSpinner frameRateSpinner;
    private TextView pathText;
    /**
     * Resources for the saved language, set in onCreate. The labels and info dialogs read their
     * text from it, not from getResources.
     */
    private Resources localizedResources;
    /**
     * The single rewarded ad instance from MobileAds, which this activity pauses, resumes and
     * destroys in its own lifecycle methods.
     */
    private RewardedVideoAd rewardedAd;

    /**
     * Reads the codec index, frame rate index and recording directory back from
     * ScreenRecorderHelper, so the views show the stored values.
     */
    private void refreshSettingsViews() {
        encodeRateSpinner.setSelection(ScreenRecorderHelper.getCodecIndex());
        frameRateSpinner.setSelection(ScreenRecorderHelper.getFrameRateIndex());
        pathText.setText(ScreenRecorderHelper.getRecordingDirectory(this));
    }

    /**
     * Starts a new load, and onRewardedVideoAdLoaded or onRewardedVideoAdFailedToLoad reports the
     * outcome.
     */
    private void loadRewardedAd() {
        rewardedAd.loadAd(getResources().getString(R.string.adunit_id_reward_video),
                     new AdRequest.Builder().build());
    }

    /**
     * ACTION_OPEN_DOCUMENT_TREE returns a tree URI, not a file path, and onActivityResult converts
     * it when it arrives with request code 1000.
     */
    private void openFolderPicker() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		startActivityForResult(Intent.createChooser(intent, "Select Folder"),1000);
    }

    /**
     * Sets codec and frame rate to index 0 and stores an empty record location, then reloads the
     * views to match. Each setter runs only if its spinner was found.
     */
    private void resetToDefaults() {
        if(encodeRateSpinner!=null)
		ScreenRecorderHelper.setVideoCodec(this, 0);
		if(frameRateSpinner!=null)
		ScreenRecorderHelper.setFrameRate(this, 0);
		ScreenRecorderHelper.putStringPref(this,ScreenRecorderHelper.recordLocationKey,"");
		refreshSettingsViews();
    }

    /**
     * Requires localizedResources and every label view to be set first, and onCreate calls it
     * after both.
     */
    public void applyLocalizedTexts() {
        setTitle(localizedResources.getString(R.string.settings));
        browseButton.setText(localizedResources.getString(R.string.browse));
        defaultButton.setText(localizedResources.getString(R.string.set_default));
        recordingPathLabel.setText(localizedResources.getString(R.string.recording_path));
        sdcardText.setText(localizedResources.getString(R.string.sdcard_path_text));
        videoEncoderLabel.setText(localizedResources.getString(R.string.video_encoder));
        frameRateLabel.setText(localizedResources.getString(R.string.frame_rate));
    }
    
    @Override
    public void onRewardedVideoAdOpened()
    {
    }

    /**
     * Hides browse until a new ad loads, after which onRewardedVideoAdLoaded or the failure
     * callback shows it again.
     */
    @Override
    public void onRewardedVideoAdClosed()
    {
        browseButton.setVisibility(View.INVISIBLE);
        loadRewardedAd();
    }

    @Override
    public void onRewardedVideoStarted()
    {
    }

    @Override
    public void onRewardedVideoAdLoaded()
    {
        browseButton.setVisibility(View.VISIBLE);
    }
    
    /**
     * The picker opens after an ad only through this reward callback.
     */
    @Override
    public void onRewarded(RewardItem reward)
    {
        openFolderPicker();
    }

    /**
     * The button is shown even when loading fails, and clicking it then opens the picker directly
     * because isLoaded is false.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode)
    {
        browseButton.setVisibility(View.VISIBLE);
    }
    
    @Override
    public void onRewardedVideoAdLeftApplication()
    {
    }

    @Override
    public void onRewardedVideoCompleted()
    {
    }
    
    /**
     * Builds an info dialog whose only button, the neutral got-it button, uses
     * DismissClickListener.
     */
    public void showInfoDialog(String title, String text) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, R.style.MaterialDialogCoustom);
        builder.setTitle(title);
        builder.setMessage(text);
        builder.setIcon(android.R.drawable.ic_menu_info_details);
        builder.setNeutralButton(localizedResources.getString(R.string.got_it), new DismissClickListener(this));
        builder.show();
    }
    
    /**
     * The tree URI becomes the URI of its root document, and that URI's path becomes a File.
     * truncatePath converts the file's absolute path, and a null result means the folder is not
     * supported.
     */
    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        String log="";
		if(requestCode==1000){
			if(resultCode==RESULT_OK && data!=null){
				ScreenRecorderHelper.log("selected path:-"+data.getData());
				Uri tree=data.getData();
				Uri documentUri= DocumentsContract.buildDocumentUriUsingTree(tree,
																	 DocumentsContract.getTreeDocumentId(tree));
				File folder=new File(documentUri.getPath());
				String path=ScreenRecorderHelper.truncatePath(folder.getAbsolutePath());
				// A non-null path is saved under recordLocationKey and shown at once. Both
				// outcomes return before the final log.
				if(path!=null)
				{
					ScreenRecorderHelper.log("folder path="+path);
					ScreenRecorderHelper.putStringPref(this,ScreenRecorderHelper.recordLocationKey,path);
					refreshSettingsViews();
				    return;
				}else{
					Toast.makeText(this,getString(R.string.path_not_supported)+folder.getAbsolutePath(),Toast.LENGTH_SHORT).show();
					return;
				}
			}else{
				log="result code not ok";
			}
		}else{
			log="other request code came="+requestCode;
		}

		// Reached only for a cancelled or empty pick, or for another request code.
		ScreenRecorderHelper.log(log);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View view)
    {
        // When rewardedAd.isLoaded() holds, rewardedAd.show() runs instead of the picker. The picker then
        // opens only from onRewarded.
        switch (view.getId()) {
            case R.id.video_encoder_info:
				showInfoDialog(localizedResources.getString(R.string.video_encoder), localizedResources.getString(R.string.video_encoder_info)); break;
            case R.id.video_frame_info:
                showInfoDialog(localizedResources.getString(R.string.frame_rate), localizedResources.getString(R.string.frame_rate_info)); break;
            case R.id.browse_btn:
				if (rewardedAd.isLoaded()) {
                    rewardedAd.show();
				} else {
                    openFolderPicker();
                }
                break;
            // This is the last case, so the missing break has no effect.
            case R.id.default_btn:
                resetToDefaults();
        }
    }

    /**
     * Ads are initialised before the rewarded instance is taken, and localizedResources is set
     * before applyLocalizedTexts. Every view is found before the texts and values are filled and
     * the listeners attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        MobileAds.initialize(this, getString(R.string.admob_banner_app_id));

        rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedAd.setRewardedVideoAdListener(this);
        loadRewardedAd();

        AdView mAdView = this.findViewById(R.id.banner_spyer_setting);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
        int langIndex = ScreenRecorderHelper.getIntPref(this,ScreenRecorderHelper.setLanguageKey);
		ScreenRecorderHelper.log("onCreate");
		ScreenRecorderHelper.log(langIndex+"-:is locale value");
		// The stored index goes through getLanguageCode to give setAppLocale a language code,
		// mirroring what the language listeners save with getLanguageIndex.
		localizedResources = ScreenRecorderHelper.setAppLocale(getBaseContext(), ScreenRecorderHelper.getLanguageCode(langIndex));
        Toolbar toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because the toolbar was just set as the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        encoderInfoIcon = findViewById(R.id.video_encoder_info);
        frameInfoIcon = findViewById(R.id.video_frame_info);
        browseButton = findViewById(R.id.browse_btn);
        defaultButton = findViewById(R.id.default_btn);
        encodeRateSpinner = findViewById(R.id.videoEncodeRate);
        frameRateSpinner = findViewById(R.id.videoFrameRate);
        pathText = findViewById(R.id.path_text);
        recordingPathLabel = findViewById(R.id.path_heading);
        sdcardText = findViewById(R.id.sdcard_text_view);
        videoEncoderLabel = findViewById(R.id.video_encoder_text);
        frameRateLabel = findViewById(R.id.video_frame_text);
        
        applyLocalizedTexts();
        refreshSettingsViews();
	
        encoderInfoIcon.setOnClickListener(this);
        frameInfoIcon.setOnClickListener(this);
        browseButton.setOnClickListener(this);
        defaultButton.setOnClickListener(this);
        // The spinner listeners are attached after refreshSettingsViews has set the stored
        // selections.
        encodeRateSpinner.setOnItemSelectedListener(new EncoderSpinnerListener(this));
        frameRateSpinner.setOnItemSelectedListener(new FrameRateSpinnerListener(this));
    }
    
    @Override 
    public void onDestroy() {
        // The ad is destroyed before super.onDestroy, while the activity still exists.
        rewardedAd.destroy(this);
        super.onDestroy();
    }
    
    @Override
    protected void onPause()
    {
        rewardedAd.pause(this);
        super.onPause();
        // The slide-out transition is set after super.onPause as the screen leaves.
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }
    
    @Override 
    public void onResume() {
        rewardedAd.resume(this);
        super.onResume();
    }
}
