/*
 * Holds one queued download's fixed addresses, file name and title, plus four mutable progress
 * fields that the download code updates. Only progress starts from the constructor argument; the
 * other three mutable fields start at 0.
 */
package com.velmemex.education.utils.expandable;

/**
 * One queued file download: where from, where to, and how far it got.
 */
public class Item {

    private final String remoteUri;
    private final String localUri;
    private final String fileName;
    private final String title;
    private int progress;
    private int downloading;
    private long finishedSize;
    private long totalBytes;

    public Item(String remoteUri, String localUri, String fileName, String title, String progress) {
        this.remoteUri = remoteUri;
        this.localUri = localUri;
        this.fileName = fileName;
        this.title = title;
        // Progress arrives as text and is parsed here, so a non-numeric string throws
        // NumberFormatException while the item is being built.
        this.progress = Integer.parseInt(progress);
    }

    public String getRemoteUri() {
        return remoteUri;
    }

    public String getLocalUri() {
        return localUri;
    }

    public String getFileName() {
        return fileName;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getDownloading() {
        return downloading;
    }

    /**
     * Stored as given; this class gives the values no meaning.
     */
    public void setDownloading(int downloading) {
        this.downloading = downloading;
    }

    public long getFinishedSize() {
        return finishedSize;
    }

    public void setFinishedSize(long finishedSize) {
        this.finishedSize = finishedSize;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }
}
