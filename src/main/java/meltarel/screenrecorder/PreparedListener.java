package meltarel.screenrecorder;

import android.media.MediaPlayer;

 class PreparedListener implements MediaPlayer.OnPreparedListener{

    final VideoPlayer player;

    PreparedListener(VideoPlayer player){
        this.player = player;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Seeks before starting. Playback starts on its own only from position 0, so a resumed
        // video waits paused at its saved point.
        player.videoView.seekTo(player.savedPosition);
        ScreenRecorderHelper.log("video view prepaired");
        if(player.savedPosition==0)
            player.videoView.start();

        mp.setOnVideoSizeChangedListener(new VideoSizeListener(this));
    }

}
