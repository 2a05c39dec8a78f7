/*
 * Robolectric tests of the launcher list and its adapter. Before each test, a "Video Converter"
 * folder gets a real one-second clip made by the system's ffmpeg, which must be on the path, and a
 * zero-filled movie.mp4. Each test starts the activity, finds rows by their title, and drives the
 * row menu, MaterialDialogs and progress reports. It then checks the rows, files, media-store
 * rows, started intents, toasts and notifications that result.
 */
package com.lanlevio.video.modelconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

// Robolectric names each test's external storage after the test, and the adapter looks for "mp4"
// and "mpeg" anywhere in a video's path: no test name may hold either.
@RunWith(RobolectricTestRunner.class)
public class FileInfoActivityTest {

    private File folder;
    private File clip;
    private File movie;
    private FileInfoActivity activity;

    @Before
    public void makeVideos() throws Exception {
        // This must be the same folder the activity derives from app_name; the expected URIs below
        // also hold this name.
        folder = new File(Environment.getExternalStorageDirectory(), "Video Converter");
        folder.mkdirs();
        clip = new File(folder, "clip.mkv");
        // Makes a decodable 64x48 red video one second long, so a frame can be taken from it;
        // waitFor must return 0 or the test stops here.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "color=c=red:s=64x48:d=1",
                "-y", clip.getPath()).inheritIO().start();
        assertEquals(0, ffmpeg.waitFor());
        movie = new File(folder, "movie.mp4");
        // 1536 zero bytes is no real video but gives a known size: log10(1536)/log10(1024) is
        // about 1.06, so the unit is KB and 1536/1024 gives "1.5 KB".
        write(movie, 1536);
        // FileProvider keeps its roots in a static cache, while each test has its own external storage.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    private static void write(File file, int length) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[length]);
        }
    }

    /**
     * setup runs the activity through create, start and resume, and draining the main looper lets
     * posted work finish before any assertion.
     */
    private void start() {
        activity = Robolectric.buildActivity(FileInfoActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.recyclerView);
    }

    private RecyclerviewFileInfoAdapter1 adapter() {
        return (RecyclerviewFileInfoAdapter1) list().getAdapter();
    }

    /**
     * Drains the looper first so the rows are laid out; returns the holder whose title equals the
     * file name, or null when no row has it.
     */
    private RecyclerviewFileInfoAdapter1.FileInfoViewHolder row(File file) {
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        for (int i = 0; i < adapter().getItemCount(); i++) {
            RecyclerviewFileInfoAdapter1.FileInfoViewHolder holder =
                    (RecyclerviewFileInfoAdapter1.FileInfoViewHolder) list().findViewHolderForAdapterPosition(i);
            if (holder.titleView.getText().toString().equals(file.getName())) {
                return holder;
            }
        }
        return null;
    }

    /**
     * Opens the row's popup menu, takes the latest PopupWindow Robolectric recorded, and clicks
     * the item whose title matches, then lets the result run.
     */
    private void chooseFromMenu(File file, String title) {
        row(file).popupMenuButton.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView menu = (ListView) popup.getContentView();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).getTitle().toString().equals(title)) {
                menu.performItemClick(null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
    }

    @Test
    public void listShowsEachFileWithItsSizeAndDuration() {
        // A directory in the folder must not become a row, which is why the count below is 2 and
        // not 3.
        new File(folder, "notes").mkdirs();
        // The data source is built from the same file Uri CommonUtils passes, so the retriever
        // finds this duration for movie.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.fromFile(movie)), MediaMetadataRetriever.METADATA_KEY_DURATION, "3725000");
        start();

        assertEquals(2, adapter().getItemCount());
        RecyclerviewFileInfoAdapter1.FileInfoViewHolder holder = row(movie);
        assertEquals("1.5 KB", holder.sizeView.getText().toString());
        // 3725000 ms is 3725 s, which reaches 3600, so it shows hours: 3725/3600 = 1, 3725/60%60 =
        // 2 and 3725%60 = 5 give "1:02:05".
        assertEquals("1:02:05", holder.durationView.getText().toString());
        assertEquals(View.GONE, holder.progressBar.getVisibility());
        // A file whose duration cannot be read shows none.
        assertEquals("", row(clip).durationView.getText().toString());
    }

    @Test
    public void videoThatGlideCannotReadGetsOneOfItsFramesAsThumbnail() {
        start();

        // Only the mkv clip gets a frame written under thumb; movie's path holds "mp4", so no
        // frame file is made for it.
        File thumb = new File(folder, "thumb/clip.mkv.jpg");
        assertTrue(thumb.length() > 0);
        assertFalse(new File(folder, "thumb/movie.mp4.jpg").exists());
    }

    @Test
    public void rowClickOpensTheVideo() {
        start();
        row(movie).itemView.performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("video/*", intent.getType());
        // FileProvider maps external storage to the "external" path name, and the space in the
        // folder name is encoded as %20.
        assertEquals("content://com.lanlevio.video.modelconverter.provider/external/Video%20Converter/movie.mp4",
                intent.getData().toString());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void confirmedDeleteRemovesRowMediaRowAndFile() {
        // The row that the media scanner keeps for the video.
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The row is inserted empty and then given the file's path, as the media scanner would
        // record it; the delete must remove it too.
        Uri mediaRow = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        ContentValues scanned = new ContentValues();
        scanned.put(MediaStore.MediaColumns.DATA, movie.getPath());
        resolver.update(mediaRow, scanned, null, null);
        start();
        int position = row(movie).getAdapterPosition();
        // -2 is no adapter position, so matching the row's position below proves myOnDelete ran
        // with that position.
        final int[] deleted = {-2};
        adapter().mySet(new RecyclerviewFileInfoAdapter1.MyClick() {
            public void myOnClick(FileInfoModel fileInfo, View v) {
            }

            public void myOnDelete(int position, View v) {
                deleted[0] = position;
            }
        });

        chooseFromMenu(movie, "Delete");
        // The flag is true while the confirmation is open and must be false again once it is
        // answered.
        assertTrue(FileInfoActivity.isProcessing);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Confirm Delete", dialog.getTitleView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();

        assertEquals(1, adapter().getItemCount());
        assertNull(row(movie));
        assertFalse(movie.exists());
        try (Cursor cursor = resolver.query(mediaRow, null, null, null, null)) {
            assertEquals(0, cursor.getCount());
        }
        assertEquals("File Deleted!", ShadowToast.getTextOfLatestToast());
        assertFalse(FileInfoActivity.isProcessing);
        assertEquals(position, deleted[0]);
    }

    @Test
    public void cancelledDeleteRemovesNothing() {
        start();
        chooseFromMenu(movie, "Delete");
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();

        assertEquals(2, adapter().getItemCount());
        assertTrue(movie.exists());
        assertFalse(FileInfoActivity.isProcessing);
    }

    @Test
    public void shareOffersTheVideoToOtherApps() {
        start();
        chooseFromMenu(movie, "Share");

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share this video", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        assertEquals("content://com.lanlevio.video.modelconverter.provider/external/Video%20Converter/movie.mp4",
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    @Test
    public void unfinishedRowShowsProgressAndRefusesTheMenu() {
        start();
        // Reports 30 of 200 for movie, not complete and without error; the 7 is the notification
        // id used in the next test.
        adapter().onProgressChanged(30, 200, false, movie.getPath(), false, "", 7, "12");

        RecyclerviewFileInfoAdapter1.FileInfoViewHolder holder = row(movie);
        assertEquals(View.VISIBLE, holder.progressBar.getVisibility());
        assertEquals(200, holder.progressBar.getMax());
        assertEquals(30, holder.progressBar.getProgress());
        holder.popupMenuButton.performClick();
        assertEquals("Please wait untill video is complete!", ShadowToast.getTextOfLatestToast());
        // A null latest popup shows the menu was refused rather than opened.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void completeReportHidesTheBarAndCancelsTheNotification() {
        start();
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posts notification 7 first, so the complete report below has one to cancel; the size
        // check then finds none left.
        notifications.notify(7, new Notification.Builder(activity, "conversion")
                .setSmallIcon(android.R.drawable.stat_sys_download).build());
        adapter().onProgressChanged(30, 200, false, movie.getPath(), false, "", 7, "12");
        adapter().onProgressChanged(200, 200, true, movie.getPath(), false, "", 7, "12");

        assertEquals(View.GONE, row(movie).progressBar.getVisibility());
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void failedReportOffersTryAgainWhichDeletesTheFile() {
        start();
        // An error report opens a dialog with the given message, and its positive button deletes
        // the row and the file.
        adapter().onProgressChanged(30, 200, false, movie.getPath(), true, "Conversion failed", 7, "12");

        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Error", dialog.getTitleView().getText().toString());
        assertEquals("Conversion failed", dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();

        assertEquals(1, adapter().getItemCount());
        assertFalse(movie.exists());
    }
}
