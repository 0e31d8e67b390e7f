package meltarel.screenrecorder;

import android.view.View;

import static meltarel.screenrecorder.ScreenRecorderHelper.getLanguageIndex;
import static meltarel.screenrecorder.ScreenRecorderHelper.onPrefChanged;
import static meltarel.screenrecorder.ScreenRecorderHelper.putInRealIntPref;
import static meltarel.screenrecorder.ScreenRecorderHelper.setAppLocale;
import static meltarel.screenrecorder.ScreenRecorderHelper.setLanguageKey;

/**
 * Switches the app to en_US. The dialog is dismissed last and may be null.
 */
class LanguageUsListener implements View.OnClickListener {
    final RecordScreen screen;
    final androidx.appcompat.app.l dialog;

    LanguageUsListener(RecordScreen screen, androidx.appcompat.app.l dialog) {
        this.screen = screen;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View p1) {
        onPrefChanged(screen, "2", "language us selected");
        screen.localizedResources = setAppLocale(screen.getApplicationContext(), "en_US");
        screen.applyLocalizedTexts();
        putInRealIntPref(screen, setLanguageKey, getLanguageIndex("en_US"));
        if (dialog != null) dialog.dismiss();
    }
}
