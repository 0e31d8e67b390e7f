/*
 * Click listener tied to one VideoItem that passes the item's file path and the adapter's context
 * to ScreenRecorderHelper.shareVideo.
 */
package meltarel.screenrecorder;

import android.view.View;

class HistoryDeleteListener implements View.OnClickListener {
final History.VideoAdapter adapter;
final VideoItem item;

HistoryDeleteListener(History.VideoAdapter adapter, VideoItem item) {
    this.adapter = adapter;
    this.item = item;
}

@Override
public void onClick(View view) {
    ScreenRecorderHelper.shareVideo(adapter.context, item.getFilePath());
}
}
