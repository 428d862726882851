/*
 * Describes a deployment keyed by a list of group names plus the inherited target channels. Its
 * sort key joins a length-prefixed encoding of the groups with the channel encoding from the base
 * class, so two deployments with the same groups and channels produce the same string.
 */
package com.bytedance.geckox.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DeploymentModelLoop extends DeploymentModel {

    @SerializedName("group_name")
    private List<String> groupName;

    public DeploymentModelLoop() {
        groupName = new ArrayList<>();
        targetChannels = new ArrayList<>();
    }

    /**
     * Keeps the given lists themselves, so later changes by the caller show up here.
     */
    public DeploymentModelLoop(List<String> groupName, List<CheckRequestBodyModel.TargetChannel> targetChannels) {
        this.groupName = groupName;
        this.targetChannels = targetChannels;
    }

    @Override
    public List<String> getGroupName() {
        return groupName;
    }

    /**
     * Sorts the group list in place and writes each group as its length, a colon and the text, so
     * ["c","ab"] becomes "2:ab1:c"; the length prefix keeps ["a:b"] distinct from ["a","b"].
     */
    private String getSortStringByGroup() {
        if (groupName == null || groupName.isEmpty()) {
            return "";
        }
        Collections.sort(groupName);
        StringBuffer stringBuffer = new StringBuffer();
        for (String group : groupName) {
            // Null and empty entries add nothing to the key.
            if (group != null && !TextUtils.isEmpty(group)) {
                stringBuffer.append(group.length()).append(':').append(group);
            }
        }
        return stringBuffer.toString();
    }


    @Override
    public String getSortString() {
        return getSortStringByGroup() + "-" + getSortStringByChannels();
    }

    @Override
    public void addToGroupName(Object obj) {
        // Throws ClassCastException if the object is not a String.
        groupName.add((String) obj);
    }
}
