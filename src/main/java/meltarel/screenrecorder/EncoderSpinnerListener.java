/*
 * Passes each encoder spinner selection to ScreenRecorderHelper.setVideoCodec as a position index,
 * after logging it; clearing the selection leaves the setting as it was.
 */
package meltarel.screenrecorder;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class EncoderSpinnerListener implements AdapterView.OnItemSelectedListener {
    final Settings settings;

    EncoderSpinnerListener(Settings settings) {
        this.settings = settings;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        Log.d("spyer", "encoder spinner change setting=" + i);
        // The raw adapter position goes through unchanged, so the codec chosen depends on the
        // order of the spinner's items.
        ScreenRecorderHelper.setVideoCodec(settings, i);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
