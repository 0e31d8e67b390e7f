/*
 * Passes each frame-rate spinner selection to ScreenRecorderHelper.setFrameRate as a position
 * index, after logging it; clearing the selection changes nothing.
 */
package meltarel.screenrecorder;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

// changes the frame rate from the spinner
class FrameRateSpinnerListener implements AdapterView.OnItemSelectedListener {
    final Settings settings;

    FrameRateSpinnerListener(Settings settings) {
        this.settings = settings;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        Log.d("spyer", "frame rate spinner change setting=" + i);
        // The position i is passed as is, for example 0 for the first entry, so reordering the
        // spinner's entries changes which setting each index picks.
        ScreenRecorderHelper.setFrameRate(settings, i);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
