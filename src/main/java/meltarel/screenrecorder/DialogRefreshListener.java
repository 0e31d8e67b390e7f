/*
 * Dialog button listener that deletes the holder's video on click, and leaves the
 * neverShowDeleteKey preference that ConfirmDeleteListener writes untouched.
 */
package meltarel.screenrecorder;

import android.content.DialogInterface;

class DialogRefreshListener implements DialogInterface.OnClickListener {
    final History.VideoAdapter.VideoViewHolder holder;

    DialogRefreshListener(History.VideoAdapter.VideoViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which){
        holder.deleteVideo();
    }
}
