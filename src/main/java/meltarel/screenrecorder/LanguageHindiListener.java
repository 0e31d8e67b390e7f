/*
 * Language option for "hi". It logs the choice, swaps screen.res for the localized Resources,
 * calls updateLabels, persists the language index, and dismisses the dialog.
 */
package meltarel.screenrecorder;

import android.view.View;

class LanguageHindiListener implements View.OnClickListener {
RecordScreen screen;
androidx.appcompat.app.AlertDialog dialog;

LanguageHindiListener(RecordScreen screen, androidx.appcompat.app.AlertDialog dialog) {
    this.screen = screen;
    this.dialog = dialog;
}

@Override
public void onClick(View view){
    ScreenRecorderHelper.logEvent(screen, "2", "language hi selected");
    screen.res = ScreenRecorderHelper.setAppLocale(screen.getApplicationContext(), "hi");
    screen.updateLabels();
    ScreenRecorderHelper.putIntPref(screen, ScreenRecorderHelper.setLanguageKey, ScreenRecorderHelper.getLanguageIndex("hi"));
    // With a null dialog every step except the dismiss still runs.
    if (dialog != null)
        dialog.dismiss();
}
}
