/*
 * Checks the History screen, which lists recordings from the media store as cards in a grid, along
 * with its play, share and delete actions. Each test registers a media store provider, fills it
 * with rows through addVideo, starts the app, and opens History from the record screen's menu. A
 * RecyclerView only binds cards once it has been measured and laid out. For that reason, layOut
 * runs queued main-looper work and gives the list a fixed 480 by 1600 frame before any card is
 * read. It is run again after every change to the list.
 */
package meltarel.screenrecorder;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowVideoView;

import meltarel.screenrecorder.device.MediaStoreProvider;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    private RecordScreen screen;

    @Before
    public void start() {
        // Registers the test media store under the "media" authority, so the rows addVideo inserts
        // are the ones History queries.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // AsyncTask work runs at once on the calling thread, so the list has loaded by the time
        // the main looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        screen = AppStart.startApp().get();
    }

    /**
     * The display name is the last path segment, such as Screen_11_101.mp4. Size is in bytes,
     * duration is in milliseconds, and the date taken sets the list order.
     */
    private static void addVideo(String path, long size, long duration, long taken) {
        ContentValues row = new ContentValues();
        row.put(MediaStore.Video.Media.DATA, path);
        row.put(MediaStore.Video.Media.DISPLAY_NAME, Uri.parse(path).getLastPathSegment());
        row.put(MediaStore.Video.Media.SIZE, size);
        row.put(MediaStore.Video.Media.DURATION, duration);
        row.put(MediaStore.Video.Media.DATE_TAKEN, taken);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
    }

    private static int rowsOf(String path) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Counts media store rows whose _data column equals the given path; 0 means a delete
        // removed the row.
        return resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, "_data = ?", new String[]{path}, null).getCount();
    }

    /** The record screen's History item, then a laid-out list. */
    private History openHistory() {
        shadowOf(screen).clickMenuItem(R.id.history);
        History history = Robolectric.buildActivity(History.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        layOut(history);
        return history;
    }

    private static RecyclerView layOut(History history) {
        shadowOf(getMainLooper()).idle();
        RecyclerView list = history.findViewById(R.id.history_recycler_view);
        // Exact specs fix the list at 480 by 1600, so every card the tests read gets a bound
        // holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    private static View card(History history, int position) {
        RecyclerView list = history.findViewById(R.id.history_recycler_view);
        // Only positions bound by the last layout have a holder; for any other position
        // findViewHolderForAdapterPosition gives null.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheRecordingsNewestFirstAndRefreshes() {
        addVideo("/storage/emulated/0/Movies/Screen_11_101.mp4", 2097152, 3725000, 1000);
        addVideo("/storage/emulated/0/Movies/Screen_12_202.mp4", 512000, 65000, 2000);
        // Holiday.mp4 is inserted too, yet the count below is 2, so only the two Screen_
        // recordings are expected in the list.
        addVideo("/storage/emulated/0/Movies/Holiday.mp4", 4096, 1000, 3000);
        History history = openHistory();
        RecyclerView list = history.findViewById(R.id.history_recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals("History", history.getTitle().toString());
        // Position 0 is Screen_12_202, taken at 2000 against 1000, so the cards run newest first.
        View newest = card(history, 0);
        assertEquals("Screen_12_202", text(newest, R.id.videoName));
        assertTrue(AppStart.onScreen(newest.findViewById(R.id.videoName)));
        assertTrue(AppStart.onScreen(newest.findViewById(R.id.deleteButton)));
        assertEquals(RecordScreen.class.getName(), history.getSupportParentActivityIntent().getComponent().getClassName());
        // 512000 bytes / 1024 = 500, shown as 500Kb; 65000 ms is 65 s, shown as 00:01:05.
        assertEquals("500Kb", text(newest, R.id.videoSize));
        assertEquals("00:01:05", text(newest, R.id.videoDuration));
        // 2097152 bytes is 2048 Kb, or 2 Mb, shown as 2Mb. 3725000 ms is 3725 s, which is 1 h 2
        // min 5 s, shown as 01:02:05.
        assertEquals("2Mb", text(card(history, 1), R.id.videoSize));
        assertEquals("01:02:05", text(card(history, 1), R.id.videoDuration));
        // A tag under Glide's view-target key shows the thumbnail image view was handed to Glide
        // for loading.
        assertNotNull(newest.findViewById(R.id.image).getTag(R.id.glide_custom_view_target_tag));

        addVideo("/storage/emulated/0/Movies/Screen_13_303.mp4", 1024, 1000, 4000);
        // Refresh queries the media store again, and the new row, taken at 4000, heads a list of
        // three.
        shadowOf(history).clickMenuItem(R.id.refresh);
        layOut(history);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Screen_13_303", text(card(history, 0), R.id.videoName));
    }

    @Test
    public void withNoRecordingsOnePlaceholderShows() {
        History history = openHistory();
        RecyclerView list = history.findViewById(R.id.history_recycler_view);
        // With no rows, the adapter still reports one item, the placeholder, and the grid drops to
        // a single span.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals("No video found", ((TextView) card(history, 0)).getText().toString());
    }

    @Test
    public void playOpensThePlayerThatKeepsItsPositionAndGoesBackToHistory() {
        String path = "/storage/emulated/0/Movies/Screen_11_101.mp4";
        addVideo(path, 2097152, 3725000, 1000);
        History history = openHistory();
        card(history, 0).findViewById(R.id.playImage).performClick();
        Intent open = shadowOf(history).getNextStartedActivity();
        // The player receives the file path as a plain string extra under file_uri.
        assertEquals(path, open.getStringExtra("file_uri"));

        ActivityController<VideoPlayer> controller = Robolectric.buildActivity(VideoPlayer.class, open).setup();
        VideoPlayer player = controller.get();
        ShadowVideoView video = shadowOf(player.videoView);
        // The player turns that path into a file URI for its VideoView.
        assertEquals(Uri.fromFile(new java.io.File(path)).toString(), video.getVideoURIString());
        // Calling the prepared listener directly makes playback start, as it would once the video
        // is ready.
        video.getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        player.videoView.seekTo(4200);
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        // The position is saved under CurrentPosition, and the second player, built from this
        // bundle, seeks back to 4200.
        assertEquals(4200, state.getInt("CurrentPosition"));
        controller.pause();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());

        VideoPlayer restored = Robolectric.buildActivity(VideoPlayer.class, open).setup(state).get();
        assertEquals(4200, restored.videoView.getCurrentPosition());
        // Back opens History and finishes the player, so leaving the player always lands on the
        // list.
        restored.onBackPressed();
        assertEquals(History.class.getName(), shadowOf(restored).getNextStartedActivity().getComponent().getClassName());
        assertTrue(restored.isFinishing());
    }

    @Test
    public void shareSendsTheVideoThroughAChooser() {
        String path = "/storage/emulated/0/Movies/Screen_11_101.mp4";
        addVideo(path, 2097152, 3725000, 1000);
        History history = openHistory();
        card(history, 0).findViewById(R.id.shareButton).performClick();
        Intent chooser = shadowOf(history).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());
        // The stream extra is the path parsed as a Uri, with the same form as the path stored in
        // the media store.
        assertEquals(Uri.parse(path), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    private static AlertDialog askDelete(History history, int position) {
        card(history, position).findViewById(R.id.deleteButton).performClick();
        // The delete button shows an AlertDialog, and the latest dialog is taken to be that one.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(AlertDialog dialog, int button, History history) {
        dialog.getButton(button).performClick();
        // Each button may change the list, so it is laid out again before any card is read.
        layOut(history);
    }

    @Test
    public void deleteAsksFirstUnlessToldNotTo() {
        String first = "/storage/emulated/0/Movies/Screen_11_101.mp4";
        String second = "/storage/emulated/0/Movies/Screen_12_202.mp4";
        String third = "/storage/emulated/0/Movies/Screen_13_303.mp4";
        addVideo(first, 1024, 1000, 1000);
        addVideo(second, 1024, 1000, 2000);
        addVideo(third, 1024, 1000, 3000);
        History history = openHistory();
        RecyclerView list = history.findViewById(R.id.history_recycler_view);

        // Cards run newest first, so position 0 is the third video, taken at 3000.
        AlertDialog ask = askDelete(history, 0);
        assertEquals("Delete", ask.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The negative button only cancels, so all three rows and cards stay.
        press(ask, DialogInterface.BUTTON_NEGATIVE, history);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(1, rowsOf(third));

        press(askDelete(history, 0), DialogInterface.BUTTON_POSITIVE, history);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(0, rowsOf(third));
        assertEquals("Screen_12_202", text(card(history, 0), R.id.videoName));

        // The neutral button deletes like Delete and also stores 1 under the never-show key.
        press(askDelete(history, 0), DialogInterface.BUTTON_NEUTRAL, history);
        assertEquals(0, rowsOf(second));
        assertEquals(1, ScreenRecorderHelper.getIntPref(history, ScreenRecorderHelper.neverShowDeleteKey));
        Dialog before = ShadowDialog.getLatestDialog();
        // With that key set, a click deletes at once. The latest dialog is still the earlier one,
        // the last row is gone, and only the placeholder remains.
        card(history, 0).findViewById(R.id.deleteButton).performClick();
        layOut(history);
        assertSame(before, ShadowDialog.getLatestDialog());
        assertEquals(0, rowsOf(first));
        assertEquals("No video found", ((TextView) card(history, 0)).getText().toString());
    }
}
