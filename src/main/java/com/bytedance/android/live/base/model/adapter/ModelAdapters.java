/*
 * Fills a caller-supplied map so that each listed model class, drawn from several packages,
 * resolves by a plain get to one adapter object created here. The method returns nothing and keeps
 * nothing. Its whole effect is the map it is handed, and every call builds new adapter instances
 * that replace any earlier entry with the same key. Keys are Class objects compared exactly, so
 * nested classes such as LiveCoreSDKData.PullData or StreamUrlExtra.SrConfig each need a put of
 * their own. Two different classes share the simple name RankList, so one of them is written with
 * its full package name.
 */
package com.bytedance.android.live.base.model.adapter;

import com.bytedance.android.live.base.model.FansClubDataDecoder;
import com.bytedance.android.live.base.model.FansClubInfo;
import com.bytedance.android.live.base.model.ImageContentAdapter;
import com.bytedance.android.live.base.model.ImageModel;
import com.bytedance.android.live.base.model.ImageModelAdapter;
import com.bytedance.android.live.base.model.common.CommonEntry;
import com.bytedance.android.live.base.model.common.CommonEntryAdapter;
import com.bytedance.android.live.base.model.common.CommonInfo;
import com.bytedance.android.live.base.model.common.CommonInfoAdapter;
import com.bytedance.android.live.base.model.feed.FeedExtra;
import com.bytedance.android.live.base.model.feed.FeedExtraAdapter;
import com.bytedance.android.live.base.model.feed.FeedExtraItemAdapter;
import com.bytedance.android.live.base.model.feed.FeedItem;
import com.bytedance.android.live.base.model.feed.FeedItemAdapter;
import com.bytedance.android.live.base.model.ranking.FanStats;
import com.bytedance.android.live.base.model.ranking.RankBoard;
import com.bytedance.android.live.base.model.ranking.RankUser;
import com.bytedance.android.live.base.model.AuthenticationInfo;
import com.bytedance.android.live.base.model.user.FansClubData;
import com.bytedance.android.live.base.model.user.FollowInfo;
import com.bytedance.android.live.base.model.user.PoiInfo;
import com.bytedance.android.live.base.model.user.User;
import com.bytedance.android.live.base.model.user.UserAttr;
import com.bytedance.android.live.base.model.user.UserHonor;
import com.bytedance.android.live.base.model.user.AuthenticationInfoAdapter;
import com.bytedance.android.live.base.model.user.FansClubDataAdapter;
import com.bytedance.android.live.base.model.user.FansClubBadgeMapAdapter;
import com.bytedance.android.live.base.model.user.FollowInfoAdapter;
import com.bytedance.android.live.base.model.user.PoiInfoAdapter;
import com.bytedance.android.live.base.model.user.UserAttrAdapter;
import com.bytedance.android.live.base.model.user.UserHonorAdapter;
import com.bytedance.android.live.base.model.user.OwnRoomAdapter;
import com.bytedance.android.live.base.model.user.UserAdapter;
import com.bytedance.android.live.liveinteract.api.model.LinkInfo;
import com.bytedance.android.live.liveinteract.api.model.LinkInfoAdapter;
import com.bytedance.android.livesdkapi.depend.model.live.LiveBasicInfoAdapter;
import com.bytedance.android.livesdkapi.depend.model.live.LiveCoreSDKData;
import com.bytedance.android.livesdkapi.depend.model.live.RoomAuthStatus;
import com.bytedance.android.livesdkapi.depend.model.live.ShortTermIndicatorConfig;
import com.bytedance.android.livesdkapi.depend.model.live.StreamUrl;
import com.bytedance.android.livesdkapi.depend.model.live.StreamUrlExtra;
import com.bytedance.android.livesdkapi.depend.model.live.OpenUserInfo;
import com.bytedance.android.livesdkapi.depend.model.live.SectionHeader;
import com.bytedance.android.livesdkapi.depend.model.live.StealTowerWrapper;
import com.bytedance.android.livesdkapi.depend.model.live.StealTowerWrapperAdapter;
import com.bytedance.android.livesdkapi.depend.model.live.StealTowerDataAdapter;
import com.bytedance.android.livesdkapi.depend.model.live.LiveTagInfo;
import com.bytedance.android.livesdkapi.depend.model.live.SectionEntry;
import com.bytedance.android.livesdkapi.depend.model.live.ScoreBase;
import com.bytedance.android.livesdkapi.depend.model.live.ScoreBaseAdapter;
import com.bytedance.android.livesdkapi.depend.model.live.ScoreEntry;
import com.bytedance.android.livesdkapi.depend.model.live.ScoreEntryAdapter;
import com.bytedance.android.livesdkapi.depend.model.live.BattleInfo;
import com.bytedance.android.livesdkapi.depend.model.live.BattleInfoAdapter;
import com.bytedance.android.livesdkapi.depend.model.live.BattleDetail;
import com.bytedance.android.livesdkapi.depend.model.live.BattleDetailAdapter;
import com.bytedance.android.livesdkapi.depend.model.live.TaskSwitch;
import com.bytedance.android.livesdkapi.depend.model.live.TaskSwitchAdapter;
import com.bytedance.android.livesdkapi.depend.model.live.UserTags;
import com.bytedance.android.livesdkapi.depend.model.live.LayoutConfig;
import com.bytedance.android.livesdkapi.depend.model.live.LayoutOption;
import com.bytedance.android.livesdkapi.depend.model.live.CommentBoxConfig;
import com.bytedance.android.livesdkapi.depend.model.live.GameExtra;
import com.bytedance.android.livesdkapi.depend.model.live.LinkerDetail;
import com.bytedance.android.livesdkapi.depend.model.live.ChallengeInfo;
import com.bytedance.android.livesdkapi.depend.model.live.HotSentenceInfo;
import com.bytedance.android.livesdkapi.depend.model.live.RankList;
import com.bytedance.android.livesdkapi.depend.model.live.DataListParser;
import com.bytedance.android.livesdkapi.depend.model.live.ThreeIntParser;
import com.bytedance.android.livesdkapi.depend.model.live.NumericTripleParser;
import com.bytedance.android.livesdkapi.depend.model.live.ImageInfoParser;
import com.bytedance.android.livesdkapi.depend.model.live.QuadInfoParser;
import com.bytedance.android.livesdkapi.depend.model.live.LongListParser;
import com.bytedance.android.livesdkapi.depend.model.live.OptionsParser;
import com.bytedance.android.livesdkapi.depend.model.live.LiveCoreSDKDataParser;
import com.bytedance.android.livesdkapi.depend.model.live.PullDataParser;
import com.bytedance.android.livesdkapi.depend.model.live.PushDataParser;
import com.bytedance.android.livesdkapi.depend.model.live.QualityParser;
import com.bytedance.android.livesdkapi.depend.model.live.ResolutionParamsParser;
import com.bytedance.android.livesdkapi.depend.model.live.StringTripleParser;
import com.bytedance.android.livesdkapi.depend.model.live.StringPairParser;
import com.bytedance.android.livesdkapi.depend.model.live.ItemInfoParser;
import com.bytedance.android.livesdkapi.depend.model.live.ItemGroupParser;
import com.bytedance.android.livesdkapi.depend.model.live.TimedEventParser;
import com.bytedance.android.livesdkapi.depend.model.live.OffReasonAdapter;
import com.bytedance.android.livesdkapi.depend.model.live.RoomAuthStatusAdapter;
import com.bytedance.android.livesdkapi.depend.model.live.RoomCoverInfoAdapter;
import com.bytedance.android.livesdkapi.depend.model.live.RoomExtraAdapter;
import com.bytedance.android.livesdkapi.depend.model.live.RoomLinkInfoAdapter;
import com.bytedance.android.livesdkapi.depend.model.live.RoomAdapter;
import com.bytedance.android.livesdkapi.depend.model.live.IndicatorEntryAdapter;
import com.bytedance.android.livesdkapi.depend.model.live.ShortTermIndicatorConfigAdapter;
import com.bytedance.android.livesdkapi.depend.model.live.StreamUrlExtraAdapter;
import com.bytedance.android.livesdkapi.depend.model.live.SrConfigAdapter;
import com.bytedance.android.livesdkapi.depend.model.live.StreamUrlAdapter;
import com.bytedance.android.livesdkapi.depend.model.live.TopFanAdapter;
import com.bytedance.android.livesdkapi.depend.model.live.Room;
import com.bytedance.android.livesdkapi.depend.model.live.RoomCart;
import com.bytedance.android.livesdkapi.depend.model.live.InteractiveSticker;
import com.bytedance.android.livesdkapi.depend.model.live.BattleInfo2;
import com.bytedance.android.livesdkapi.depend.model.live.FanTicketInfo;
import com.bytedance.android.tools.adapter.base.Adapter;

