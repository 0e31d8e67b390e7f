/*
 * Spinner listener that passes the selected position to setVideoBitrate as an index. With nothing
 * selected, the stored bitrate stays as it is.
 */
package meltarel.screenrecorder;

import android.view.View;
import android.widget.AdapterView;

class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
RecordScreen screen;

SpinnerSelectionListener(RecordScreen screen) {
    this.screen = screen;
}

@Override
public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
{
    ScreenRecorderHelper.setVideoBitrate(screen, pos);
}

@Override
public void onNothingSelected(AdapterView<?> parent)
{
    // Do nothing.
}
}
