/*
 * Fills a caller-supplied map that pairs message model classes with adapter objects, one put per
 * class, so later code can fetch a class's adapter with a plain get. The method returns nothing
 * and reads nothing. Its whole effect is on the map passed in. Each call builds fresh adapter
 * instances, so calling it twice on the same map swaps every entry for a new object. Keys are
 * compared as Class objects, so each nested class needs its own entry, and a subclass does not
 * find its parent's adapter.
 */
package com.bytedance.android.live.base.model.adapter;

import com.bytedance.android.livesdk.message.model.AvatarModels;
import com.bytedance.android.livesdk.message.model.ChatMessageBody;
import com.bytedance.android.livesdk.message.model.ChannelMessage;
import com.bytedance.android.livesdk.message.model.ControlMessage;
import com.bytedance.android.livesdk.message.model.DecodedMessage;
import com.bytedance.android.livesdk.message.model.EnterMessage;
import com.bytedance.android.livesdk.message.model.ExtraMapMessage;
import com.bytedance.android.livesdk.message.model.FlagMessage;
import com.bytedance.android.livesdk.message.model.GiftPanelInfo;
import com.bytedance.android.livesdk.message.model.IdListMessage;
import com.bytedance.android.livesdk.message.model.ListInfo;
import com.bytedance.android.livesdk.message.model.ListItem;
import com.bytedance.android.livesdk.message.model.ListMessage;
import com.bytedance.android.livesdk.message.model.LiveShoppingMessage;
import com.bytedance.android.livesdk.message.model.MapMessage;
import com.bytedance.android.livesdk.message.model.MessageExtra;
import com.bytedance.android.livesdk.message.model.ProfileMessage;
import com.bytedance.android.livesdk.message.model.PromptInfo;
import com.bytedance.android.livesdk.message.model.RankInfo;
import com.bytedance.android.livesdk.message.model.RemindMessage;
import com.bytedance.android.livesdk.message.model.RoomAuthMessage;
import com.bytedance.android.livesdk.message.model.RoomConfigMessage;
import com.bytedance.android.livesdk.message.model.RoomEmojiMessage;
import com.bytedance.android.livesdk.message.model.RoomGiftListMessage;
import com.bytedance.android.livesdk.message.model.RoomInfoMessage;
import com.bytedance.android.livesdk.message.model.RoomMessage;
import com.bytedance.android.livesdk.message.model.RoomTipMessage;
import com.bytedance.android.livesdk.message.model.RoomMessageInfo;
import com.bytedance.android.livesdk.message.model.RoomNotifyMessage;
import com.bytedance.android.livesdk.message.model.RoomNotifyMessageExtra;
import com.bytedance.android.livesdk.message.model.RoomPushMessage;
import com.bytedance.android.livesdk.message.model.RoomRankMessage;
import com.bytedance.android.livesdk.message.model.RoomReportBody;
import com.bytedance.android.livesdk.message.model.RoomUserListMessage;
import com.bytedance.android.livesdk.message.model.RoomUserRoleMessage;
import com.bytedance.android.livesdk.message.model.RoomUserSeqMessage;
import com.bytedance.android.livesdk.message.model.RewardInfo;
import com.bytedance.android.livesdk.message.model.RewardTaskMessage;
import com.bytedance.android.livesdk.message.model.ScreenMessage;
import com.bytedance.android.livesdk.message.model.ShowWatchInfoMessage;
import com.bytedance.android.livesdk.message.model.SimpleMessage;
import com.bytedance.android.livesdk.message.model.SocialMessage;
import com.bytedance.android.livesdk.message.model.Stamp;
import com.bytedance.android.livesdk.message.model.StampMessage;
import com.bytedance.android.livesdk.message.model.TextEffectConfig;
import com.bytedance.android.livesdk.message.model.ToastMessage;
import com.bytedance.android.livesdk.message.model.UserMessage;
import com.bytedance.android.livesdk.message.model.UserRankInfo;
import com.bytedance.android.livesdk.message.model.VerifyMessage;
import com.bytedance.android.livesdk.message.model.ProtoMessageDecoder;
import com.bytedance.android.livesdk.message.model.ProfileMessageDecoder;
import com.bytedance.android.livesdk.message.model.UserRankDecoder;
import com.bytedance.android.livesdk.message.model.ControlExtraDecoder;
import com.bytedance.android.livesdk.message.model.ControlMessageDecoder;
import com.bytedance.android.livesdk.message.model.RoomFeedDecoder;
import com.bytedance.android.livesdk.message.model.AckMessageDecoder;
import com.bytedance.android.livesdk.message.model.GiftPanelDecoder;
import com.bytedance.android.livesdk.message.model.GiftItemDecoder;
import com.bytedance.android.livesdk.message.model.PromptMessageDecoder;
import com.bytedance.android.livesdk.message.model.ReportStatsDecoder;
import com.bytedance.android.livesdk.message.model.ReportDetailDecoder;
import com.bytedance.android.livesdk.message.model.ReportTagDecoder;
import com.bytedance.android.livesdk.message.model.ReportItemDecoder;
import com.bytedance.android.livesdk.message.model.ListMessageDecoder;
import com.bytedance.android.livesdk.message.model.RoomMessageAdapter;
import com.bytedance.android.livesdk.message.model.FlagMessageAdapter;
import com.bytedance.android.livesdk.message.model.ListMessageAdapter;
import com.bytedance.android.livesdk.message.model.ListItemAdapter;
import com.bytedance.android.livesdk.message.model.SimpleMessageAdapter;
import com.bytedance.android.livesdk.message.model.IdListMessageAdapter;
import com.bytedance.android.livesdk.message.model.UserMessageAdapter;
import com.bytedance.android.livesdk.message.model.MapMessageAdapter;
import com.bytedance.android.livesdk.message.model.MapBucketAdapter;
import com.bytedance.android.livesdk.message.model.MapBucketItemAdapter;
import com.bytedance.android.livesdk.message.model.RoomInfoMessageAdapter;
import com.bytedance.android.livesdk.message.model.ExtraMapMessageAdapter;
import com.bytedance.android.livesdk.message.model.ChannelMessageAdapter;
import com.bytedance.android.livesdk.message.model.RoomRankMessageParser;
import com.bytedance.android.livesdk.message.model.NamedValueAdapter;
import com.bytedance.android.livesdk.message.model.RoomGiftListMessageParser;
import com.bytedance.android.livesdk.message.model.GiftItemParser;
import com.bytedance.android.livesdk.message.model.RoomUserListMessageParser;
import com.bytedance.android.livesdk.message.model.LiveShoppingMessageParser;
import com.bytedance.android.livesdk.message.model.RoomUserRoleMessageParser;
import com.bytedance.android.livesdk.message.model.RoomEmojiMessageParser;
import com.bytedance.android.livesdk.message.model.RoomCountMessageParser;
import com.bytedance.android.livesdk.message.model.RoomEmptyMessageParser;
import com.bytedance.android.livesdk.message.model.RoomStatsMessageParser;
import com.bytedance.android.livesdk.message.model.RoomTipMessageParser;
import com.bytedance.android.livesdk.message.model.TextMessageBodyDecoder;
import com.bytedance.android.livesdk.message.model.GiftTipBodyDecoder;
import com.bytedance.android.livesdk.message.model.RoomNotifyBackgroundDecoder;
import com.bytedance.android.livesdk.message.model.RoomNotifyMessageExtraDecoder;
import com.bytedance.android.livesdk.message.model.SystemNoticeDecoder;
import com.bytedance.android.livesdk.message.model.RichTextDecoder;
import com.bytedance.android.livesdk.message.model.RoomUserSeqDecoder;
import com.bytedance.android.livesdk.message.model.ShowBannerDecoder;
import com.bytedance.android.livesdk.message.model.GuardDecoder;
import com.bytedance.android.livesdk.message.model.ShowWatchInfoDecoder;
import com.bytedance.android.livesdk.message.model.RankDecoder;
import com.bytedance.android.livesdk.message.model.ProductDecoder;
import com.bytedance.android.livesdk.message.model.ProductListDecoder;
import com.bytedance.android.livesdk.message.model.WrapperDecoder;
import com.bytedance.android.livesdk.message.model.DetailDecoder;
import com.bytedance.android.livesdk.message.model.TextEffectStyleDecoder;
import com.bytedance.android.livesdk.message.model.ToastMessageDecoder;
import com.bytedance.android.livesdk.message.model.EnterEffectConfigDecoder;
import com.bytedance.android.livesdk.message.model.EnterMessageDecoder;
import com.bytedance.android.tools.adapter.base.Adapter;

