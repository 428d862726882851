/*
 * Holds a room's shared state as properties of a DataContext, each declared through a delegate
 * bound to this instance. Properties built with mutable or mutableNullable expose IMutable types,
 * and the rest expose IConstant types. Non-null ones get a default here, such as Room(), User(),
 * true, false or 0L. Many nullable entries are typed Any, so callers must cast them. The
 * messageManager and both toolbar controllers attach onDispose handlers that act on their current
 * value when the context is disposed.
 */
package com.bytedance.android.livesdk.chatroom

import com.bytedance.android.live.base.model.user.User
import com.bytedance.android.livesdk.chatroom.viewmodule.toolbar.IAnimatedButtonController
import com.bytedance.android.livesdkapi.depend.model.live.Room
import com.bytedance.live.datacontext.DataContext
import com.bytedance.live.datacontext.IConstantNonNull
import com.bytedance.live.datacontext.IConstantNullable
import com.bytedance.live.datacontext.IMutableNonNull
import com.bytedance.live.datacontext.IMutableNullable
import com.bytedance.live.datacontext.constant
import com.bytedance.live.datacontext.constantNullable
import com.bytedance.live.datacontext.mutable
import com.bytedance.live.datacontext.mutableNullable
import com.ss.ugc.live.sdk.message.api.MessageSubscriber

class RoomContext : DataContext() {

    companion object

    val room: IMutableNonNull<Room> by mutable(this, Room())
    val user: IMutableNonNull<User> by mutable(this, User())
    val isPortraitInteraction: IMutableNonNull<Boolean> by mutable(this, true)
    val isKeyboardOpen: IMutableNonNull<Boolean> by mutable(this, false)
    val isLiveEnd: IConstantNonNull<Boolean> by constant(this, false)
    val hasCommerceEntrance: IMutableNonNull<Boolean> by mutable(this, false)
    val lastSendGiftId: IMutableNonNull<Long> by mutable(this, 0L)
    /**
     * No default is passed here, unlike the non-null properties above, and the value type is Any.
     */
    val lotteryViewModel: IMutableNullable<Any> by mutableNullable(this)
    val animationLayer: IMutableNullable<Any> by mutableNullable(this)
    val isAnchor: IConstantNonNull<Boolean> by constant(this, false)

    // Stops the message manager when the context is disposed
    val messageManager: IConstantNullable<MessageSubscriber> by constantNullable(
        this
    ) {
        onDispose { it.currentValue()?.onStop() }
    }

    /**
     * Holds Unit, so its value carries no data.
     */
    val isFirstFrameShown: IConstantNonNull<Unit> by constant(this, Unit)

    val shortTermIndicatorManager: IConstantNullable<Any> by constantNullable(this)

    val shortTermIconFramework: IConstantNullable<Any> by constantNullable(this)

    val portalRepository: IConstantNullable<Any> by constantNullable(this)

    val portalViewModel: IConstantNullable<Any> by constantNullable(this)

    val portalLuckyBoxViewModel: IConstantNullable<Any> by constantNullable(this)

    val roomUISizeGetter: IConstantNullable<Any> by constantNullable(this)

    val wgameXInviteManager: IConstantNullable<Any> by constantNullable(this)

    val toolbarGiftAnimController: IConstantNullable<IAnimatedButtonController> by constantNullable(this) {
        // The ?. call skips dispose when currentValue() is null, for example if no controller was
        // ever set.
        onDispose { it.currentValue()?.dispose() }
    }

    val toolbarCartAnimController: IConstantNullable<IAnimatedButtonController> by constantNullable(this) {
        // Follows the same disposal rule as the gift controller.
        onDispose { it.currentValue()?.dispose() }
    }

    /**
     * Nullable, typed Any, and declared without a dispose handler.
     */
    val videoTalkRoomSubScene: IConstantNullable<Any> by constantNullable(this)

    val voiceTalkRoomSubScene: IConstantNullable<Any> by constantNullable(this)


}
