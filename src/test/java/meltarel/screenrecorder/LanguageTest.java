/*
 * Checks the language choice on the record screen's menu: a dialog of language buttons that
 * relabels the open screen at once. Through a stored preference, the choice also applies to every
 * screen opened later. choose opens the dialog, taps one button and idles the main looper so the
 * relabelling has run before labels are read.
 */
package meltarel.screenrecorder;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {
    private static String label(RecordScreen screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static Dialog choose(RecordScreen screen, int language) {
        shadowOf(screen).clickMenuItem(R.id.language);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(language).performClick();
        shadowOf(getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void aChosenLanguageRelabelsNowAndOpensEveryScreenInItLater() {
        RecordScreen screen = AppStart.startApp().get();
        Dialog dialog = choose(screen, R.id.germany);
        assertFalse(dialog.isShowing());
        assertEquals("Aufnehmen", label(screen, R.id.startRec));
        assertEquals("Bildschirmrekorder", screen.getTitle().toString());
        // The choice is kept in preferences, which AppStart leaves untouched, so a later start
        // reads it back.
        assertEquals(4, ScreenRecorderHelper.getIntPref(screen, ScreenRecorderHelper.setLanguageKey));

        // A second start builds every screen anew, so these labels come from the stored choice
        // rather than from the relabelling just done.
        screen = AppStart.startApp().get();
        assertEquals("Stopp", label(screen, R.id.stopRec));
        assertEquals("Videoqualität", label(screen, R.id.video_quality_text));
        assertEquals("Einstellungen", SettingsTest.openSettings(screen).getTitle().toString());
        shadowOf(screen).clickMenuItem(R.id.history);
        Intent history = shadowOf(screen).getNextStartedActivity();
        assertEquals("Verlauf", Robolectric.buildActivity(History.class, history).setup().get().getTitle().toString());
    }

    @Test
    public void theDialogOffersSevenLanguagesEachWithItsLabels() {
        RecordScreen screen = AppStart.startApp().get();
        int[] languages = {R.id.hindi, R.id.korean, R.id.germany, R.id.japan, R.id.china, R.id.phil, R.id.us};
        String[] record = {"रिकॉर्ड", "녹화", "Aufnehmen", "録画", "录制", "I-record", "Record"};
        // Each choice relabels the same open screen, so the two arrays must match one to one in
        // order.
        for (int i = 0; i < languages.length; i++) {
            choose(screen, languages[i]);
            assertEquals(record[i], label(screen, R.id.startRec));
        }
        // After the last choice, R.id.us, the stored key reads -1 rather than a language number.
        assertEquals(-1, ScreenRecorderHelper.getIntPref(screen, ScreenRecorderHelper.setLanguageKey));
    }
}
