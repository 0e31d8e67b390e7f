/*
 * Handles a dialog button click from RecordScreen: it calls rateApp with that screen, then stores
 * 1 under neverShowKey.
 */
package meltarel.screenrecorder;

import android.content.DialogInterface;

class ConfirmRecordClickListener implements DialogInterface.OnClickListener {
    final RecordScreen screen;

    ConfirmRecordClickListener(RecordScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int id) {
        ScreenRecorderHelper.rateApp(screen);
        ScreenRecorderHelper.putIntPref(screen, ScreenRecorderHelper.neverShowKey, 1);
    }
}
