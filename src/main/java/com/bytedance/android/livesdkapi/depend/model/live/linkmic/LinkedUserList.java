/*
 * Wraps a list of linked users, mapped by Gson from the linked_users key and by
 * LinkedUserListAdapter from protobuf.
 */
package com.bytedance.android.livesdkapi.depend.model.live.linkmic;

import com.bytedance.android.live.liveinteract.model.linkmic.LinkedUser;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LinkedUserList {
    @SerializedName("linked_users")
    public List<LinkedUser> linkedUsers;
}
