/*
 * Checks whether a download task may run and removes the files a task leaves on disk. The context
 * comes from the DownloadManager singleton.
 */
package com.alvabex.tv.plugin.lynx.downloader.utils;

import com.alvabex.tv.plugin.lynx.downloader.DownloadManager;
import com.alvabex.tv.plugin.lynx.downloader.pojo.Task;

import java.io.File;

public class TaskUtils {
    /**
     * True only for a non-null task while NetworkUtils2.isNetworkAvailable holds.
     */
    public static boolean isTaskReady(Task task) {
        NetworkUtils2.getNetworkType(DownloadManager.getInstance().getContext());
        return task != null
                && NetworkUtils2.isNetworkAvailable(DownloadManager.getInstance().getContext());
    }

    /**
     * For task.path /d/a.apk this removes the meta file, /d/a.apk.temp and /d/a.apk. Returns true
     * when none of the three exist afterwards, so files that were already missing count as
     * removed.
     */
    public static boolean deleteTaskFiles(Task task) {
        if (task == null) {
            return false;
        }

        File meta = new File(task.getMetaPath());
        File temp = new File(task.path + ".temp");
        File file = new File(task.path);

        FileUtils2.deleteFile(meta);
        FileUtils2.deleteFile(temp);
        FileUtils2.deleteFile(file);

        return (!meta.exists() && !temp.exists() && !file.exists());
    }

}
