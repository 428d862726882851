/*
 * Holds a player's playback source in one of two forms: an array of url sources, each with a
 * primary and a backup url, or a VideoModel2 that answers keyed queries. setStreams flattens the
 * sources into an ordered url list and sets state 1. setModel stores the model and sets state 2,
 * and both reset the url cursor. getCurrentUrl and getNextUrl walk that list. Most model calls are
 * forwarded only in state 2 with a non-null model and otherwise return null, -1, 0 or false, while
 * some forward whenever a model is present, whatever the state.
 */
package com.ss.videoarch.liveplayer.playback;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class PlayerSourceManager {
    /**
     * Cursor into urls: setModel, setStreams and reset set it to 0, and getNextUrl raises it with
     * no upper bound.
     */
    private int index;
    /**
     * Set by setModel and cleared by reset, but setStreams leaves it alone, so the ungated
     * forwards still reach an earlier model after setStreams.
     */
    private VideoModel2 model;
    /**
     * The array exactly as passed to setStreams; getAvailableStream and findStream search it in
     * array order.
     */
    private PlayerUrlSource[] streams;
    // 1 after setStreams, 2 after setModel; most model queries only answer in state 2
    private int state;
    /**
     * Flattened by setStreams, where each source adds its primary url and then its backup url,
     * skipping nulls.
     */
    private String[] urls;

    public String queryString(String urlType, String urlKey, String extra) {
        if (this.state == 2) {
            VideoModel2 videoModel = this.model;
            if (videoModel != null) {
                return videoModel.queryString(urlType, urlKey, extra);
            }
        }
        return null;
    }

    /**
     * A null key also returns null here without reaching the model.
     */
    public String queryValue(String key) {
        if (this.state == 2) {
            VideoModel2 videoModel = this.model;
            if (!(videoModel == null || key == null)) {
                return videoModel.queryValue(key);
            }
        }
        return null;
    }

    /**
     * Ungated: forwards whenever a model is set, even in state 1.
     */
    public String getRawString(String urlType, String urlKey, String def) {
        VideoModel2 videoModel = this.model;
        if (videoModel == null) {
            return null;
        }
        return videoModel.getRawString(urlType, urlKey, def);
    }

    public String queryStringForKey(String urlType, String urlKey) {
        if (this.state == 2) {
            VideoModel2 videoModel = this.model;
            if (videoModel != null) {
                return videoModel.queryStringForKey(urlType, urlKey);
            }
        }
        return null;
    }

    /**
     * Outside state 2 or with no model this returns -1 rather than asking the model.
     */
    public int queryInt(String urlType, String urlKey) {
        if (this.state == 2) {
            VideoModel2 videoModel = this.model;
            if (videoModel != null) {
                return videoModel.queryInt(urlType, urlKey);
            }
        }
        return -1;
    }

    public String queryStringAtTime(long time, String key) {
        if (this.state == 2) {
            VideoModel2 videoModel = this.model;
            if (videoModel != null) {
                return videoModel.queryStringAtTime(time, key);
            }
        }
        return null;
    }

    public String getExtra(String urlType, String urlKey) {
        if (this.state == 2) {
            VideoModel2 videoModel = this.model;
            if (videoModel != null) {
                return videoModel.getExtra(urlType, urlKey);
            }
        }
        return null;
    }

    public String getFallbackString(String urlType, String urlKey) {
        if (this.state == 2) {
            VideoModel2 videoModel = this.model;
            if (videoModel != null) {
                return videoModel.getFallbackString(urlType, urlKey);
            }
        }
        return null;
    }

    /**
     * Returns 0 when state isn't 2 or no model is set.
     */
    public long getLong(String urlType, String urlKey) {
        if (this.state == 2) {
            VideoModel2 videoModel = this.model;
            if (videoModel != null) {
                return videoModel.getLong(urlType, urlKey);
            }
        }
        return 0;
    }

    public boolean containsKey(String key) {
        if (this.state == 2) {
            VideoModel2 videoModel = this.model;
            if (videoModel != null) {
                return videoModel.containsKey(key);
            }
        }
        return false;
    }

    public String getDefaultString(String urlType, String urlKey) {
        VideoModel2 videoModel = this.model;
        if (videoModel == null) {
            return null;
        }
        return videoModel.getDefaultString(urlType, urlKey);
    }

    /**
     * Outside state 2 this does nothing.
     */
    public void removeKey(String key) {
        if (this.state == 2) {
            VideoModel2 videoModel = this.model;
            if (videoModel != null) {
                videoModel.removeKey(key);
            }
        }
    }

    public String getPlayUrl() {
        if (this.state == 2) {
            VideoModel2 videoModel = this.model;
            if (videoModel == null) {
                return null;
            }
            return videoModel.getPlayUrl();
        }
        return null;
    }

    public String getMappedString(String urlType, String urlKey) {
        VideoModel2 videoModel = this.model;
        if (videoModel == null) {
            return null;
        }
        return videoModel.getMappedString(urlType, urlKey);
    }

    public String getFormattedString(String urlType, String urlKey) {
        VideoModel2 videoModel = this.model;
        if (videoModel == null) {
            return null;
        }
        return videoModel.getFormattedString(urlType, urlKey);
    }

    /**
     * Ungated, and false when there is no model.
     */
    public boolean checkIndex(int level) {
        VideoModel2 videoModel = this.model;
        if (videoModel == null) {
            return false;
        }
        return videoModel.checkIndex(level);
    }

    /**
     * Ungated: writes such as this one reach the model in any state.
     */
    public void setLevel(int level) {
        VideoModel2 videoModel = this.model;
        if (videoModel != null) {
            videoModel.setLevel(level);
        }
    }

    public void putString(String urlType, String urlKey, String value) {
        VideoModel2 videoModel = this.model;
        if (videoModel != null) {
            videoModel.putString(urlType, urlKey, value);
        }
    }

    public void putValue(String key, String value) {
        VideoModel2 videoModel = this.model;
        if (videoModel != null) {
            videoModel.putValue(key, value);
        }
    }

    public JSONObject getJson() {
        if (this.state == 2) {
            VideoModel2 videoModel = this.model;
            if (videoModel != null) {
                return videoModel.getJson();
            }
        }
        return null;
    }

    /**
     * Ungated, like the other setters.
     */
    public void setFlag(boolean enabled) {
        VideoModel2 videoModel = this.model;
        if (videoModel != null) {
            videoModel.setFlag(enabled);
        }
    }

    /**
     * False when there is no model, otherwise the model's own result.
     */
    public boolean setLong(String urlType, String urlKey, long value) {
        VideoModel2 videoModel = this.model;
        if (videoModel == null) {
            return false;
        }
        return videoModel.setLong(urlType, urlKey, value);
    }

    /**
     * Checks only the model, not state, so a model kept after setStreams still counts.
     */
    public boolean isReady() {
        VideoModel2 videoModel = this.model;
        if (videoModel == null) {
            return false;
        }
        return videoModel.isReady();
    }

    public String getName() {
        VideoModel2 videoModel = this.model;
        if (videoModel == null) {
            return null;
        }
        return videoModel.getName();
    }

    public boolean hasFlag(String flag) {
        VideoModel2 videoModel = this.model;
        if (videoModel == null) {
            return false;
        }
        return videoModel.hasFlag(flag);
    }

    public String getToken() {
        if (this.state == 2) {
            VideoModel2 videoModel = this.model;
            if (videoModel != null) {
                return videoModel.getToken();
            }
        }
        return null;
    }

    public String getUrl() {
        if (this.state == 2) {
            VideoModel2 videoModel = this.model;
            if (videoModel != null) {
                return videoModel.getUrl();
            }
        }
        return null;
    }

    public Map<String, String> getHeaders() {
        if (this.state == 2) {
            VideoModel2 videoModel = this.model;
            if (videoModel != null) {
                return videoModel.getHeaders();
            }
        }
        return null;
    }

    /**
     * Example: with urls [a, b, c] and index 3, position becomes 0 and a is returned. index itself
     * is not changed, so later calls with index 4, 5 and so on also land on a.
     */
    public String getCurrentUrl() {
        String[] urlList = this.urls;
        if (urlList == null || urlList.length == 0) {
            return null;
        }
        // an index past the end falls back to the first url
        int position = this.index;
        if (position >= urlList.length) {
            position = 0;
        }
        return urlList[position];
    }

    /**
     * Returns the first source in array order whose primaryUrl is non-null, so a source with only
     * a backup url is skipped, and it returns null when no source qualifies.
     */
    public PlayerUrlSource getAvailableStream() {
        PlayerUrlSource[] sources = this.streams;
        if (sources != null && sources.length != 0) {
            for (PlayerUrlSource source : sources) {
                if (source.primaryUrl != null) {
                    return source;
                }
            }
        }
        return null;
    }

    /**
     * Needs both a name match and a non-null primaryUrl. The first such source wins, and a null
     * name or empty streams gives null.
     */
    public PlayerUrlSource findStream(String name) {
        if (!(name == null || this.streams == null || this.streams.length == 0)) {
            for (PlayerUrlSource source : this.streams) {
                if (name.equals(source.getName()) && source.primaryUrl != null) {
                    return source;
                }
            }
        }
        return null;
    }

    /**
     * Increments before reading, so the first call after setStreams returns the second url.
     * Example: with urls [p1, b1, p2] and index 0, index becomes 1 and b1 is returned.
     */
    public String getNextUrl() {
        this.index++;
        return getCurrentUrl();
    }

    public int getState() {
        return this.state;
    }

    /**
     * streams and urls are kept, so getCurrentUrl still walks the list from an earlier setStreams.
     */
    public void setModel(VideoModel2 model) {
        this.model = model;
        this.index = 0;
        this.state = 2;
    }

    /**
     * sources must be non-null, since sources.length is read unguarded.
     */
    public void setStreams(PlayerUrlSource[] sources) {
        this.streams = sources;
        this.index = 0;
        this.state = 1;
        // Example: sources (p1, b1) and (p2, null) give urls [p1, b1, p2]. If no source has any
        // url, the list is empty and getCurrentUrl returns null.
        ArrayList urlList = new ArrayList();
        int length = sources.length;
        for (int i = 0; i < length; i++) {
            PlayerUrlSource source = sources[i];
            if (source.primaryUrl != null) {
                urlList.add(source.primaryUrl);
            }
            if (source.backupUrl != null) {
                urlList.add(source.backupUrl);
            }
        }
        // toArray fills the presized array in list order, so url order matches source order.
        this.urls = new String[urlList.size()];
        urlList.toArray(this.urls);
    }

    /**
     * state is left as it was. In state 2 the gated calls then fall through their null-model check
     * to their defaults.
     */
    public void reset() {
        this.index = 0;
        this.urls = null;
        this.model = null;
        this.streams = null;
    }

    /**
     * False outside state 2 or with no model.
     */
    public boolean setScale(int width, int height, float scale) {
        if (this.state == 2) {
            VideoModel2 videoModel = this.model;
            if (videoModel != null) {
                return videoModel.setScale(width, height, scale);
            }
        }
        return false;
    }

    /**
     * Same gate as setScale.
     */
    public boolean setSize(int width, int height) {
        if (this.state == 2) {
            VideoModel2 videoModel = this.model;
            if (videoModel != null) {
                return videoModel.setSize(width, height);
            }
        }
        return false;
    }

    /**
     * Gated: null unless state is 2 and a model is set.
     */
    public JSONObject getJsonObject(String urlType, String urlKey) {
        if (this.state == 2) {
            VideoModel2 videoModel = this.model;
            if (videoModel != null) {
                return videoModel.getJsonObject(urlType, urlKey);
            }
        }
        return null;
    }

    /**
     * Same gate as getJsonObject.
     */
    public JSONObject getJsonDetail(String urlType, String urlKey) {
        if (this.state == 2) {
            VideoModel2 videoModel = this.model;
            if (videoModel != null) {
                return videoModel.getJsonDetail(urlType, urlKey);
            }
        }
        return null;
    }
}
