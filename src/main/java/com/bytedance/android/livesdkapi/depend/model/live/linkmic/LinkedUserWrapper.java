/*
 * Holds a list of linked users under the linked_users key, with the same shape as LinkedUserList;
 * Gson maps it from JSON.
 */
package com.bytedance.android.livesdkapi.depend.model.live.linkmic;

import com.bytedance.android.live.liveinteract.model.linkmic.LinkedUser;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LinkedUserWrapper {

    @SerializedName("linked_users")
    public List<LinkedUser> linkedUsers;
}
