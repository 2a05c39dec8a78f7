/*
 * Carries one row's data. The path and name are fixed at construction, and the size and duration
 * texts can be replaced later. The class also keeps conversion state: a complete flag, progress
 * counted out of max, and a pid.
 */
package com.lanlevio.video.modelconverter;

/**
 * One video of the list: its file, the texts a row shows and the progress of its conversion.
 */
public class FileInfoModel {
    private String filePath;
    private String fileName;
    private String fileSize;
    private String duration;
    private boolean complete;
    /**
     * Stays 0 until setMax runs, as the constructor does not set it.
     */
    private int max;
    private int progress;
    /**
     * Only written, through setPid; this class offers no getter for it.
     */
    private String pid;

    /**
     * Only the five given values are set here; max and progress start at 0 and pid at null.
     */
    public FileInfoModel(String filePath, String fileName, String fileSize, String duration, boolean complete) {
        this.filePath = filePath;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.duration = duration;
        this.complete = complete;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }
}
