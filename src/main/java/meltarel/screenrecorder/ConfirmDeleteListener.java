/*
 * Dialog button listener that, when clicked, stores 1 under neverShowDeleteKey in the int
 * preferences and then deletes the holder's video.
 */
package meltarel.screenrecorder;

import android.content.DialogInterface;

import static meltarel.screenrecorder.ScreenRecorderHelper.neverShowDeleteKey;
import static meltarel.screenrecorder.ScreenRecorderHelper.putIntPref;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final History.VideoAdapter.VideoViewHolder holder;

    ConfirmDeleteListener(History.VideoAdapter.VideoViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which){
        // The preference is written first, so it is already stored even if deleteVideo then
        // throws.
        putIntPref(holder.itemView.getContext(), neverShowDeleteKey, 1);
        holder.deleteVideo();
    }
}
