/*
 * Stand-in for the maker's ffmpeg library module, which no registry serves. It runs the ffmpeg of
 * the system (Debian's package) on the calling thread.
 */
package com.lanlevio.mylibrary;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class FfmpegController {

    private final File workingDirectory;

    // ffmpeg runs in fileDir, which is made when it does not exist.
    public FfmpegController(Context context, File fileDir) throws IOException {
        if (!fileDir.isDirectory() && !fileDir.mkdirs()) {
            throw new IOException("Cannot make " + fileDir);
        }
        this.workingDirectory = fileDir;
    }

    // Writes the first frame of the video at input to the picture at output, overwriting it.
    public void getFrame(String input, String output, ShellUtils.ShellCallback callback) {
        execute(callback, "ffmpeg", "-y", "-i", input, "-frames:v", "1", "-update", "1", output);
    }

    // Hands each line the command prints to shellOut, then its exit value to processComplete.
    private void execute(ShellUtils.ShellCallback callback, String... command) {
        try {
            Process process = new ProcessBuilder(command).directory(workingDirectory).redirectErrorStream(true).start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    callback.shellOut(line);
                }
            }
            callback.processComplete(process.waitFor());
        } catch (IOException e) {
            callback.error(e.toString());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            callback.error(e.toString());
        }
    }
}
