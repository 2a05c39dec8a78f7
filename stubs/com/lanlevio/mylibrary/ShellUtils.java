/*
 * Stand-in for the maker's ffmpeg library module, which no registry serves: the callback through
 * which FfmpegController reports a run of ffmpeg.
 */
package com.lanlevio.mylibrary;

public class ShellUtils {

    public interface ShellCallback {
        // One line that ffmpeg printed.
        void shellOut(String shellLine);

        // ffmpeg has ended with this exit value.
        void processComplete(int exitValue);

        // ffmpeg could not be run, or the run was interrupted.
        void error(String error);
    }
}