import java.util.HashMap;
import java.util.Map;

public final class MessageAdapters {
    private final static Map<Class, Adapter> adapters = new HashMap<>();

    /**
     * Writes straight into the given map rather than into this class, so the caller keeps the
     * result. A null map throws NullPointerException on the first put. A map whose put throws
     * stops the method at that line, and only the earlier entries are added. Because the key and
     * value types are raw Class and Adapter, the compiler does not check that an adapter fits its
     * key. The pairing rests on these lines alone.
     */
    public final void registerAdapters(Map<Class, Adapter> adapters) {
        // No key repeats in this method, so the order of the puts does not change the final map. A
        // repeated key would keep only the later adapter, because put replaces the old value.
        adapters.put(DecodedMessage.class, new ProtoMessageDecoder());
        adapters.put(ProfileMessage.class, new ProfileMessageDecoder());
        adapters.put(ControlMessage.class, new ControlMessageDecoder());
        // ControlExtraInfo is nested in ControlMessage but is a separate Class key, so it needs
        // its own adapter. A get for ControlMessage.class never returns this one.
        adapters.put(ControlMessage.ControlExtraInfo.class, new ControlExtraDecoder());
        adapters.put(UserRankInfo.class, new UserRankDecoder());
        // The key, not the adapter's name, picks the entry. A get for RoomMessageInfo.class
        // returns the RoomFeedDecoder made here, and ChatMessageBody.class returns the
        // AckMessageDecoder in the next put.
        adapters.put(RoomMessageInfo.class, new RoomFeedDecoder());
        adapters.put(ChatMessageBody.class, new AckMessageDecoder());
        adapters.put(GiftPanelInfo.class, new GiftPanelDecoder());
        // GiftItemInfo is looked up by its own class. Dropping this put leaves it with no adapter
        // even though the enclosing GiftPanelInfo still has one.
        adapters.put(GiftPanelInfo.GiftItemInfo.class, new GiftItemDecoder());
        adapters.put(PromptInfo.class, new PromptMessageDecoder());
        // RoomReportBody itself gets no entry in this method. Only its four nested classes,
        // ReportStats, ReportDetail, ReportItem and ReportTag, are registered, each with its own
        // decoder.
        adapters.put(RoomReportBody.ReportStats.class, new ReportStatsDecoder());
        adapters.put(RoomReportBody.ReportDetail.class, new ReportDetailDecoder());
        adapters.put(RoomReportBody.ReportItem.class, new ReportItemDecoder());
        adapters.put(RoomReportBody.ReportTag.class, new ReportTagDecoder());
        adapters.put(ListInfo.class, new ListMessageDecoder());

        // These values sit in the same map as the decoders above under the same raw Adapter type.
        // A lookup tells them apart only by key.
        adapters.put(RoomMessage.class, new RoomMessageAdapter());
        adapters.put(FlagMessage.class, new FlagMessageAdapter());
        adapters.put(ListMessage.class, new ListMessageAdapter());
        adapters.put(ListItem.class, new ListItemAdapter());
        adapters.put(SimpleMessage.class, new SimpleMessageAdapter());
        adapters.put(IdListMessage.class, new IdListMessageAdapter());
        adapters.put(UserMessage.class, new UserMessageAdapter());
        adapters.put(MapMessage.class, new MapMessageAdapter());
        // MapBucket and its nested BucketItem are one and two levels below MapMessage. Each level
        // is a separate key, so three puts are needed for all three classes to resolve.
        adapters.put(MapMessage.MapBucket.class, new MapBucketAdapter());
        adapters.put(MapMessage.MapBucket.BucketItem.class, new MapBucketItemAdapter());
        adapters.put(RoomInfoMessage.class, new RoomInfoMessageAdapter());
        adapters.put(ExtraMapMessage.class, new ExtraMapMessageAdapter());
        adapters.put(ChannelMessage.class, new ChannelMessageAdapter());

        // NamedValueAdapter is keyed only by the nested NamedValue class. It is not reachable
        // through RoomRankMessage.class, which gets the parser in this put.
        adapters.put(RoomRankMessage.class, new RoomRankMessageParser());
        adapters.put(RoomRankMessage.NamedValue.class, new NamedValueAdapter());

        // RoomGiftListMessage.GiftItem is a different class from GiftPanelInfo.GiftItemInfo above.
        // The two keys do not collide, and each keeps its own adapter.
        adapters.put(RoomGiftListMessage.class, new RoomGiftListMessageParser());
        adapters.put(RoomGiftListMessage.GiftItem.class, new GiftItemParser());

        adapters.put(RoomUserListMessage.class, new RoomUserListMessageParser());

        adapters.put(LiveShoppingMessage.class, new LiveShoppingMessageParser());

        adapters.put(RoomUserRoleMessage.class, new RoomUserRoleMessageParser());

        adapters.put(RoomEmojiMessage.class, new RoomEmojiMessageParser());

        // Lookups follow the key. RankInfo.class yields the RoomCountMessageParser made here, and
        // AvatarModels.Avatar.class yields the RoomEmptyMessageParser in the next put.
        adapters.put(RankInfo.class, new RoomCountMessageParser());

        adapters.put(AvatarModels.Avatar.class, new RoomEmptyMessageParser());

        // Until the map is refilled, a get for RemindMessage.class returns this same parser object
        // every time. It is not a new instance per lookup.
        adapters.put(RemindMessage.class, new RoomStatsMessageParser());

        adapters.put(RoomAuthMessage.class, new RoomTipMessageParser());

        // RoomConfigMessage gets TextMessageBodyDecoder and RoomTipMessage gets
        // GiftTipBodyDecoder. As everywhere in this map, the key class alone decides which one a
        // lookup returns.
        adapters.put(RoomConfigMessage.class, new TextMessageBodyDecoder());
        adapters.put(RoomTipMessage.class, new GiftTipBodyDecoder());
        // RoomNotifyMessage, RoomNotifyMessageExtra and its nested Background are three separate
        // keys with three separate decoders. The extra and background entries cannot be reached
        // through the RoomNotifyMessage entry.
        adapters.put(RoomNotifyMessage.class, new SystemNoticeDecoder());
        adapters.put(RoomNotifyMessageExtra.class, new RoomNotifyMessageExtraDecoder());
        adapters.put(RoomNotifyMessageExtra.Background.class, new RoomNotifyBackgroundDecoder());

        // RoomPushMessage and RoomUserSeqMessage are registered independently. Removing either put
        // affects only lookups for that one class.
        adapters.put(RoomPushMessage.class, new RichTextDecoder());
        adapters.put(RoomUserSeqMessage.class, new RoomUserSeqDecoder());

        // VerifyMessage, ScreenMessage, ShowWatchInfoMessage and SocialMessage each get a single
        // decoder with no nested-class entries.
        adapters.put(VerifyMessage.class, new ShowBannerDecoder());

        adapters.put(ScreenMessage.class, new GuardDecoder());

        adapters.put(ShowWatchInfoMessage.class, new ShowWatchInfoDecoder());

        adapters.put(SocialMessage.class, new RankDecoder());

        // StampMessage and Stamp are separate keys. A Stamp looked up on its own finds
        // ProductDecoder, not the ProductListDecoder stored for StampMessage.
        adapters.put(StampMessage.class, new ProductListDecoder());
        adapters.put(Stamp.class, new ProductDecoder());

        // RewardInfo is paired with DetailDecoder and RewardTaskMessage with WrapperDecoder.
        // Neither is nested in the other, so the two entries are independent.
        adapters.put(RewardInfo.class, new DetailDecoder());
        adapters.put(RewardTaskMessage.class, new WrapperDecoder());

        // MessageExtra is stored as the adapter for TextEffectConfig. Because the map's values are
        // typed Adapter, this put compiles only if MessageExtra is assignable to Adapter.
        adapters.put(TextEffectConfig.class, new MessageExtra());
        // TextEffectStyle is nested in TextEffectConfig and keyed on its own, so a get for the
        // outer class never returns this decoder.
        adapters.put(TextEffectConfig.TextEffectStyle.class, new TextEffectStyleDecoder());
        adapters.put(ToastMessage.class, new ToastMessageDecoder());
        adapters.put(EnterMessage.class, new EnterMessageDecoder());
        // EnterEffectConfig is nested in EnterMessage and keyed separately, so both this put and
        // the EnterMessage put are needed for both classes to resolve.
        adapters.put(EnterMessage.EnterEffectConfig.class, new EnterEffectConfigDecoder());
    }
}
