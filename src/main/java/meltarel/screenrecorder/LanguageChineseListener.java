/*
 * Language option for "zh". It logs the choice, replaces the screen's Resources, calls
 * updateLabels, saves the language index under setLanguageKey, and closes the dialog.
 */
package meltarel.screenrecorder;

import android.view.View;

class LanguageChineseListener implements View.OnClickListener {
RecordScreen screen;
androidx.appcompat.app.AlertDialog dialog;

LanguageChineseListener(RecordScreen screen, androidx.appcompat.app.AlertDialog dialog) {
    this.screen = screen;
    this.dialog = dialog;
}

@Override
public void onClick(View view){
    ScreenRecorderHelper.logEvent(screen, "2", "language zh selected");
    screen.res = ScreenRecorderHelper.setAppLocale(screen.getApplicationContext(), "zh");
    screen.updateLabels();
    ScreenRecorderHelper.putIntPref(screen, ScreenRecorderHelper.setLanguageKey, ScreenRecorderHelper.getLanguageIndex("zh"));
    // A null dialog is allowed, and the language still changes.
    if (dialog != null)
        dialog.dismiss();
}
}
