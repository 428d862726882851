// Stand-in for the gecko updater's GlobalConfigSettings: the global update settings a settings server would send.
package com.bytedance.geckox.settings.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GlobalConfigSettings {
    public static class SyncItem {
        private final String accessKey;
        private final List<String> groups;
        private final List<String> channels;

        public SyncItem(String accessKey, List<String> groups, List<String> channels) {
            this.accessKey = accessKey;
            this.groups = groups == null ? new ArrayList<String>() : groups;
            this.channels = channels == null ? new ArrayList<String>() : channels;
        }

        public String getAccessKey() {
            return accessKey;
        }

        public List<String> getGroups() {
            return groups;
        }

        public List<String> getChannels() {
            return channels;
        }
    }

    public static class CheckUpdate {
        private final Map<String, Integer> loopIntervals = new LinkedHashMap<>();

        public Map<String, Integer> getLoopIntervals() {
            return loopIntervals;
        }
    }

    public static class ReqMeta {
        private final int enable;
        private final int freControlEnable;
        private final int pollEnable;
        private final CheckUpdate checkUpdate;

        public ReqMeta(int enable, int freControlEnable, int pollEnable, CheckUpdate checkUpdate) {
            this.enable = enable;
            this.freControlEnable = freControlEnable;
            this.pollEnable = pollEnable;
            this.checkUpdate = checkUpdate;
        }

        public int getEnable() {
            return enable;
        }

        public int getFreControlEnable() {
            return freControlEnable;
        }

        public int getPollEnable() {
            return pollEnable;
        }

        public CheckUpdate getCheckUpdate() {
            return checkUpdate;
        }
    }

    private final ReqMeta reqMeta;

    public GlobalConfigSettings(ReqMeta reqMeta) {
        this.reqMeta = reqMeta;
    }

    public ReqMeta getReqMeta() {
        return reqMeta;
    }
}
