/*
 * Language option for US English. It logs the choice, switches screen.res to the "en_US"
 * Resources, relabels the screen, persists the index, and closes the dialog.
 */
package meltarel.screenrecorder;

import android.view.View;

import static meltarel.screenrecorder.ScreenRecorderHelper.getLanguageIndex;
import static meltarel.screenrecorder.ScreenRecorderHelper.logEvent;
import static meltarel.screenrecorder.ScreenRecorderHelper.putIntPref;
import static meltarel.screenrecorder.ScreenRecorderHelper.setAppLocale;
import static meltarel.screenrecorder.ScreenRecorderHelper.setLanguageKey;

class LanguageUsListener implements View.OnClickListener {
    final RecordScreen screen;
    final androidx.appcompat.app.AlertDialog dialog;

    LanguageUsListener(RecordScreen screen, androidx.appcompat.app.AlertDialog dialog) {
        this.screen = screen;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        logEvent(screen, "2", "language us selected");
        // The other language options pass two-letter codes, but this one passes the
        // language-and-region string "en_US", and the same string goes to getLanguageIndex.
        screen.res = setAppLocale(screen.getApplicationContext(), "en_US");
        screen.updateLabels();
        // Only the index is stored, and Settings.onCreate turns it back into a code with
        // getLanguageCode.
        putIntPref(screen, setLanguageKey, getLanguageIndex("en_US"));
        if (dialog != null) dialog.dismiss();
    }
}
