/*
 * Lists the recordings found in MediaStore in a grid, with banner and interstitial ads around it.
 * onCreate builds Resources for the saved language, wires the toolbar and starts LoadVideosTask.
 * The task hides the list behind a spinner, queries matching videos newest first on a background
 * thread, and then installs a new VideoAdapter. The adapter shows one placeholder row when nothing
 * was found, and each card can open or delete its video. The refresh menu item reruns the load,
 * and the activity finishes whenever it is paused.
 */
package meltarel.screenrecorder;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.File;
import java.util.ArrayList;

public class History extends AppCompatActivity {
    private RecyclerView recyclerView;
    private ProgressBar loadingSpinner;
    /**
     * Set to the path of the video being deleted just before its MediaStore row is removed.
     */
    public String selectedPath;
    /**
     * Locale-specific Resources from setAppLocale, used for the title and for the delete dialog's
     * strings instead of the activity's own resources.
     */
    private Resources resources;
    private MaterialAlertDialogBuilder dialog;
    /**
     * Loaded in onCreate and shown in onResume only if loading has already finished.
     */
    InterstitialAd interstitialAd;

    /**
     * Each call starts a fresh task, and its result replaces the adapter, so a refresh rebuilds
     * the list from scratch.
     */
    private void loadVideos() {
        new LoadVideosTask().execute();
    }

