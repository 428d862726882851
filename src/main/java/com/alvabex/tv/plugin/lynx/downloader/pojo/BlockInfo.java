package com.alvabex.tv.plugin.lynx.downloader.pojo;

/**
 * How far a download got, kept in the task's meta file so the download can resume: bytes
 * written, total size and the server's ETag of the file.
 */
public class BlockInfo {
    private static final String SEPARATOR = "|";

    public long downloadedBytes;
    public long totalBytes;
    public String eTag = "";

    public BlockInfo() {
    }

    public BlockInfo(long downloadedBytes, long totalBytes, String eTag) {
        this.downloadedBytes = downloadedBytes;
        this.totalBytes = totalBytes;
        this.eTag = eTag != null ? eTag : "";
    }

    /**
     * The line written to the meta file, e.g. "1024|4096|abc".
     */
    public String getString() {
        return downloadedBytes + SEPARATOR + totalBytes + SEPARATOR + eTag;
    }
}
