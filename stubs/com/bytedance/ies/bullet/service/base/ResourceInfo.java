// Stand-in for the bullet container's ResourceInfo: the record of one resource load (source, file, stream, timings).
package com.bytedance.ies.bullet.service.base;

import android.net.Uri;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ResourceInfo {
    private final Uri srcUri;
    private String filePath;
    private ResourceFrom from;
    private InputStream inputStream;
    private long version;
    private ResourceType type;
    private boolean localResource;
    private JSONObject statistic = new JSONObject();
    private long loadDuration;
    private String message;
    private JSONObject extra = new JSONObject();
    private String sessionId;
    private String bid;
    private List<String> loaderChain = new ArrayList<>();
    private JSONObject performance = new JSONObject();

    public ResourceInfo(Uri srcUri) {
        this.srcUri = srcUri;
    }

    public Uri getSrcUri() {
        return srcUri;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public ResourceFrom getFrom() {
        return from;
    }

    public void setFrom(ResourceFrom from) {
        this.from = from;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public ResourceType getType() {
        return type;
    }

    public void setType(ResourceType type) {
        this.type = type;
    }

    public boolean isLocalResource() {
        return localResource;
    }

    public void setLocalResource(boolean localResource) {
        this.localResource = localResource;
    }

    public JSONObject getStatistic() {
        return statistic;
    }

    public void setStatistic(JSONObject statistic) {
        this.statistic = statistic;
    }

    public long getLoadDuration() {
        return loadDuration;
    }

    public void setLoadDuration(long loadDuration) {
        this.loadDuration = loadDuration;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public JSONObject getExtra() {
        return extra;
    }

    public void setExtra(JSONObject extra) {
        this.extra = extra;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public List<String> getLoaderChain() {
        return loaderChain;
    }

    public void setLoaderChain(List<String> loaderChain) {
        this.loaderChain = loaderChain;
    }

    public JSONObject getPerformance() {
        return performance;
    }

    public void setPerformance(JSONObject performance) {
        this.performance = performance;
    }
}
