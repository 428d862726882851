/*
 * Fills a map supplied by the caller, pairing each model class with an Adapter instance for base,
 * emoji, gift, short-touch, popup, link-mic and message types. AdapterRegistry calls
 * registerAdapters fifth of seven registrars while it builds its shared map. Its entries therefore
 * replace any that the first four registrars put for the same class, and the last two registrars
 * can in turn replace them. Keys are Class literals and values are new adapter objects. Nothing
 * here reads the map back, so a lookup sees only whichever value was put last for a key.
 */
package com.bytedance.android.live.base.model.adapter;

import com.bytedance.android.live.base.model.DetailModel;
import com.bytedance.android.live.base.model.DetailModelAdapter;
import com.bytedance.android.live.base.model.FlexImageModel;
import com.bytedance.android.live.base.model.FlexImageModelAdapter;
import com.bytedance.android.live.base.model.user.UserHonor;
import com.bytedance.android.live.base.model.user.UserHonorAdapter;
import com.bytedance.android.live.base.model.content.ContentItem;
import com.bytedance.android.live.base.model.content.ContentItemAdapter;
import com.bytedance.android.live.base.model.info.BasicInfo;
import com.bytedance.android.live.base.model.info.BasicInfoAdapter;
import com.bytedance.android.live.base.model.info.ExtraInfo;
import com.bytedance.android.live.base.model.info.ExtraInfoAdapter;
import com.bytedance.android.live.base.model.info.SummaryInfo;
import com.bytedance.android.live.base.model.info.SummaryInfoAdapter;
import com.bytedance.android.live.liveinteract.videotalk.emoji.model.EmojiModel;
import com.bytedance.android.live.liveinteract.videotalk.emoji.model.EmojiModelAdapter;
import com.bytedance.android.livesdk.gift.model.FansclubInfo;
import com.bytedance.android.livesdk.gift.model.Gift;
import com.bytedance.android.livesdk.gift.model.GiftBoxBanner;
import com.bytedance.android.livesdk.gift.model.GiftDecoder;
import com.bytedance.android.livesdk.gift.model.GiftFeedDecoder;
import com.bytedance.android.livesdk.gift.model.GiftImageInfoDecoder;
import com.bytedance.android.livesdk.gift.model.GiftLabelDecoder;
import com.bytedance.android.livesdk.gift.model.GiftListDecoder;
import com.bytedance.android.livesdk.gift.model.GiftOperation;
import com.bytedance.android.livesdk.gift.model.GiftPage;
import com.bytedance.android.livesdk.gift.model.GiftProp;
import com.bytedance.android.livesdk.gift.model.GiftTagDecoder;
import com.bytedance.android.livesdk.gift.model.GiftTemplate;
import com.bytedance.android.livesdk.gift.model.GiftTemplateReader;
import com.bytedance.android.livesdkapi.depend.model.ShortTouchAreaConfig;
import com.bytedance.android.livesdkapi.depend.model.ShortTouchAreaParser;
import com.bytedance.android.livesdkapi.depend.model.live.PopupItem;
import com.bytedance.android.livesdkapi.depend.model.live.PopupItemAdapter;
import com.bytedance.android.livesdkapi.depend.model.live.linkmic.EmptyMessage;
import com.bytedance.android.livesdkapi.depend.model.live.linkmic.EmptyMessageAdapter;
import com.bytedance.android.livesdkapi.depend.model.live.linkmic.FromOpenIdInfo;
import com.bytedance.android.livesdkapi.depend.model.live.linkmic.FromOpenIdInfoAdapter;
import com.bytedance.android.livesdkapi.depend.model.live.linkmic.LinkCancelRequest;
import com.bytedance.android.livesdkapi.depend.model.live.linkmic.LinkCancelRequestAdapter;
import com.bytedance.android.livesdkapi.depend.model.live.linkmic.LinkInviteInfo;
import com.bytedance.android.livesdkapi.depend.model.live.linkmic.LinkInviteInfoAdapter;
import com.bytedance.android.livesdkapi.depend.model.live.linkmic.LinkMicToastInfo;
import com.bytedance.android.livesdkapi.depend.model.live.linkmic.LinkMicToastInfoAdapter;
import com.bytedance.android.livesdkapi.depend.model.live.linkmic.LinkMicUserInfo;
import com.bytedance.android.livesdkapi.depend.model.live.linkmic.LinkMicUserInfoAdapter;
import com.bytedance.android.livesdkapi.depend.model.live.linkmic.LinkOwnerInfo;
import com.bytedance.android.livesdkapi.depend.model.live.linkmic.LinkOwnerInfoAdapter;
import com.bytedance.android.livesdkapi.depend.model.live.linkmic.LinkUpdateInfo;
import com.bytedance.android.livesdkapi.depend.model.live.linkmic.LinkUpdateInfoAdapter;
import com.bytedance.android.livesdkapi.depend.model.live.linkmic.LinkedUserList;
import com.bytedance.android.livesdkapi.depend.model.live.linkmic.LinkedUserListAdapter;
import com.bytedance.android.livesdkapi.depend.model.live.linkmic.LinkedUserWrapper;
import com.bytedance.android.livesdkapi.depend.model.live.linkmic.LinkedUserWrapperAdapter;
import com.bytedance.android.livesdkapi.depend.model.live.linkmic.LinkerSetting;
import com.bytedance.android.livesdkapi.depend.model.live.linkmic.LinkerSettingAdapter;
import com.bytedance.android.livesdkapi.depend.model.live.linkmic.OpenIdInfo;
import com.bytedance.android.livesdkapi.depend.model.live.linkmic.OpenIdInfoAdapter;
import com.bytedance.android.livesdkapi.depend.model.live.linkmic.PlaceholderMessage;
import com.bytedance.android.livesdkapi.depend.model.live.linkmic.PlaceholderMessageAdapter;
import com.bytedance.android.livesdkapi.depend.model.live.linkmic.RtcJoinRequest;
import com.bytedance.android.livesdkapi.depend.model.live.linkmic.RtcJoinRequestAdapter;
import com.bytedance.android.livesdkapi.message.Container;
import com.bytedance.android.livesdkapi.message.ContainerAdapter;
import com.bytedance.android.livesdkapi.message.Event2;
import com.bytedance.android.livesdkapi.message.EventAdapter;
import com.bytedance.android.livesdkapi.message.FeedItemAdapter;
import com.bytedance.android.livesdkapi.message.FeedMessage;
import com.bytedance.android.livesdkapi.message.ImageAdapter;
import com.bytedance.android.livesdkapi.message.ImageMessage;
import com.bytedance.android.livesdkapi.message.MessageAction;
import com.bytedance.android.livesdkapi.message.MessageActionAdapter;
import com.bytedance.android.livesdkapi.message.MessageAdapter;
import com.bytedance.android.livesdkapi.message.MessageExtra;
import com.bytedance.android.livesdkapi.message.MessageExtraAdapter;
import com.bytedance.android.livesdkapi.message.MessageHeader;
import com.bytedance.android.livesdkapi.message.MessageHeaderAdapter;
import com.bytedance.android.livesdkapi.message.MessageStatus;
import com.bytedance.android.livesdkapi.message.MessageStatusAdapter;
import com.bytedance.android.livesdkapi.message.PairAdapter;
import com.bytedance.android.livesdkapi.message.PairMessage;
import com.bytedance.android.livesdkapi.message.Payload;
import com.bytedance.android.livesdkapi.message.PayloadAdapter;
import com.bytedance.android.livesdkapi.message.TextAdapter;
import com.bytedance.android.livesdkapi.message.TextMessage;
import com.bytedance.android.livesdkapi.message.UserAdapter;
import com.bytedance.android.livesdkapi.message.UserMessage;
import com.bytedance.android.tools.adapter.base.Adapter;

