/*
 * Gson model of an update check body, written under the names in its SerializedName annotations.
 * The deployments map holds one Deployment per key, and a Deployment carries a group name and a
 * list of TargetChannel entries, each with a channel name and the version held locally.
 */
package com.bytedance.geckox.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * Body of an update check: the common fields and, per access key, the group or the channels to
 * check.
 */
public class CheckRequestBodyModel {
    @SerializedName("common")
    public Common common;
    @SerializedName("deployments")
    public Map<String, Deployment> deployments;

    public CheckRequestBodyModel(Common common, Map<String, Deployment> deployments) {
        this.common = common;
        this.deployments = deployments;
    }

    public static class Deployment {
        @SerializedName("group_name")
        public String groupName;
        @SerializedName("target_channels")
        public List<TargetChannel> targetChannels;

        public Deployment(String groupName, List<TargetChannel> targetChannels) {
            this.groupName = groupName;
            this.targetChannels = targetChannels;
        }
    }

    public static class TargetChannel {
        @SerializedName("channel")
        public String channelName;
        @SerializedName("local_version")
        public long localVersion;

        public TargetChannel(String channelName) {
            this.channelName = channelName;
        }
    }
}
