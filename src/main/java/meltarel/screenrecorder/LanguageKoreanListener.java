/*
 * Language option for "ko". It logs the event, switches the screen's Resources, refreshes its
 * labels, and saves the language index under setLanguageKey so the choice persists.
 */
package meltarel.screenrecorder;

import android.view.View;

import static meltarel.screenrecorder.ScreenRecorderHelper.getLanguageIndex;
import static meltarel.screenrecorder.ScreenRecorderHelper.logEvent;
import static meltarel.screenrecorder.ScreenRecorderHelper.putIntPref;
import static meltarel.screenrecorder.ScreenRecorderHelper.setAppLocale;
import static meltarel.screenrecorder.ScreenRecorderHelper.setLanguageKey;

class LanguageKoreanListener implements View.OnClickListener {
    final RecordScreen screen;
    final androidx.appcompat.app.AlertDialog dialog;

    LanguageKoreanListener(RecordScreen screen, androidx.appcompat.app.AlertDialog dialog) {
        this.screen = screen;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view){
        logEvent(screen, "2", "language ko selected");
        // setAppLocale receives the application context and returns the localized Resources, which
        // replace screen.res before updateLabels is called.
        screen.res = setAppLocale(screen.getApplicationContext(), "ko");
        screen.updateLabels();
        putIntPref(screen, setLanguageKey, getLanguageIndex("ko"));
        // A null dialog is allowed, and the language change has already happened at this point.
        if (dialog != null)
            dialog.dismiss();
    }
}
