package meltarel.screenrecorder;

import android.view.View;

/**
 * Switches the app to "tl", reapplies texts, and stores the index; the dialog may be null.
 */
class LanguageTagalogListener implements View.OnClickListener {
final RecordScreen screen;
final androidx.appcompat.app.l dialog;

LanguageTagalogListener(RecordScreen screen, androidx.appcompat.app.l dialog) {
    this.screen = screen;
    this.dialog = dialog;
}

@Override
public void onClick(View p1){
    ScreenRecorderHelper.onPrefChanged(screen, "2", "language tl selected");
    screen.localizedResources = ScreenRecorderHelper.setAppLocale(screen.getApplicationContext(), "tl");
    screen.applyLocalizedTexts();
    ScreenRecorderHelper.putInRealIntPref(screen, ScreenRecorderHelper.setLanguageKey, ScreenRecorderHelper.getLanguageIndex("tl"));
    if (dialog != null)
        dialog.dismiss();
}
}
