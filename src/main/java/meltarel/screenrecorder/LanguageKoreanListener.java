package meltarel.screenrecorder;

import android.view.View;

import static meltarel.screenrecorder.ScreenRecorderHelper.getLanguageIndex;
import static meltarel.screenrecorder.ScreenRecorderHelper.onPrefChanged;
import static meltarel.screenrecorder.ScreenRecorderHelper.putInRealIntPref;
import static meltarel.screenrecorder.ScreenRecorderHelper.setAppLocale;
import static meltarel.screenrecorder.ScreenRecorderHelper.setLanguageKey;

/**
 * Switches the app to "ko". Same order as the other language listeners: locale, texts, stored
 * index, dismiss.
 */
class LanguageKoreanListener implements View.OnClickListener {
    final RecordScreen screen;
    final androidx.appcompat.app.l dialog;

    LanguageKoreanListener(RecordScreen screen, androidx.appcompat.app.l dialog) {
        this.screen = screen;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View p1){
        // The stored index comes from getLanguageIndex("ko"), so the code must be one that
        // getLanguageIndex knows.
        onPrefChanged(screen, "2", "language ko selected");
        screen.localizedResources = setAppLocale(screen.getApplicationContext(), "ko");
        screen.applyLocalizedTexts();
        putInRealIntPref(screen, setLanguageKey, getLanguageIndex("ko"));
        if (dialog != null)
            dialog.dismiss();
    }
}