    private void applyTitle(Resources resource) {
        setTitle(resource.getString(R.string.title_activity_history));
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Reads the stored language index, which getLanguageCode turns into a code before the
        // Resources are built.
        int appLang = ScreenRecorderHelper.getIntPref(this, ScreenRecorderHelper.setLanguageKey);

        ScreenRecorderHelper.log("onCreate");
        ScreenRecorderHelper.log(appLang + "-:is locale value");

        resources = ScreenRecorderHelper.setAppLocale(getBaseContext(), ScreenRecorderHelper.getLanguageCode(appLang));

        MobileAds.initialize(
                History.this, getString(R.string.admob_banner_app_id)
        );

        // The layout must be set before any findViewById below, or those lookups would return
        // null.
        setContentView(R.layout.activity_history);
        ScreenRecorderHelper.logEvent(this, "3", "in History");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        loadingSpinner = findViewById(R.id.loading_spinner);
        applyTitle(resources);
        recyclerView = findViewById(R.id.history_recycler_view);
        // Runs only after recyclerView and loadingSpinner are assigned, because onPreExecute
        // changes the visibility of both straight away.
        loadVideos();

        AdView adView = findViewById(R.id.banner_spyer_history);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.adunit_id_Interstitial_history));

        AdRequest adRequest2 = new AdRequest.Builder().build();
        // Load an ad into the interstitial.
        interstitialAd.loadAd(adRequest2);

        // Set an ad listener.
        interstitialAd.setAdListener(new HistoryAdListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.refresh_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // Refresh is handled here; any other item, such as home-as-up, goes to the superclass.
        if (id == R.id.refresh) {
            ScreenRecorderHelper.log("refresh clicked");
            ScreenRecorderHelper.logEvent(this, "3", "refreshed clicked");
            loadVideos();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ScreenRecorderHelper.log("onPause");
        // Finishing on every pause means the screen is closed rather than kept in the back stack,
        // and the slide animation plays as it leaves.
        finish();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    protected void onResume() {
        super.onResume();

        ScreenRecorderHelper.log("history onresume called");
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            ScreenRecorderHelper.log("The interstitial wasn't loaded yet.");
        }
    }

    /**
     * Queries MediaStore off the main thread and hands the resulting list to the UI thread in
     * onPostExecute.
     */
    private class LoadVideosTask extends AsyncTask<Void, Void, ArrayList> {
        @Override
        protected ArrayList doInBackground(Void... voids) {
            Cursor cursor;

            ScreenRecorderHelper.log(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + " and test:-" + Environment.DIRECTORY_MOVIES);

            // In SQL LIKE, "_" matches any single character, so this keeps any path that contains
            // "Screen" followed by at least one more character, sorted by DATE_TAKEN with the
            // newest first.
            cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                            MediaStore.Video.Media.DATA + " like ?",
                            new String[]{"%" + "Screen_" + "%"},
                            MediaStore.Video.Media.DATE_TAKEN + " DESC");

            ArrayList<VideoItem> videoItemHolder = new ArrayList<>();
            VideoItem videoItem;
            // A null cursor or a cursor with no rows skips the loop, so an empty list is returned.
            if (cursor != null && cursor.moveToFirst()) {
                int count = 0;
                do {
                    videoItem = new VideoItem();
                    // If any column read throws, the item is dropped, the error is logged and the
                    // loop moves on to the next row.
                    try {

                        videoItem.setFileName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)));

                        videoItem.setFilePath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));

                        videoItem.setDuration(ScreenRecorderHelper.formatMillis(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION))));

                        videoItem.setId(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)));

                        videoItem.setSize(ScreenRecorderHelper.formatFileSize(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE))));

                        // count is raised only after a successful add, so it always equals the
                        // list size and this acts as an append.
                        videoItemHolder.add(count, videoItem);
                        count++;

                        ScreenRecorderHelper.log(videoItem.getFileName() + " data:=" + videoItem.getFilePath());
                    } catch (Exception e) {
                        ScreenRecorderHelper.log("parse error:-" + e.getMessage());
                    }
                } while (cursor.moveToNext());
            }
            // The cursor is closed whether or not any rows were read.
            if (cursor != null) cursor.close();

            return videoItemHolder;
        }

        @Override
        protected void onPostExecute(ArrayList videos) {
            super.onPostExecute(videos);

            ScreenRecorderHelper.log("history got data");

            if (recyclerView != null) {
                // An empty result uses a single column so the placeholder row can span the width;
                // otherwise two columns are used.
                if (videos == null || videos.size() == 0) {
                    recyclerView.setLayoutManager(new GridLayoutManager(History.this, 1));
                } else {
                    recyclerView.setLayoutManager(new GridLayoutManager(History.this, 2));
                }

                // The adapter gets this exact list, so later deletions through the adapter change
                // it in place.
                recyclerView.setAdapter(new VideoAdapter(History.this, videos));
            }
            loadingSpinner.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingSpinner.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows one card per VideoItem, or one placeholder row when the list is empty.
     */
    class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {
        private LayoutInflater inflater;
        ArrayList<VideoItem> videos;
        Context context;
        /**
         * These two constants are returned by getItemViewType to pick the layout in
         * onCreateViewHolder.
         */
        int videoViewType = 1;
        int emptyViewType = 0;

        private VideoAdapter(Context context, ArrayList<VideoItem> videos) {
            ScreenRecorderHelper.log("viewAdapter");
            inflater = LayoutInflater.from(context);
            this.context = context;
            this.videos = videos;
        }

        @Override
        public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ScreenRecorderHelper.log("oncreate view");

            int count = getItemCount();

            View view;
            // Any view type other than videoViewType gets the no-video layout.
            if (viewType == videoViewType) {
                view = inflater.inflate(R.layout.card_layout_history, parent, false);
            } else {
                view = inflater.inflate(R.layout.no_video_found, parent, false);
            }
            return new VideoViewHolder(view, count);
        }

        @Override
        public void onBindViewHolder(VideoViewHolder holder, int position) {
            // The placeholder row has no item to bind, and its holder's fields were never looked
            // up.
            if (videos.size() == 0) {
                return;
            }
            VideoItem currentItem = videos.get(position);
            ScreenRecorderHelper.log("onbindview holder");
            // The thumbnail is loaded straight from the video file.
            Glide.with(History.this)
                    .load(Uri.fromFile(new File(currentItem.getFilePath())))
                    .into(holder.thumbnail);
            holder.nameView.setText(currentItem.getFileName());
            holder.sizeView.setText(currentItem.getSize());
            holder.durationView.setText(currentItem.getDuration());

            // The open listener gets the adapter and the item, not a position, so it keeps
            // pointing at the same video after other rows move.
            holder.playIcon.setOnClickListener(new HistoryOpenListener(this, currentItem));
            holder.shareButton.setOnClickListener(new HistoryDeleteListener(this, currentItem));
        }

        /**
         * The type depends only on whether the list is empty, never on the position.
         */
        @Override
        public int getItemViewType(int position) {
            int viewType;
            if (videos.size() == 0) {
                viewType = emptyViewType;
            } else {
                viewType = videoViewType;
            }
            return viewType;
        }

        @Override
        public int getItemCount() {
            ScreenRecorderHelper.log("itemcount=" + videos.size());

            int count;
            // An empty list still reports 1, which produces the single placeholder row; for
            // example, 5 videos give 5 and 0 videos give 1.
            if (videos.size() == 0) {
                count = 1;
            } else {
                count = videos.size();
            }
            return count;
        }

        /**
         * Holds the views of one card; when the list is empty all of these fields stay null.
         */
        class VideoViewHolder extends RecyclerView.ViewHolder {
            CardView cardView;
            ImageView thumbnail;
            ImageView playIcon;
            TextView durationView;
            TextView sizeView;
            TextView nameView;
            ImageButton shareButton;
            ImageButton deleteButton;

            private VideoViewHolder(View itemView, int count) {
                super(itemView);
                ScreenRecorderHelper.log("my view holder");
                // The placeholder layout has none of the card's views, so the lookups are skipped.
                if (VideoAdapter.this.videos.size() == 0) {
                    return;
                }

                nameView = itemView.findViewById(R.id.videoName);
                thumbnail = itemView.findViewById(R.id.image);
                cardView = itemView.findViewById(R.id.card_view);
                playIcon = itemView.findViewById(R.id.playImage);
                durationView = itemView.findViewById(R.id.videoDuration);
                sizeView = itemView.findViewById(R.id.videoSize);
                deleteButton = itemView.findViewById(R.id.deleteButton);
                shareButton = itemView.findViewById(R.id.shareButton);
                // The delete button's listener gets this holder and the adapter, so it can reach
                // confirmDelete and deleteVideo.
                deleteButton.setOnClickListener(new HistoryItemClickListener(this, VideoAdapter.this));
            }

            /**
             * Deletes right away if the user chose not to be asked again; otherwise shows a dialog
             * with delete, cancel and do-not-ask buttons, each given this holder.
             */
            final void confirmDelete() {
                // The stored value must be exactly 1 to skip the dialog; any other value shows it.
                if (ScreenRecorderHelper.getIntPref(History.this, ScreenRecorderHelper.neverShowDeleteKey) == 1) {
                    deleteVideo();
                } else {
                    dialog = new MaterialAlertDialogBuilder(History.this, R.style.MaterialDialogCoustom);
                    dialog.setTitle(resources.getString(R.string.delete)).setMessage(resources.getString(R.string.delete_msg))
                            .setPositiveButton(resources.getString(R.string.delete), new DialogRefreshListener(this))
                            .setNegativeButton(resources.getString(R.string.cancel), new CancelDialogListener(this))
                            .setNeutralButton(resources.getString(R.string.do_not_ask), new ConfirmDeleteListener(this))
                            .show();
                }
            }

            /**
             * Removes the video's MediaStore row and its list entry, then updates the grid.
             */
            final void deleteVideo() {
                ScreenRecorderHelper.logEvent(History.this, "3", "deleting video");
                // The path is read before the list entry is removed, while getAdapterPosition
                // still points at this item.
                selectedPath = videos.get(getAdapterPosition()).getFilePath();
                // Matches the row by its DATA path, so every row with that exact path is removed.
                getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Video.Media.DATA + " = ?",
                        new String[]{selectedPath});
                videos.remove(getAdapterPosition());
                // When the last video goes, the list is reloaded, so a new adapter shows the
                // placeholder row.
                if (videos.size() == 0) {
                    loadVideos();
                } else {
                    // The removal is reported first, and then the rows from that position to the
                    // end are rebound.
                    VideoAdapter.this.notifyItemRemoved(getAdapterPosition());
                    VideoAdapter.this.notifyItemRangeChanged(getAdapterPosition(), videos.size());
                }
            }
        }
    }
}
