package meltarel.screenrecorder;

import android.content.DialogInterface;

/**
 * Saves the never-show preference when the dialog button is clicked.
 */
class RecordDialogClickListener implements DialogInterface.OnClickListener {
    final RecordScreen screen;

    RecordDialogClickListener(RecordScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Stores 1 under neverShowKey for any button, because the button index i is ignored.
        ScreenRecorderHelper.putIntPref(screen, ScreenRecorderHelper.neverShowKey, 1);
    }
}