import java.util.HashMap;
import java.util.Map;

public final class ModelAdapters {
    private final static Map<Class, Adapter> adapters = new HashMap<>();

    /**
     * Writes only into the map passed in, so a null map throws NullPointerException on the first
     * put. A map whose put throws ends the method at that line, and only the earlier entries are
     * added. The raw Class and Adapter types let any adapter be stored under any key. Correctness
     * of each pairing depends on these lines, not on the compiler. Classes that are not imported
     * are written with their full package names, for both keys and adapters.
     */
    public final void registerAdapters(Map<Class, Adapter> adapters) {
        // The key decides the lookup. FansClubInfo.class yields FansClubDataDecoder, while
        // FansClubData.class further down yields FansClubDataAdapter, so these two classes get
        // different adapters.
        adapters.put(FansClubInfo.class, new FansClubDataDecoder());
        adapters.put(ImageModel.Content.class, new ImageContentAdapter());

        // The banner classes are written with full package names instead of imports. BannerItem,
        // BannerConfig and RankList in this group all come from the banner package.
        adapters.put(com.bytedance.android.live.base.model.banner.BannerItem.class, new com.bytedance.android.live.base.model.banner.BannerItemAdapter());
        // ImageModel and its nested Content are registered in separate puts, the nested one first.
        // With distinct keys, the order has no effect on the final map.
        adapters.put(ImageModel.class, new ImageModelAdapter());
        adapters.put(com.bytedance.android.live.base.model.banner.BannerConfig.class, new com.bytedance.android.live.base.model.banner.BannerConfigAdapter());
        // This RankList is the banner one. The imported RankList used further down belongs to the
        // live model package, so the two keys differ and neither put replaces the other. Writing
        // the simple name here would point at the imported class, and the later put would
        // overwrite this adapter.
        adapters.put(com.bytedance.android.live.base.model.banner.RankList.class, new com.bytedance.android.live.base.model.banner.RankListAdapter());

        adapters.put(FeedExtra.class, new FeedExtraAdapter());
        // FeedExtra.Item is keyed apart from FeedExtra, so each has its own adapter, and both puts
        // are needed.
        adapters.put(FeedExtra.Item.class, new FeedExtraItemAdapter());
        adapters.put(FeedItem.class, new FeedItemAdapter());

        // StatusResult and UserInfo come from a package that is not imported, so both the keys and
        // their adapters carry full names.
        adapters.put(com.bytedance.android.live.base.model.user2.StatusResult.class, new com.bytedance.android.live.base.model.user2.StatusResultAdapter());
        adapters.put(com.bytedance.android.live.base.model.user2.UserInfo.class, new com.bytedance.android.live.base.model.user2.UserInfoAdapter());

        // The ranking keys are imported, but their adapters are written with full names. Either
        // form names the same class, so the entries are unaffected.
        adapters.put(RankUser.class, new com.bytedance.android.live.base.model.ranking.RankUserAdapter());
        adapters.put(RankBoard.class, new com.bytedance.android.live.base.model.ranking.RankBoardAdapter());
        adapters.put(FanStats.class, new com.bytedance.android.live.base.model.ranking.FanStatsAdapter());

        // The AuthenticationInfo key is imported from the base model package, while its adapter
        // comes from the user package. Only the key's class matters for the lookup.
        adapters.put(AuthenticationInfo.class, new AuthenticationInfoAdapter());
        adapters.put(FansClubData.class, new FansClubDataAdapter());
        // BadgeMap is nested in FansClubData and keyed separately, so it gets
        // FansClubBadgeMapAdapter rather than the FansClubData adapter.
        adapters.put(FansClubData.BadgeMap.class, new FansClubBadgeMapAdapter());
        adapters.put(FollowInfo.class, new FollowInfoAdapter());
        adapters.put(PoiInfo.class, new PoiInfoAdapter());

        adapters.put(User.class, new UserAdapter());
        // User.IdLists is keyed separately from User and gets OwnRoomAdapter. A get for User.class
        // never returns it.
        adapters.put(User.IdLists.class, new OwnRoomAdapter());
        adapters.put(UserAttr.class, new UserAttrAdapter());

        adapters.put(UserHonor.class, new UserHonorAdapter());

        adapters.put(CommonInfo.class, new CommonInfoAdapter());
        adapters.put(CommonEntry.class, new CommonEntryAdapter());

        adapters.put(LinkInfo.class, new LinkInfoAdapter());

        // CoverInfo and its adapter are not imported, so both are named with their full cover
        // package path.
        adapters.put(com.bytedance.android.livesdkapi.cover.CoverInfo.class, new com.bytedance.android.livesdkapi.cover.CoverInfoAdapter());

        // The LiveBasicInfo key is written in full because only its adapter is imported. The key
        // still matches the class normally.
        adapters.put(com.bytedance.android.livesdkapi.depend.model.live.LiveBasicInfo.class, new LiveBasicInfoAdapter());
        // OpenUserInfo and LiveTagInfo map to SectionHeader and SectionEntry instances. These puts
        // compile only because both types are assignable to Adapter.
        adapters.put(OpenUserInfo.class, new SectionHeader());
        adapters.put(StealTowerWrapper.class, new StealTowerWrapperAdapter());
        adapters.put(StealTowerWrapper.StealTowerData.class, new StealTowerDataAdapter());
        adapters.put(LiveTagInfo.class, new SectionEntry());
        adapters.put(ScoreBase.class, new ScoreBaseAdapter());
        adapters.put(ScoreEntry.class, new ScoreEntryAdapter());
        adapters.put(BattleInfo.class, new BattleInfoAdapter());
        adapters.put(BattleDetail.class, new BattleDetailAdapter());
        adapters.put(TaskSwitch.class, new TaskSwitchAdapter());
        // From here, several keys get parsers whose names do not repeat the key's name. For
        // example, LayoutConfig gets NumericTripleParser and LayoutOption gets ThreeIntParser. The
        // key class alone decides which one a lookup returns.
        adapters.put(UserTags.class, new DataListParser());
        adapters.put(LayoutConfig.class, new NumericTripleParser());
        adapters.put(LayoutOption.class, new ThreeIntParser());
        adapters.put(CommentBoxConfig.class, new ImageInfoParser());
        adapters.put(GameExtra.class, new QuadInfoParser());
        adapters.put(LinkerDetail.class, new LongListParser());

        // LiveCoreSDKData and its five nested classes, PullData, PushData, Options, Quality and
        // ResolutionParams, are six separate keys. Leaving out a nested put leaves that class with
        // no adapter even though its outer class has one.
        adapters.put(LiveCoreSDKData.class, new LiveCoreSDKDataParser());
        adapters.put(LiveCoreSDKData.PullData.class, new PullDataParser());
        adapters.put(LiveCoreSDKData.PushData.class, new PushDataParser());
        adapters.put(LiveCoreSDKData.Options.class, new OptionsParser());
        adapters.put(LiveCoreSDKData.Quality.class, new QualityParser());
        adapters.put(LiveCoreSDKData.ResolutionParams.class, new ResolutionParamsParser());

        adapters.put(ChallengeInfo.class, new StringTripleParser());
        adapters.put(HotSentenceInfo.class, new StringPairParser());

        // RankList here is the imported live model class, distinct from the banner RankList above.
        // Its nested RankItem needs its own put.
        adapters.put(RankList.class, new ItemGroupParser());
        adapters.put(RankList.RankItem.class, new ItemInfoParser());

        // AppointmentInfo is not imported, so the key is written with its full package name.
        adapters.put(com.bytedance.android.livesdkapi.depend.model.live.AppointmentInfo.class, new TimedEventParser());

        // Room, RoomAuthStatus and the nested RoomAuthStatus.OffReason are three keys. A get for
        // RoomAuthStatus.class never yields the OffReason adapter.
        adapters.put(Room.class, new RoomAdapter());
        adapters.put(RoomAuthStatus.class, new RoomAuthStatusAdapter());
        adapters.put(RoomAuthStatus.OffReason.class, new OffReasonAdapter());

        // RoomCart, InteractiveSticker and BattleInfo2 get adapters whose names begin with Room.
        // BattleInfo2 is a different class from BattleInfo above, so this group does not replace
        // BattleInfoAdapter.
        adapters.put(RoomCart.class, new RoomCoverInfoAdapter());
        adapters.put(InteractiveSticker.class, new RoomExtraAdapter());
        adapters.put(BattleInfo2.class, new RoomLinkInfoAdapter());

        adapters.put(ShortTermIndicatorConfig.class, new ShortTermIndicatorConfigAdapter());
        // IndicatorEntry is nested in ShortTermIndicatorConfig and registered separately, so both
        // puts are needed.
        adapters.put(ShortTermIndicatorConfig.IndicatorEntry.class, new IndicatorEntryAdapter());
        adapters.put(StreamUrl.class, new StreamUrlAdapter());
        adapters.put(StreamUrlExtra.class, new StreamUrlExtraAdapter());
        // SrConfig sits inside StreamUrlExtra, which in turn sits beside StreamUrl. Each of the
        // three has its own key and adapter.
        adapters.put(StreamUrlExtra.SrConfig.class, new SrConfigAdapter());
        // This is the last put. Since no key in this method repeats, the map ends with one entry
        // added or replaced for each key listed here, and entries the caller already had under
        // other keys stay untouched.
        adapters.put(FanTicketInfo.class, new TopFanAdapter());
    }
}