import java.util.HashMap;
import java.util.Map;

/**
 * registerAdapters reads no field of this class, so a throwaway instance, like the one
 * AdapterRegistry creates, is all it needs.
 */
public final class AdapterRegistrar {
   private static final Map<Class, Adapter> adapters = new HashMap<>();

   /**
    * Adds 44 entries, one for each distinct class literal. Map.put overwrites the value of a key
    * that is already present and leaves every other key alone. A second call therefore only swaps
    * in fresh adapter instances. A null map fails with NullPointerException on the first put.
    */
   public final void registerAdapters(Map<Class, Adapter> map) {
      // An adapter's name need not echo its model's name: GiftBoxBanner is served by
      // GiftImageInfoDecoder. To find a model's adapter, look up its key here rather than guessing
      // from names.
      map.put(GiftBoxBanner.class, new GiftImageInfoDecoder());
      map.put(FlexImageModel.class, new FlexImageModelAdapter());
      map.put(UserHonor.class, new UserHonorAdapter());
      map.put(DetailModel.class, new DetailModelAdapter());
      map.put(BasicInfo.class, new BasicInfoAdapter());
      map.put(ExtraInfo.class, new ExtraInfoAdapter());
      map.put(SummaryInfo.class, new SummaryInfoAdapter());
      map.put(ContentItem.class, new ContentItemAdapter());
      map.put(EmojiModel.class, new EmojiModelAdapter());
      // Most gift pairs are cross-named: GiftOperation goes to GiftTagDecoder, GiftPage to
      // GiftListDecoder, FansclubInfo to GiftLabelDecoder and GiftProp to GiftFeedDecoder. An edit
      // here must keep each key with its current value, because lookups go by key alone.
      map.put(GiftTemplate.class, new GiftTemplateReader());
      map.put(Gift.class, new GiftDecoder());
      map.put(GiftOperation.class, new GiftTagDecoder());
      map.put(GiftPage.class, new GiftListDecoder());
      map.put(FansclubInfo.class, new GiftLabelDecoder());
      map.put(GiftProp.class, new GiftFeedDecoder());
      // Every value must be assignable to Adapter, which the map's generic type checks at compile
      // time. So ShortTouchAreaParser is an Adapter despite its name.
      map.put(ShortTouchAreaConfig.class, new ShortTouchAreaParser());
      map.put(PopupItem.class, new PopupItemAdapter());
      // The link-mic entries that follow all come from one package, and each key gets the adapter
      // named after it. PlaceholderMessage and EmptyMessage are registered in this group, not with
      // the message types below.
      map.put(LinkCancelRequest.class, new LinkCancelRequestAdapter());
      map.put(PlaceholderMessage.class, new PlaceholderMessageAdapter());
      map.put(LinkOwnerInfo.class, new LinkOwnerInfoAdapter());
      map.put(LinkedUserList.class, new LinkedUserListAdapter());
      map.put(RtcJoinRequest.class, new RtcJoinRequestAdapter());
      map.put(FromOpenIdInfo.class, new FromOpenIdInfoAdapter());
      map.put(OpenIdInfo.class, new OpenIdInfoAdapter());
      map.put(LinkedUserWrapper.class, new LinkedUserWrapperAdapter());
      map.put(LinkInviteInfo.class, new LinkInviteInfoAdapter());
      map.put(LinkerSetting.class, new LinkerSettingAdapter());
      map.put(LinkMicToastInfo.class, new LinkMicToastInfoAdapter());
      map.put(LinkUpdateInfo.class, new LinkUpdateInfoAdapter());
      map.put(EmptyMessage.class, new EmptyMessageAdapter());
      map.put(LinkMicUserInfo.class, new LinkMicUserInfoAdapter());
      // From here on the keys are message types. Header, extra, payload, status, action and
      // container are each a separate key, so each one must have its own entry to be found.
      map.put(MessageHeader.class, new MessageHeaderAdapter());
      map.put(MessageExtra.class, new MessageExtraAdapter());
      // FeedMessage is served by MessageAdapter. Its nested Item class is a distinct Class object,
      // so it is not covered by this entry and needs its own key on the next line.
      map.put(FeedMessage.class, new MessageAdapter());
      map.put(FeedMessage.Item.class, new FeedItemAdapter());
      map.put(Payload.class, new PayloadAdapter());
      map.put(MessageStatus.class, new MessageStatusAdapter());
      // Event2 is served by EventAdapter, and the content messages after it use short adapter
      // names such as TextAdapter and PairAdapter. Again, the key, not the name, ties each pair
      // together.
      map.put(Event2.class, new EventAdapter());
      map.put(MessageAction.class, new MessageActionAdapter());
      map.put(Container.class, new ContainerAdapter());
      map.put(TextMessage.class, new TextAdapter());
      map.put(ImageMessage.class, new ImageAdapter());
      map.put(PairMessage.class, new PairAdapter());
      map.put(UserMessage.class, new UserAdapter());
   }
}
