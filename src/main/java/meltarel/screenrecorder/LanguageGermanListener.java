/*
 * Language option for "de". It logs the choice, replaces screen.res with the localized Resources,
 * relabels the screen, stores the index from getLanguageIndex, and closes the dialog.
 */
package meltarel.screenrecorder;

import android.view.View;

class LanguageGermanListener implements View.OnClickListener {
RecordScreen screen;
androidx.appcompat.app.AlertDialog dialog;

LanguageGermanListener(RecordScreen screen, androidx.appcompat.app.AlertDialog dialog) {
    this.screen = screen;
    this.dialog = dialog;
}

@Override
public void onClick(View view)
{
    ScreenRecorderHelper.logEvent(screen, "2", "language de selected");
    screen.res = ScreenRecorderHelper.setAppLocale(screen.getApplicationContext(), "de");
    screen.updateLabels();
    ScreenRecorderHelper.putIntPref(screen, ScreenRecorderHelper.setLanguageKey, ScreenRecorderHelper.getLanguageIndex("de"));
    // The dialog may be null, and then only the dismiss is skipped.
    if (dialog != null)
        dialog.dismiss();
}
}
