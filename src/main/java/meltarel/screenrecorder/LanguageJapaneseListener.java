package meltarel.screenrecorder;

import android.view.View;

/**
 * Switches the app to "ja", reapplies texts, and stores the index; the dialog may be null.
 */
class LanguageJapaneseListener implements View.OnClickListener {
final RecordScreen screen;
final androidx.appcompat.app.l dialog;

LanguageJapaneseListener(RecordScreen screen, androidx.appcompat.app.l dialog) {
    this.screen = screen;
    this.dialog = dialog;
}

@Override
public void onClick(View p1){
    ScreenRecorderHelper.onPrefChanged(screen, "2", "language ja selected");
    screen.localizedResources = ScreenRecorderHelper.setAppLocale(screen.getApplicationContext(), "ja");
    screen.applyLocalizedTexts();
    ScreenRecorderHelper.putInRealIntPref(screen, ScreenRecorderHelper.setLanguageKey, ScreenRecorderHelper.getLanguageIndex("ja"));
    if (dialog != null)
        dialog.dismiss();
}
}
