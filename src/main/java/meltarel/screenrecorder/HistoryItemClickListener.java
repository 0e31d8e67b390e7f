/*
 * Click listener for a history row that logs the holder's current adapter position and then calls
 * the holder's confirmDelete.
 */
package meltarel.screenrecorder;

import android.view.View;

import static meltarel.screenrecorder.ScreenRecorderHelper.log;

class HistoryItemClickListener implements View.OnClickListener {
    final History.VideoAdapter.VideoViewHolder holder;
    final History.VideoAdapter adapter;

    HistoryItemClickListener(History.VideoAdapter.VideoViewHolder holder, History.VideoAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view){
        // getAdapterPosition is read at click time, so it reflects moves in the list, and it is
        // RecyclerView.NO_POSITION (-1) while the holder is unbound.
        log(holder.getAdapterPosition() + "= adapter position");
        holder.confirmDelete();
    }
}
