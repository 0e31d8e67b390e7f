/*
 * Language option for "ja". It logs the choice, replaces screen.res from setAppLocale, relabels
 * the screen, saves the matching language index, and closes the dialog.
 */
package meltarel.screenrecorder;

import android.view.View;

class LanguageJapaneseListener implements View.OnClickListener {
final RecordScreen screen;
final androidx.appcompat.app.AlertDialog dialog;

LanguageJapaneseListener(RecordScreen screen, androidx.appcompat.app.AlertDialog dialog) {
    this.screen = screen;
    this.dialog = dialog;
}

@Override
public void onClick(View view){
    ScreenRecorderHelper.logEvent(screen, "2", "language ja selected");
    screen.res = ScreenRecorderHelper.setAppLocale(screen.getApplicationContext(), "ja");
    screen.updateLabels();
    ScreenRecorderHelper.putIntPref(screen, ScreenRecorderHelper.setLanguageKey, ScreenRecorderHelper.getLanguageIndex("ja"));
    // A null dialog skips only the dismiss.
    if (dialog != null)
        dialog.dismiss();
}
}
