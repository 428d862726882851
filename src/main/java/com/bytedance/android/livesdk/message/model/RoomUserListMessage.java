/*
 * The link state of a room's users, as one field per link payload type, plus a few plain values.
 * Nothing in the class ties these fields together, and each object field is null until it is set.
 * A reader therefore checks the one it needs before use.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.livesdkapi.depend.model.live.link.LinkExtra;
import com.bytedance.android.livesdkapi.depend.model.live.link.LinkState;
import com.bytedance.android.livesdkapi.depend.model.live.linkmic.EmptyMessage;
import com.bytedance.android.livesdkapi.depend.model.live.linkmic.FromOpenIdInfo;
import com.bytedance.android.livesdkapi.depend.model.live.linkmic.LinkCancelRequest;
import com.bytedance.android.livesdkapi.depend.model.live.linkmic.LinkInviteInfo;
import com.bytedance.android.livesdkapi.depend.model.live.linkmic.LinkOwnerInfo;
import com.bytedance.android.livesdkapi.depend.model.live.linkmic.LinkedUserList;
import com.bytedance.android.livesdkapi.depend.model.live.linkmic.LinkedUserWrapper;
import com.bytedance.android.livesdkapi.depend.model.live.linkmic.OpenIdInfo;
import com.bytedance.android.livesdkapi.depend.model.live.linkmic.PlaceholderMessage;
import com.bytedance.android.livesdkapi.depend.model.live.linkmic.RtcJoinRequest;

/**
 * The link state of the users in a room.
 */
public class RoomUserListMessage extends BaseMessage {
    /**
     * Null unless set, like every object field of this class.
     */
    public LinkExtra linkExtra;
    public int intField2;
    public long longField3;
    public int intField4;
    /**
     * The request, invite, owner and cancel payloads below are separate fields, so more than one
     * of them can be set at once.
     */
    public RtcJoinRequest rtcJoinRequest;
    public LinkInviteInfo linkInviteInfo;
    public LinkOwnerInfo linkOwnerInfo;
    public PlaceholderMessage placeholderMessage;
    public LinkedUserList linkedUserList;
    public OpenIdInfo openIdInfo;
    public LinkCancelRequest linkCancelRequest;
    public FromOpenIdInfo fromOpenIdInfo;
    public LinkedUserWrapper linkedUserWrapper;
    public LinkState linkState;
    /**
     * Holds an EmptyMessage object, which is itself null until assigned.
     */
    public EmptyMessage emptyMessage;
    /**
     * A plain String field, null when unset.
     */
    public String stringField200;
}
