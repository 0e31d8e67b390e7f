/*
 * Dialog button listener that keeps a video view holder but takes no action when clicked.
 */
package meltarel.screenrecorder;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final History.VideoAdapter.VideoViewHolder holder;

    CancelDialogListener(History.VideoAdapter.VideoViewHolder holder) {
        this.holder = holder;
    }

    /**
     * The clicked button index in which is ignored.
     */
    @Override
    public void onClick(DialogInterface dialog, int which){
    }
}
