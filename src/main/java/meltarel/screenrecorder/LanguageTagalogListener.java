/*
 * Language option for "tl". It logs the choice, replaces screen.res with the localized Resources,
 * calls updateLabels, stores the language index, and closes the dialog.
 */
package meltarel.screenrecorder;

import android.view.View;

class LanguageTagalogListener implements View.OnClickListener {
final RecordScreen screen;
final androidx.appcompat.app.AlertDialog dialog;

LanguageTagalogListener(RecordScreen screen, androidx.appcompat.app.AlertDialog dialog) {
    this.screen = screen;
    this.dialog = dialog;
}

@Override
public void onClick(View view){
    ScreenRecorderHelper.logEvent(screen, "2", "language tl selected");
    screen.res = ScreenRecorderHelper.setAppLocale(screen.getApplicationContext(), "tl");
    screen.updateLabels();
    ScreenRecorderHelper.putIntPref(screen, ScreenRecorderHelper.setLanguageKey, ScreenRecorderHelper.getLanguageIndex("tl"));
    // If the dialog is null, only the dismiss is skipped.
    if (dialog != null)
        dialog.dismiss();
}
}
