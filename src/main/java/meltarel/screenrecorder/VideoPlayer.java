/*
 * Activity that plays a local video file whose path arrives in the file_uri extra, with a
 * MediaController attached to its VideoView. onCreate and onNewIntent both load that path, and
 * onPause and onSaveInstanceState pause playback. The position is saved under CurrentPosition and
 * restored by seeking. Back opens History, and finish and onDestroy both release the view.
 */
package meltarel.screenrecorder;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

public class VideoPlayer extends AppCompatActivity {
	VideoView videoView;
	MediaController mediaController;
	private String fileUri=null;
	/**
	 * The restored playback position in milliseconds, set in onRestoreInstanceState.
	 */
	int savedPosition = 0;

	/**
	 * Setting videoView to null makes the second call, from finish and then onDestroy, do nothing.
	 */
	private void releaseVideoView() {
		if (videoView != null) {
			videoView.stopPlayback();
			videoView.suspend();
			videoView = null;
		}
	}

	private void pauseVideo() {
		if(videoView != null && videoView.canPause()){
			videoView.pause();
		}
	}

	/**
	 * fileUri must be a filesystem path. If the extra is missing, fileUri is null and new
	 * File(null) throws NullPointerException.
	 */
	private void startVideoPlayback() {
		videoView.setVideoURI(Uri.fromFile(new File(fileUri)));
		videoView.requestFocus();
		videoView.setOnPreparedListener(new PreparedListener(this));
	}

	@Override
	public void finish() {
		super.finish();
		releaseVideoView();
	}

	@Override
	public void onBackPressed() {
		// History is started before finish, so back leads there.
		startActivity(new Intent(this, History.class));
	    finish(); }

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.activity_video_player);

		videoView = findViewById(R.id.video_view);
		ScreenRecorderHelper.log("video player oncreate");
		// create number of required controls and stuffs
		if (mediaController == null) {
			mediaController = new MediaController(this,true);
			mediaController.setAnchorView(videoView);
			videoView.setMediaController(mediaController);
		}
		// now let's play the video
		final Intent intent=getIntent();
		if(intent!=null){
			fileUri= intent.getStringExtra("file_uri");
			ScreenRecorderHelper.log("on create intent=" + fileUri);
			startVideoPlayback();
		}else
			ScreenRecorderHelper.log("oncreate intent is null");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseVideoView();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(intent!=null){
			// A new intent reuses the same VideoView and replaces the file being played.
			fileUri= intent.getStringExtra("file_uri");
			ScreenRecorderHelper.log("on new intent=" + fileUri);
			startVideoPlayback();
		}else
			ScreenRecorderHelper.log("intent came null");
	}

	@Override
	protected void onPause() {
		super.onPause();
		pauseVideo();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The key matches onSaveInstanceState, and this runs after onCreate has set the video, so
		// the seek applies to it.
		savedPosition = savedInstanceState.getInt("CurrentPosition");
		videoView.seekTo(savedPosition);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("CurrentPosition", videoView.getCurrentPosition());
		pauseVideo();
	}

	@Override
	protected void onStop() { super.onStop(); }


}
