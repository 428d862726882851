package com.alvabex.tv.plugin.lynx.downloader.pojo;

import android.text.TextUtils;

/**
 * The content of a meta file: its version and the data line of a {@link BlockInfo}.
 */
public class MetaData {
    private int versionCode;
    private String data;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Null when the data is empty or not a block line.
     */
    public BlockInfo parseData() {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        String[] parts = data.split("\\|", -1);
        if (parts.length < 2) {
            return null;
        }
        try {
            long downloaded = Long.parseLong(parts[0].trim());
            long total = Long.parseLong(parts[1].trim());
            return new BlockInfo(downloaded, total, parts.length > 2 ? parts[2] : "");
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
