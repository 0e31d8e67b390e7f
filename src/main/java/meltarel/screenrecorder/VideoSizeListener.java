package meltarel.screenrecorder;

import android.media.MediaPlayer;

 class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener{

    final PreparedListener owner;

    VideoSizeListener(PreparedListener owner){
        this.owner = owner;
    }
    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // Re-anchors the controller on every size change, so it stays placed against the resized
        // view.
        owner.player.mediaController.setAnchorView(owner.player.videoView);
    }

}
