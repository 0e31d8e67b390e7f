/*
 * Click listener tied to one VideoItem that passes the item's file path and the adapter's context
 * to ScreenRecorderHelper.openVideoPlayer.
 */
package meltarel.screenrecorder;

import android.view.View;

class HistoryOpenListener implements View.OnClickListener {
final History.VideoAdapter adapter;
final VideoItem item;

HistoryOpenListener(History.VideoAdapter adapter, VideoItem item) {
    this.adapter = adapter;
    this.item = item;
}

@Override
public void onClick(View view){
    ScreenRecorderHelper.openVideoPlayer(adapter.context, item.getFilePath());
}
}
