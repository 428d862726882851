/*
 * Keeps one registry that maps a key class, either a model or an event type, to the EventParams
 * adapter holding its logging parameters, plus a set of event names. The constructor fills both
 * through registerDefaults, so the first getInstance call builds every default adapter. Callers
 * then look adapters up with getAdapter and can add or replace one with register.
 * RoomParamsProvider, for example, fetches the Room adapter here to read room and anchor ids.
 */
package com.bytedance.android.livesdk.log;

import com.bytedance.android.live.base.model.user.User;
import com.bytedance.android.livesdk.log.params.AnchorEvent;
import com.bytedance.android.livesdk.log.params.ChatEvent;
import com.bytedance.android.livesdk.log.params.ClickEvent;
import com.bytedance.android.livesdk.log.params.CommonEvent;
import com.bytedance.android.livesdk.log.params.DrawerLogKeys;
import com.bytedance.android.livesdk.log.params.EnterEvent;
import com.bytedance.android.livesdk.log.params.ExitEvent;
import com.bytedance.android.livesdk.log.params.FollowEvent;
import com.bytedance.android.livesdk.log.params.GiftEvent;
import com.bytedance.android.livesdk.log.params.GoodsEvent;
import com.bytedance.android.livesdk.log.params.LiveEndEvent;
import com.bytedance.android.livesdk.log.params.OrderEvent;
import com.bytedance.android.livesdk.log.params.PageLogKeys;
import com.bytedance.android.livesdk.log.params.PayEvent;
import com.bytedance.android.livesdk.log.params.PlayEvent2;
import com.bytedance.android.livesdk.log.params.ScrollEvent;
import com.bytedance.android.livesdk.log.params.SearchEvent;
import com.bytedance.android.livesdk.log.params.ShowEvent;
import com.bytedance.android.livesdk.log.params.SwipeEvent;
import com.bytedance.android.livesdk.log.params.TakeDetailEvent;
import com.bytedance.android.livesdk.log.params.UserEvent;
import com.bytedance.android.livesdk.log.params.ViewEvent;
import com.bytedance.android.livesdk.log.params2.AnchorEventParams;
import com.bytedance.android.livesdk.log.params2.ChatEventParams;
import com.bytedance.android.livesdk.log.params2.ClickEventParams;
import com.bytedance.android.livesdk.log.params2.CommonEventParams;
import com.bytedance.android.livesdk.log.params2.EnterEventParams;
import com.bytedance.android.livesdk.log.params2.EventParams;
import com.bytedance.android.livesdk.log.params2.ExitEventParams;
import com.bytedance.android.livesdk.log.params2.FollowEventParams;
import com.bytedance.android.livesdk.log.params2.GiftEventParams;
import com.bytedance.android.livesdk.log.params2.GoodsEventParams;
import com.bytedance.android.livesdk.log.params2.LiveEndEventParams;
import com.bytedance.android.livesdk.log.params2.OrderEventParams;
import com.bytedance.android.livesdk.log.params2.PayEventParams;
import com.bytedance.android.livesdk.log.params2.PlayEventParams;
import com.bytedance.android.livesdk.log.params2.ProfileParams;
import com.bytedance.android.livesdk.log.params2.RoomParams;
import com.bytedance.android.livesdk.log.params2.ScrollEventParams;
import com.bytedance.android.livesdk.log.params2.SearchEventParams;
import com.bytedance.android.livesdk.log.params2.ShareEventParams;
import com.bytedance.android.livesdk.log.params2.ShowEventParams;
import com.bytedance.android.livesdk.log.params2.SwipeEventParams;
import com.bytedance.android.livesdk.log.params2.TakeDetailEventParams;
import com.bytedance.android.livesdk.log.params2.UserEventParams;
import com.bytedance.android.livesdk.log.params2.UserParams;
import com.bytedance.android.livesdk.log.params2.ViewEventParams;
import com.bytedance.android.livesdk.log.params2.VoteEventParams;
import com.bytedance.android.livesdk.user.UserStore;
import com.bytedance.android.livesdkapi.depend.model.live.Room;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class LogManager {
    /**
     * Shared static default id, starting as the string "0"; it is public and non-final, so any
     * caller can change it.
     */
    public static String defaultLogId = "0";

    private static LogManager instance;

    /**
     * The class lock makes concurrent first calls build a single instance, at the cost of taking
     * the lock on every call.
     */
    public static synchronized LogManager getInstance() {
        if (instance == null) {
            instance = new LogManager();
        }

        return instance;
    }

    /**
     * Field initializers run before this body, so adapters and passThroughEvents already exist
     * when registerDefaults fills them.
     */
    private LogManager() {
        registerDefaults();
    }

    /**
     * Raw Class keys and raw EventParams values, so a lookup returns an untyped adapter the caller
     * must cast, as RoomParamsProvider does.
     */
    private final Map<Class, EventParams> adapters = new HashMap<>();

    /**
     * Returns the adapter registered for exactly this class, or null when none is; a subclass of a
     * registered class finds nothing, because Class keys compare by identity.
     */
    public EventParams getAdapter(Class clazz) {
        if (adapters.containsKey(clazz)) {
            return adapters.get(clazz);
        }
        return null;
    }

    /**
     * The type parameter ties the key class to the adapter's type argument at compile time; a
     * second call with the same class replaces the earlier adapter.
     */
    public <T> void register(Class<T> clazz, EventParams<T> params) {
        adapters.put(clazz, params);
    }

    /**
     * Runs once per LogManager, from the constructor; each call below wires one key class to a
     * fresh adapter.
     */
    private void registerDefaults() {
        register(Room.class, new RoomParams());
        register(EnterEvent.class, new EnterEventParams());
        register(CommonEvent.class, new CommonEventParams());
        register(UserEvent.class, new UserEventParams());
        register(AnchorEvent.class, new AnchorEventParams());
        register(ExitEvent.class, new ExitEventParams());
        register(PlayEvent2.class, new PlayEventParams());
        register(GiftEvent.class, new GiftEventParams());
        register(ViewEvent.class, new ViewEventParams());
        // Built before registration so it already carries event_page = live_take_detail.
        // LogParams.put checks the thread, so if getInstance is first called off the main thread
        // this logs an error stack trace and a thread message, though the value is still stored.
        TakeDetailEventParams takeDetailEventParams = new TakeDetailEventParams();
        takeDetailEventParams.put("event_page", "live_take_detail");
        register(TakeDetailEvent.class, takeDetailEventParams);
        register(ShowEvent.class, new ShowEventParams());
        register(User.class, new UserParams());
        register(ChatEvent.class, new ChatEventParams());
        register(ClickEvent.class, new ClickEventParams());
        register(ScrollEvent.class, new ScrollEventParams());
        register(SwipeEvent.class, new SwipeEventParams());
        register(OrderEvent.class, new OrderEventParams());
        register(LiveEndEvent.class, new LiveEndEventParams());
        register(GoodsEvent.class, new GoodsEventParams());
        register(SearchEvent.class, new SearchEventParams());
        // Key classes and adapters pair as written: PageLogKeys goes to VoteEventParams,
        // DrawerLogKeys to ShareEventParams and UserStore to ProfileParams, so look these up by
        // the key class, not by the adapter name.
        register(PageLogKeys.class, new VoteEventParams());
        register(PayEvent.class, new PayEventParams());
        register(FollowEvent.class, new FollowEventParams());
        register(DrawerLogKeys.class, new ShareEventParams());
        register(UserStore.class, new ProfileParams());

        // A set, so adding the same event name twice keeps one entry; these two names are the
        // defaults added here.
        passThroughEvents.add("livesdk_draw_room_bottom");
        passThroughEvents.add("livesdk_show_next_room");
    }

    private Set<String> passThroughEvents = new HashSet<>();
}
