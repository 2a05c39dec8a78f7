/*
 * Lists video files in a RecyclerView, showing for each a thumbnail, name, size, duration and,
 * while a conversion runs, a progress bar, with a popup menu to delete or share the file. Rows are
 * bound from the shared list of FileInfoModel entries. onProgressChanged mutates matching entries
 * and rebinds them, and a single static MyClick listener receives row clicks and deletions. Frame
 * extraction for thumbnails goes through an FfmpegController built once per adapter. Deletion
 * keeps the list, MediaStore and the file on disk in step, in a fixed order.
 */
package com.lanlevio.video.modelconverter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lanlevio.mylibrary.FfmpegController;
import com.lanlevio.mylibrary.ShellUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class RecyclerviewFileInfoAdapter1 extends RecyclerView.Adapter<RecyclerviewFileInfoAdapter1.FileInfoViewHolder> {

    /**
     * Shared with the caller and mutated in place by deletion, progress updates and the error
     * dialog, so positions reported to the listener index this same list.
     */
    private List<FileInfoModel> fileInfoList;
    Context context;
    /**
     * Static, so one listener is shared by every instance of this adapter, and mySet on any
     * instance replaces it for all.
     */
    private static MyClick clickListener;
    /**
     * Stays null if the constructor catches an IOException, in which case thumbnail extraction for
     * non-mp4/mpeg files fails inside the bind's try block.
     */
    private FfmpegController ffmpegController = null;

    public RecyclerviewFileInfoAdapter1(Context context, List<FileInfoModel> fileInfoList) {
        this.context = context;
        this.fileInfoList = fileInfoList;

        try {
            ffmpegController = new FfmpegController(context, context.getCacheDir());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return this.fileInfoList.size();
    }

    @NonNull
    @Override
    public FileInfoViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.file_info_recyclerview_layout, viewGroup, false);
        return new FileInfoViewHolder(view);
    }

    /**
     * Binds the row at the holder's current adapter position rather than the passed index, so rows
     * rebound after removals read the live entry.
     */
    @Override
    public void onBindViewHolder(@NonNull final FileInfoViewHolder fileInfoViewHolder, int i) {
        final FileInfoModel fileInfo = this.fileInfoList.get(fileInfoViewHolder.getAdapterPosition());
        Log.v("path..", fileInfo.getFilePath());
        final RequestOptions requestOptions = new RequestOptions().placeholder(new ColorDrawable(Color.parseColor("#e8e8e8")));

        // First pass loads the path itself as a bitmap over a light grey placeholder, so the row
        // shows something before either branch below replaces it.
        Glide.with(context).asBitmap()
                .load(fileInfo.getFilePath())
                .apply(requestOptions)
                .into(fileInfoViewHolder.thumbnailView);


        // A plain substring test on the whole path, so a directory or name containing "mp4" or
        // "mpeg" also takes the direct Glide branch.
        if (!fileInfo.getFilePath().contains("mp4") && !fileInfo.getFilePath().contains("mpeg")) {
            ((Activity) context).runOnUiThread(new Runnable() {
                public void run() {

                    // Thumbnails are cached per file name, e.g. name "clip" gives <external
                    // storage>/<app_name>/thumb/clip.jpg, so two files with the same name share
                    // one thumbnail.
                    final String thumbPath = Environment.getExternalStorageDirectory() + "/" + context.getResources().getString(R.string.app_name) + "/thumb/" + fileInfo.getFileName() + ".jpg";
                    try {

                        File thumbFile = new File(thumbPath);
                        if (!thumbFile.exists()) {
                            // Creates an empty file if none exists; the file is then handed to
                            // ffmpeg as the output path for the extracted frame.
                            thumbFile.createNewFile();
                        }

                        ffmpegController.getFrame(fileInfo.getFilePath(), thumbPath, new ShellUtils.ShellCallback() {
                            @Override
                            public void shellOut(String msg) {
                                Log.v("thumb", msg);
                            }

                            @Override
                            public void processComplete(int exitValue) {
                                Log.v("thumb", "" + exitValue);
                                Glide.with(context).load(thumbPath).apply(requestOptions.centerCrop())
                                        .transition(DrawableTransitionOptions.withCrossFade())
                                        .into(fileInfoViewHolder.thumbnailView);
                            }

                            @Override
                            public void error(String err) {
                                Log.v("thumb error", err);
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Glide.with(context).load(fileInfo.getFilePath()).apply(requestOptions.centerCrop())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(fileInfoViewHolder.thumbnailView);
        }

        fileInfoViewHolder.titleView.setText(fileInfo.getFileName());
        fileInfoViewHolder.sizeView.setText(fileInfo.getFileSize());
        fileInfoViewHolder.durationView.setText(fileInfo.getDuration());

        // Entries still converting show a bar set to their stored max and progress, e.g. max 100
        // and progress 40 fills 40 percent; finished entries hide the bar and free its space.
        if (!fileInfo.isComplete()) {
            fileInfoViewHolder.progressBar.setVisibility(View.VISIBLE);
            fileInfoViewHolder.progressBar.setMax(fileInfo.getMax());
            fileInfoViewHolder.progressBar.setProgress(fileInfo.getProgress());
        } else {
            fileInfoViewHolder.progressBar.setVisibility(View.GONE);
        }
        fileInfoViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are dropped while no listener has been set through mySet.
                if (clickListener != null) {
                    clickListener.myOnClick(fileInfo, v);

                }

            }
        });

        fileInfoViewHolder.popupMenuButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onClick(View v) {

                // The menu is blocked until conversion completes, so a file is never deleted or
                // shared while it is still being written.
                if (!fileInfo.isComplete()) {
                    Toasty.success(context, "Please wait untill video is complete!", Toast.LENGTH_SHORT, true).show();
                    return;
                }

                Context wrapper = new ContextThemeWrapper(context, R.style.PopupMenu);

                final PopupMenu popupMenu = new PopupMenu(wrapper, v);
                //Inflating the Popup using xml file
                popupMenu.getMenuInflater()
                        .inflate(R.menu.popup_menu, popupMenu.getMenu());

                //registering popup with OnMenuItemClickListener
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {


                        switch (item.getItemId()) {
                            case R.id.menu_delete:
                                // The dialog is non-blocking: show returns at once and
                                // isProcessing is set true straight after, then reset to false by
                                // either button.
                                new MaterialDialog.Builder(context)
                                        .title("Confirm Delete")
                                        .content("Are you sure you want to delete this video?")
                                        .positiveText("OK")
                                        .negativeText("Cancel")
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                                File videoFile = new File(fileInfo.getFilePath());

                                                // Order matters: the list entry at the holder's
                                                // position is removed and the adapter refreshed,
                                                // then the MediaStore row and the file are deleted,
                                                // then the path is rescanned. The position is kept
                                                // for the listener, as the refresh clears it.
                                                int position = fileInfoViewHolder.getAdapterPosition();
                                                fileInfoList.remove(position);
                                                notifyDataSetChanged();
                                                removeFromMediaStore(context, videoFile.getAbsolutePath());
                                                videoFile.delete();
                                                popupMenu.dismiss();
                                                Toasty.success(context, "File Deleted!", Toast.LENGTH_SHORT, true).show();
                                                dialog.dismiss();
                                                FileInfoActivity.isProcessing = false;
                                                MediaScannerConnection.scanFile(context, new String[]{fileInfo.getFilePath()}, null, null);
                                                // Passes a null view, so implementations of
                                                // myOnDelete must not rely on the view argument.
                                                clickListener.myOnDelete(position, null);

                                            }
                                        }).onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        FileInfoActivity.isProcessing = false;
                                        dialog.dismiss();
                                    }
                                }).show();
                                FileInfoActivity.isProcessing = true;
                                return true;


                            case R.id.menu_share:

                                File videoFile = new File(fileInfo.getFilePath());


                                // Used only to hold the read-permission flag, which is copied onto
                                // shareIntent below; it is never started itself.
                                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                                Uri videoUri;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                                    sendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                    Log.e("path", videoFile.getPath());
                                    videoUri = FileProvider.getUriForFile(context,
                                            context.getPackageName() + ".provider",
                                            videoFile);
                                } else {
                                    videoUri = Uri.parse("file://" + videoFile.getPath());
                                }
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("video/*");
                                shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                                shareIntent.addFlags(sendIntent.getFlags());
                                context.startActivity(Intent.createChooser(shareIntent, "Share this video"));
                                return true;

                        }
                        // Returning false for any other item id leaves the click unhandled by this
                        // listener.
                        return false;
                    }
                });

                // The menu is shown through MenuPopupHelper on the PopupMenu's own MenuBuilder
                // rather than popupMenu.show(), which is what allows setForceShowIcon and end
                // gravity; item clicks still go through the listener set above.
                MenuPopupHelper menuHelper = new MenuPopupHelper(context, (MenuBuilder) popupMenu.getMenu(), v);
                menuHelper.setForceShowIcon(true);
                menuHelper.setGravity(Gravity.END);
                menuHelper.show();
            }
        });


    }

    // Removes the MediaStore entry whose data column matches the given path
    private void removeFromMediaStore(Context context, String path) {
        long id;
        String[] projection = {MediaStore.Video.Media._ID};
        String selection = MediaStore.Video.Media.DATA + " = ?";
        String[] selectionArgs = {path};
        final ContentResolver resolver = context.getContentResolver();
        // The query goes to the external video table and matches the exact path string. Only the
        // first matching row is deleted, and no match leaves MediaStore unchanged.
        Cursor cursor = context.getContentResolver()
                .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection,
                        selectionArgs, null);

        // The column index is looked up by name from the projection, which here holds only _ID.
        if (cursor.moveToFirst()) {
            int idColumn =
                    cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
            id = cursor.getLong(idColumn);
            Uri deleteUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
            resolver.delete(deleteUri, null, null);
        }
        cursor.close();
    }

    /**
     * Holds the row's views, looked up once in the constructor so binding does not search the
     * layout again.
     */
    public class FileInfoViewHolder extends RecyclerView.ViewHolder {
        CustomImageView thumbnailView;
        TextView titleView;
        TextView sizeView;
        TextView durationView;
        ProgressBar progressBar;


        ImageButton popupMenuButton;

        private FileInfoViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnailView = itemView.findViewById(R.id.VideoThumbnailNew);
            titleView = itemView.findViewById(R.id.VideoTitleNew);
            sizeView = itemView.findViewById(R.id.VideoSizeNew);
            durationView = itemView.findViewById(R.id.VideoResolutionNew);
            popupMenuButton = itemView.findViewById(R.id.popup_menu_in_video);
            progressBar = itemView.findViewById(R.id.pb);

        }
    }

    /**
     * Callbacks to the hosting screen: myOnClick gets the clicked entry and row view; myOnDelete
     * gets the removed position after the list has already been updated.
     */
    public interface MyClick {
        void myOnClick(FileInfoModel fileInfo, View v);

        void myOnDelete(int position, View v);
    }

    public void mySet(MyClick clickListener) {
        RecyclerviewFileInfoAdapter1.clickListener = clickListener;
    }

    /**
     * Every entry whose path equals filePath is updated, not just the first. Each one gets pid,
     * size and duration refreshed before the failure and completion checks, so those fields change
     * even on failure.
     */
    public void onProgressChanged(int progress, int max, boolean isComplete, String filePath, boolean isFailed, String msg, int notificationId, String pid) {


        for (int i = 0; i < fileInfoList.size(); i++) {
            if (fileInfoList.get(i).getFilePath().equals(filePath)) {
                Log.v("MyReceiver", progress + " find " + max);
                fileInfoList.get(i).setPid(pid);
                fileInfoList.get(i).setFileSize(CommonUtils.getFileSize(filePath));
                fileInfoList.get(i).setDuration(CommonUtils.getVideoDurationFileInfo(context, filePath));

                // On failure the method returns before notifyItemChanged, so the row is not
                // rebound here and the entry's complete flag and progress keep their earlier
                // values.
                if (isFailed) {

                    showErrorDialog(msg, filePath, notificationId);
                    return;
                }
                if (isComplete) {

                    // Marking the entry complete makes the next bind hide the progress bar and
                    // unlocks the popup menu.
                    fileInfoList.get(i).setComplete(true);

                    NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
                    // The notification with id notificationId is cancelled only once conversion
                    // completes.
                    notificationManagerCompat.cancel(notificationId);

                } else {
                    // Progress and max go to the entry, not the view, and notifyItemChanged then
                    // makes onBindViewHolder copy them onto the bar.
                    fileInfoList.get(i).setMax(max);
                    fileInfoList.get(i).setProgress(progress);
                    fileInfoList.get(i).setComplete(false);


                }
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Offers "Try Again!", which removes the failed output. The negative button only closes the
     * dialog, leaving the entry and the notification in place.
     */
    private void showErrorDialog(String msg, String filePath, int notificationId) {
        new MaterialDialog.Builder(context)
                .title("Error")
                .content(msg)
                .positiveText("Try Again!")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        for (int i = 0; i < fileInfoList.size(); i++) {
                            if (fileInfoList.get(i).getFilePath().equals(filePath)) {
                                // The list entry is removed only if the file delete succeeds,
                                // while the notification is cancelled for each matching entry
                                // whatever the result.
                                if (new File(filePath).delete()) {
                                    fileInfoList.remove(i);
                                    notifyItemRemoved(i);
                                }
                                NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
                                notificationManagerCompat.cancel(notificationId);

                            }
                        }
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
            }
        }).show();
    }
}
