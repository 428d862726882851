package com.alvabex.tv.plugin.lynx.downloader.pojo;

import android.text.TextUtils;

/**
 * One file to download: from url to path. Two tasks are the same task when url and path match;
 * a higher priority runs first.
 */
public class Task {
    public String url;
    public String path;
    public boolean isOnlyWifi;
    public int priority;

    public Task(String url, String path) {
        this.url = url;
        this.path = path;
    }

    /**
     * The resume data of the download, next to the file.
     */
    public String getMetaPath() {
        return path + ".meta";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Task)) {
            return false;
        }
        Task other = (Task) o;
        return TextUtils.equals(url, other.url) && TextUtils.equals(path, other.path);
    }

    @Override
    public int hashCode() {
        int result = url != null ? url.hashCode() : 0;
        return 31 * result + (path != null ? path.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "Task{url=" + url + ", path=" + path + ", onlyWifi=" + isOnlyWifi + ", priority=" + priority + "}";
    }
}
