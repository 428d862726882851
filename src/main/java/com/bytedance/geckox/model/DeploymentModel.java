package com.bytedance.geckox.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What a deployment check asks for: the target channels, plus the groups a subclass adds; its sort
 * string identifies the request.
 */
public abstract class DeploymentModel {
    @SerializedName("target_channels")
    protected List<CheckRequestBodyModel.TargetChannel> targetChannels;

    public abstract List<String> getGroupName();

    public abstract String getSortString();

    public abstract void addToGroupName(Object obj);

    /** The channel names, sorted and joined; null and empty names are skipped. */
    protected String getSortStringByChannels() {
        if (targetChannels == null || targetChannels.isEmpty()) {
            return "";
        }
        List<String> names = new ArrayList<>();
        for (CheckRequestBodyModel.TargetChannel channel : targetChannels) {
            if (channel != null && channel.channelName != null && !channel.channelName.isEmpty()) {
                names.add(channel.channelName);
            }
        }
        Collections.sort(names);
        StringBuilder builder = new StringBuilder();
        for (String name : names) {
            builder.append(name.length()).append(':').append(name);
        }
        return builder.toString();
    }
}
