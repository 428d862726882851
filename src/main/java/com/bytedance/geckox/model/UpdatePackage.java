/*
 * Gson model of one package that the update check offers, filled from the response fields named in
 * its annotations. The three-argument constructor sets only key, channel and version, and leaves
 * packageType and size at 0 and md5 and urlList null. Only accessKey has a setter, so every other
 * field is fixed once the object is built.
 */
package com.bytedance.geckox.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One channel version that the update check offers for download.
 */
public class UpdatePackage {
    @SerializedName("access_key")
    private String accessKey;
    @SerializedName("channel")
    private String channel;
    @SerializedName("version")
    private long version;
    @SerializedName("package_type")
    private int packageType;
    @SerializedName("url_list")
    private List<String> urlList;
    @SerializedName("md5")
    private String md5;
    @SerializedName("size")
    private long size;

    public UpdatePackage() {
    }

    public UpdatePackage(String accessKey, String channel, long version) {
        this.accessKey = accessKey;
        this.channel = channel;
        this.version = version;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public String getChannel() {
        return channel;
    }

    public long getVersion() {
        return version;
    }

    public int getPackageType() {
        return packageType;
    }

    /**
     * Null when the parsed response had no url_list. Callers must check for null before they
     * iterate.
     */
    public List<String> getUrlList() {
        return urlList;
    }

    public String getMd5() {
        return md5;
    }

    public long getSize() {
        return size;
    }

    @Override
    public String toString() {
        // Prints only key, channel and version. The url list, md5, size and type are left out.
        return "UpdatePackage{accessKey=" + accessKey + ", channel=" + channel + ", version=" + version + "}";
    }
}
