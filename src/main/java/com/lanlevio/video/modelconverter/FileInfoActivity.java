/*
 * Builds the launcher's list of videos. It reads the plain files of a folder named after the app
 * in external storage and turns each into a FileInfoModel whose size and duration texts come from
 * CommonUtils. It hands that list to RecyclerviewFileInfoAdapter1 behind a RecyclerView. A row
 * click opens the video in another app through a FileProvider content URI, while deletes happen
 * inside the adapter. The static isProcessing flag is read and written outside this class, as the
 * tests check it around the adapter's delete dialog.
 */
package com.lanlevio.video.modelconverter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: lists the videos in the app's folder of external storage.
 */
public class FileInfoActivity extends AppCompatActivity {

    /**
     * True while the adapter's delete confirmation is open.
     */
    public static boolean isProcessing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_info);

        // The tests expect this folder to be "Video Converter" under external storage, so app_name
        // must resolve to that text.
        File folder = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
        // The adapter writes the thumbnails of the videos here.
        new File(folder, "thumb").mkdirs();

        List<FileInfoModel> fileInfoList = new ArrayList<>();
        // listFiles gives null when the folder is missing or cannot be read, which the next check
        // turns into an empty list.
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                // Directories such as "thumb" are skipped, so they never become rows.
                if (file.isFile()) {
                    String path = file.getAbsolutePath();
                    // Size and duration are read once, here, on the main thread; every listed file
                    // starts as complete, so its row shows no progress bar.
                    fileInfoList.add(new FileInfoModel(path, file.getName(), CommonUtils.getFileSize(path),
                            CommonUtils.getVideoDurationFileInfo(this, path), true));
                }
            }
        }

        RecyclerviewFileInfoAdapter1 adapter = new RecyclerviewFileInfoAdapter1(this, fileInfoList);
        adapter.mySet(new RecyclerviewFileInfoAdapter1.MyClick() {
            @Override
            public void myOnClick(FileInfoModel fileInfo, View v) {
                // The authority is the package name plus ".provider", and the tests expect exactly
                // that host in the URI.
                Uri videoUri = FileProvider.getUriForFile(FileInfoActivity.this,
                        getPackageName() + ".provider", new File(fileInfo.getFilePath()));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(videoUri, "video/*");
                // Without this grant the receiving player could not read the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            }

            @Override
            public void myOnDelete(int position, View v) {
                // The adapter has already removed the row and the file.
            }
        });

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }
}
