/*
 * Builds and sends analytics events for a live-commerce room: one report function per event name,
 * each passing a JsonObjectBuilder to logEventV3 and filling it with fixed tags, caller arguments
 * and shared field groups. The shared helpers do most of the work: addCommonLiveBeanParams writes
 * room, anchor, orientation, playback-block and user fields from a LiveBean;
 * addCommonItemEntityParams writes product fields; getEnterRoomType writes ec_enter_room_type from
 * a plugin setting plus the mutable sIsExternalEnter flag; addAdParams writes ad-channel fields
 * and can overwrite the entry fields. Every report returns without logging when its LiveBean is
 * null.
 */
package com.alvabex.tv.plugin.eclive_specific.utils

import android.content.Context
import com.bytedance.sdk.account.impl.BDAccountDelegate
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.login.dybind.DyTokenManager
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.eclive_specific.data.CommodityCardEntity
import com.alvabex.tv.plugin.eclive_specific.data.CouponMeta
import com.alvabex.tv.plugin.eclive_specific.data.RedpackEntity
import com.alvabex.tv.plugin.library.block.LiveDataParser
import com.alvabex.tv.plugin.library.common.model.LiveBean
import com.alvabex.tv.plugin.library.common.utility.logEventV3
import com.alvabex.tv.plugin.library.common.utility.JsonObjectBuilder
import com.alvabex.tv.plugin.library.common.utility.playback.PlaybackTracker
import org.json.JSONObject

object EcomLiveEventUtils {

    /**
     * Process-wide mutable flag, exposed to Java as a plain static field. Within this object it is
     * read only by getEnterRoomType, so its value at the moment a report runs decides the
     * ec_enter_room_type of every event that calls that helper.
     */
    @JvmField
    var sIsExternalEnter = false

    /**
     * Logs tobsdk_livesdk_live_ecom_card_show for a product card. It records login and
     * authorization state, and the card's product_id, price and promo fields are copied as given,
     * so nulls go to the builder unchanged. It has no isAuto argument and never writes
     * ec_enter_room_type.
     */
    @JvmStatic
    fun reportEcomCardShow(bean: LiveBean?, fromMerge: String?, enterMethod: String?, productId: String?, is_explaining: Boolean?, present_price: String?, promo_id: String?, promo_type: String?) {
        // A null bean means no event at all: nothing is built or sent.
        if (bean == null) return

        // The lambda runs with the event's JsonObjectBuilder as receiver; the alias only names it
        // for the helper calls below.
        logEventV3("tobsdk_livesdk_live_ecom_card_show") { val jsonObjectBuilder = this

            addCommonLiveBeanParams(jsonObjectBuilder, bean)
            // Only this field is defaulted to an empty string here; enterMethod and the card
            // fields are passed through even when null.
            jsonObjectBuilder.putString("enter_from_merge", fromMerge ?: "")
            jsonObjectBuilder.putString("enter_method", enterMethod)
            jsonObjectBuilder.putString("_param_live_platform", "live")
            jsonObjectBuilder.putString("EVENT_ORIGIN_FEATURE", "TEMAI")
            // Login state is read fresh from the account service for every event, giving "login"
            // or "no_login".
            val accountService = BDAccountDelegate.instance(AbsPluginApplication.getInst() as Context)
            jsonObjectBuilder.putString("is_login", if (accountService.isLogin) {
                "login"
            } else {
                "no_login"
            })
            // is_authorization is a boolean taken from DyTokenManager at logging time, kept apart
            // from is_login above.
            jsonObjectBuilder.putBoolean("is_authorization", DyTokenManager.instance.isAccountAvailable())
            jsonObjectBuilder.putString("live_type", "video_live")

            // 组件绑定参数
            jsonObjectBuilder.putString("product_id", productId)
            // Only an explicit true gives "1"; false and null both give "0".
            jsonObjectBuilder.putString("is_demo", if (is_explaining == true) "1" else "0")
            jsonObjectBuilder.putString("present_price", present_price)
            jsonObjectBuilder.putString("promo_type", promo_type)
            jsonObjectBuilder.putString("promo_id", promo_id)
            // Kept after enter_from_merge and enter_method are written, because for ad rooms
            // addAdParams writes those two keys again with ad values.
            addAdParams(jsonObjectBuilder, bean)
        }
    }


    /**
     * Logs tobsdk_livesdk_live_ecom_card_click. It carries the same card fields as the show event
     * plus button_name, and also records ec_enter_room_type from isAuto and the external-enter
     * flag.
     */
    @JvmStatic
    fun reportEcomCardClick(
        isAuto: Boolean,
        bean: LiveBean?,
        fromMerge: String?,
        enterMethod: String?,
        productId: String?,
        is_explaining: Boolean?,
        present_price: String?,
        promo_id: String?,
        promo_type: String?,
        button_name: String?
    ) {
        if (bean == null) return

        logEventV3("tobsdk_livesdk_live_ecom_card_click") { val jsonObjectBuilder = this
            jsonObjectBuilder.putString("enter_from_merge", fromMerge)
            jsonObjectBuilder.putString("enter_method", enterMethod)
            jsonObjectBuilder.putString("_param_live_platform", "live")
            jsonObjectBuilder.putString("EVENT_ORIGIN_FEATURE", "TEMAI")
            val accountService = BDAccountDelegate.instance(AbsPluginApplication.getInst() as Context)
            jsonObjectBuilder.putString("is_login", if (accountService.isLogin) {
                "login"
            } else {
                "no_login"
            })

            // Room and user fields are added after the entry fields. Their keys do not overlap, so
            // this order does not change the output.
            addCommonLiveBeanParams(jsonObjectBuilder, bean)
            // Despite its name, this helper writes into the builder and returns nothing.
            getEnterRoomType(jsonObjectBuilder, isAuto)
            jsonObjectBuilder.putString("live_type", "video_live")

            // 组件绑定参数
            jsonObjectBuilder.putString("product_id", productId)
            jsonObjectBuilder.putString("is_demo", if (is_explaining == true) "1" else "0")
            jsonObjectBuilder.putString("present_price", present_price)
            jsonObjectBuilder.putString("promo_type", promo_type)
            jsonObjectBuilder.putString("promo_id", promo_id)
            jsonObjectBuilder.putString("button_name", button_name)

            jsonObjectBuilder.putBoolean("is_authorization", DyTokenManager.instance.isAccountAvailable())
            addAdParams(jsonObjectBuilder, bean)
        }
    }


    /**
     * Logs tobsdk_livesdk_live_show with entry, login, authorization and room fields. There is no
     * isAuto argument, so ec_enter_room_type is not written.
     */
    @JvmStatic
    fun reportLiveShow(bean: LiveBean?, fromMerge: String?, enterMethod: String?) {
        if (bean == null) return
        logEventV3("tobsdk_livesdk_live_show") { val jsonObjectBuilder = this
            jsonObjectBuilder.putString("enter_from_merge", fromMerge)
            jsonObjectBuilder.putString("enter_method", enterMethod)
            jsonObjectBuilder.putString("_param_live_platform", "live")
            jsonObjectBuilder.putString("EVENT_ORIGIN_FEATURE", "TEMAI")
            jsonObjectBuilder.putBoolean("is_authorization", DyTokenManager.instance.isAccountAvailable())
            val accountService = BDAccountDelegate.instance(AbsPluginApplication.getInst() as Context)
            jsonObjectBuilder.putString("is_login", if (accountService.isLogin) {
                "login"
            } else {
                "no_login"
            })


            addCommonLiveBeanParams(jsonObjectBuilder, bean)
            jsonObjectBuilder.putString("live_type", "video_live")
            addAdParams(jsonObjectBuilder, bean)
        }
    }

    /**
     * "tobsdk_livesdk_leave_inner": back from the inner room to the preview.
     */
    @JvmStatic
    fun reportLeaveInner(bean: LiveBean?, fromMerge: String?, enterMethod: String?) {
        if (bean == null) return
        logEventV3("tobsdk_livesdk_leave_inner") { val jsonObjectBuilder = this
            jsonObjectBuilder.putString("enter_from_merge", fromMerge)
            jsonObjectBuilder.putString("enter_method", enterMethod)
            jsonObjectBuilder.putString("_param_live_platform", "live")
            jsonObjectBuilder.putString("EVENT_ORIGIN_FEATURE", "TEMAI")
            // Unlike the show and duration events, this event records no is_login,
            // is_authorization or live_type, only the entry fields, room fields and ad fields.
            addCommonLiveBeanParams(jsonObjectBuilder, bean)
            addAdParams(jsonObjectBuilder, bean)
        }
    }

    /**
     * Logs tobsdk_livesdk_live_duration_external. Its fields match reportLiveShow plus duration;
     * no ec_enter_room_type is written.
     */
    @JvmStatic
    fun reportLiveDurationExternal(bean: LiveBean?, fromMerge: String?, enterMethod: String?, duration: Long) {
        if (bean == null) return
        logEventV3("tobsdk_livesdk_live_duration_external") { val jsonObjectBuilder = this
            jsonObjectBuilder.putString("enter_from_merge", fromMerge)
            jsonObjectBuilder.putString("enter_method", enterMethod)
            jsonObjectBuilder.putString("_param_live_platform", "live")
            jsonObjectBuilder.putString("EVENT_ORIGIN_FEATURE", "TEMAI")
            jsonObjectBuilder.putBoolean("is_authorization", DyTokenManager.instance.isAccountAvailable())
            val accountService = BDAccountDelegate.instance(AbsPluginApplication.getInst() as Context)
            jsonObjectBuilder.putString("is_login", if (accountService.isLogin) {
                "login"
            } else {
                "no_login"
            })


            addCommonLiveBeanParams(jsonObjectBuilder, bean)
            jsonObjectBuilder.putString("live_type", "video_live")
            addAdParams(jsonObjectBuilder, bean)
            // The duration is logged exactly as given; no unit conversion or range check happens
            // here.
            jsonObjectBuilder.putLong("duration", duration)
        }
    }


    /**
     * Logs tobsdk_livesdk_live_ecom_card_skip, with the card fields of the show and click events
     * plus the caller's skip_type and ec_enter_room_type.
     */
    @JvmStatic
    fun reportEcomCardSkip(
        isAuto: Boolean,
        bean: LiveBean?,
        fromMerge: String?,
        enterMethod: String?,
        productId: String?,
        is_explaining: Boolean?,
        present_price: String?,
        promo_id: String?,
        promo_type: String?,
        skip_type: String?
    ) {
        if (bean == null) return

        logEventV3("tobsdk_livesdk_live_ecom_card_skip") { val jsonObjectBuilder = this
            jsonObjectBuilder.putString("enter_from_merge", fromMerge)
            jsonObjectBuilder.putString("enter_method", enterMethod)
            jsonObjectBuilder.putString("_param_live_platform", "live")
            jsonObjectBuilder.putString("EVENT_ORIGIN_FEATURE", "TEMAI")
            jsonObjectBuilder.putBoolean("is_authorization", DyTokenManager.instance.isAccountAvailable())
            val accountService = BDAccountDelegate.instance(AbsPluginApplication.getInst() as Context)
            jsonObjectBuilder.putString("is_login", if (accountService.isLogin) {
                "login"
            } else {
                "no_login"
            })


            addCommonLiveBeanParams(jsonObjectBuilder, bean)
            jsonObjectBuilder.putString("live_type", "video_live")

            // 组件绑定参数
            jsonObjectBuilder.putString("product_id", productId)
            jsonObjectBuilder.putString("is_demo", if (is_explaining == true) "1" else "0")
            jsonObjectBuilder.putString("present_price", present_price)
            jsonObjectBuilder.putString("promo_type", promo_type)
            jsonObjectBuilder.putString("promo_id", promo_id)
            jsonObjectBuilder.putString("skip_type", skip_type)
            getEnterRoomType(jsonObjectBuilder, isAuto)
            addAdParams(jsonObjectBuilder, bean)
        }
    }

    /**
     * Logs tobsdk_livesdk_live_play. The entry method may be replaced with "banner", and ad rooms
     * can overwrite it again in addAdParams.
     */
    @JvmStatic
    fun reportLivePlay(isAuto: Boolean, bean: LiveBean?, fromMerge: String?, enterMethod: String?) {
        if (bean == null) return
        // A room reached from the e-commerce banner always reports "banner", whatever the caller
        // passed. The local name shadows the parameter so the lambda picks up the replaced value.
        val enterMethod = if (bean.isFromEcommerceBanner) {
            "banner"
        } else {
            enterMethod
        }
        logEventV3("tobsdk_livesdk_live_play") { val jsonObjectBuilder = this
            jsonObjectBuilder.putString("enter_from_merge", fromMerge)
            jsonObjectBuilder.putString("enter_method", enterMethod)
            jsonObjectBuilder.putString("_param_live_platform", "live")
            jsonObjectBuilder.putString("EVENT_ORIGIN_FEATURE", "TEMAI")


            addCommonLiveBeanParams(jsonObjectBuilder, bean)
            getEnterRoomType(jsonObjectBuilder, isAuto)

            addAdParams(jsonObjectBuilder, bean)
        }
    }

    /**
     * "tobsdk_livesdk_product_entrance_click"
     */
    @JvmStatic
    fun reportProductEntranceClick(bean: LiveBean?, fromMerge: String?, item: CommodityCardEntity?, enterMethod: String?, isPopupCard: Boolean, isCartTag: Boolean = false, isAuto: Boolean = false) {
        if (bean == null) return
        logEventV3("tobsdk_livesdk_product_entrance_click") { val jsonObjectBuilder = this
            jsonObjectBuilder.putString("_param_live_platform", "live")
            jsonObjectBuilder.putString("EVENT_ORIGIN_FEATURE", "TEMAI")
            jsonObjectBuilder.putString("enter_from_merge", fromMerge ?: "")
            jsonObjectBuilder.putString("enter_method", enterMethod)
            // Marks this click with a fixed tmp_ecmo_type of "new"; no other report here writes
            // that key.
            jsonObjectBuilder.putString("tmp_ecmo_type", "new")

            addCommonLiveBeanParams(jsonObjectBuilder, bean)
            // isCartTag is passed through only here and in reportProductEntranceShow; the other
            // item reports use its default of false.
            addCommonItemEntityParams(jsonObjectBuilder, item, isPopupCard, isCartTag)
            // No addAdParams call follows, so this event has no is_other_channel field and the
            // caller's entry fields are never replaced with ad values.
            getEnterRoomType(jsonObjectBuilder, isAuto)
        }
    }

    /**
     * "tobsdk_livesdk_goods_list_item_show"
     */
    @JvmStatic
    fun reportGoodsListItemShow(isAuto: Boolean, bean: LiveBean?, fromMerge: String?, item: CommodityCardEntity?, enterMethod: String?, isPopupCard: Boolean) {
        if (bean == null) return
        logEventV3("tobsdk_livesdk_goods_list_item_show") { val jsonObjectBuilder = this
            jsonObjectBuilder.putString("_param_live_platform", "live")
            jsonObjectBuilder.putString("EVENT_ORIGIN_FEATURE", "TEMAI")
            jsonObjectBuilder.putString("enter_from_merge", fromMerge ?: "")
            jsonObjectBuilder.putString("enter_method", enterMethod)

            // Item fields are written before the room fields, unlike most reports, but the key
            // sets do not overlap.
            addCommonItemEntityParams(jsonObjectBuilder, item, isPopupCard)
            getEnterRoomType(jsonObjectBuilder, isAuto)
            addCommonLiveBeanParams(jsonObjectBuilder, bean)
            addAdParams(jsonObjectBuilder, bean)
        }
    }

    /**
     * "tobsdk_livesdk_enter_product_detail"
     */
    @JvmStatic
    fun reportEnterProductDetail(
        bean: LiveBean?,
        fromMerge: String?,
        enterMethod: String?,
        ec_card_from: String?,
        ec_detail_from: String?,
        item: CommodityCardEntity?,
        isPopupCard: Boolean,
        isAuto: Boolean
    ) {
        if (bean == null) return
        logEventV3("tobsdk_livesdk_enter_product_detail") { val jsonObjectBuilder = this
            jsonObjectBuilder.putString("enter_from_merge", fromMerge)
            jsonObjectBuilder.putString("enter_method", enterMethod)
            jsonObjectBuilder.putString("_param_live_platform", "live")
            jsonObjectBuilder.putString("EVENT_ORIGIN_FEATURE", "TEMAI")
            // Both origin fields are defaulted to empty strings when null; enter_from_merge is not
            // defaulted in this report.
            jsonObjectBuilder.putString("ec_card_from", ec_card_from ?: "")
            jsonObjectBuilder.putString("ec_detail_from", ec_detail_from ?: "")
            jsonObjectBuilder.putBoolean("is_authorization", DyTokenManager.instance.isAccountAvailable())

            addCommonLiveBeanParams(jsonObjectBuilder, bean)
            addCommonItemEntityParams(jsonObjectBuilder, item, isPopupCard)
            addAdParams(jsonObjectBuilder, bean)
            // ec_enter_room_type is written after addAdParams. That helper never touches this key,
            // so the order is harmless.
            getEnterRoomType(jsonObjectBuilder, isAuto)
        }
    }

    /**
     * "tobsdk_livesdk_goods_list_item_focus"
     */
    @JvmStatic
    fun reportGoodsListItemFocus(isAutoEnter: Boolean, isAutoFocus: Boolean, bean: LiveBean?, fromMerge: String?, item: CommodityCardEntity?, enterMethod: String?, isPopupCard: Boolean) {
        if (bean == null) return
        logEventV3("tobsdk_livesdk_goods_list_item_focus") { val jsonObjectBuilder = this
            jsonObjectBuilder.putString("_param_live_platform", "live")
            jsonObjectBuilder.putString("EVENT_ORIGIN_FEATURE", "TEMAI")
            jsonObjectBuilder.putString("enter_from_merge", fromMerge ?: "")
            jsonObjectBuilder.putString("enter_method", enterMethod)

            addCommonLiveBeanParams(jsonObjectBuilder, bean)
            getEnterRoomType(jsonObjectBuilder, isAutoEnter)
            addCommonItemEntityParams(jsonObjectBuilder, item, isPopupCard)
            // isAutoFocus gives "auto" or "no_auto" under action, kept apart from isAutoEnter,
            // which only feeds ec_enter_room_type.
            jsonObjectBuilder.putString("action", if (isAutoFocus) "auto" else "no_auto")
            addAdParams(jsonObjectBuilder, bean)
        }
    }

    /**
     * "tobsdk_livesdk_goods_list_quick_back_show"
     */
    @JvmStatic
    fun reportGoodsListQuickBackShow(isAuto: Boolean, bean: LiveBean?, fromMerge: String?, enterMethod: String?) {
        if (bean == null) return
        logEventV3("tobsdk_livesdk_goods_list_quick_back_show") { val jsonObjectBuilder = this
            jsonObjectBuilder.putString("_param_live_platform", "live")
            jsonObjectBuilder.putString("EVENT_ORIGIN_FEATURE", "TEMAI")
            jsonObjectBuilder.putString("enter_from_merge", fromMerge ?: "")
            jsonObjectBuilder.putString("enter_method", enterMethod)

            getEnterRoomType(jsonObjectBuilder, isAuto)
            addCommonLiveBeanParams(jsonObjectBuilder, bean)
            // ecom_group_type is already "live" from addCommonLiveBeanParams, so this second write
            // repeats the same value.
            jsonObjectBuilder.putString("ecom_group_type", "live")
            addAdParams(jsonObjectBuilder, bean)
        }
    }

    /**
     * "tobsdk_livesdk_goods_list_quick_back_click"
     */
    @JvmStatic
    fun reportGoodsListQuickBackClick(isAuto: Boolean, bean: LiveBean?, fromMerge: String?, enterMethod: String?) {
        if (bean == null) return
        logEventV3("tobsdk_livesdk_goods_list_quick_back_click") { val jsonObjectBuilder = this
            jsonObjectBuilder.putString("_param_live_platform", "live")
            jsonObjectBuilder.putString("EVENT_ORIGIN_FEATURE", "TEMAI")
            jsonObjectBuilder.putString("enter_from_merge", fromMerge ?: "")
            jsonObjectBuilder.putString("enter_method", enterMethod)

            getEnterRoomType(jsonObjectBuilder, isAuto)
            addCommonLiveBeanParams(jsonObjectBuilder, bean)
            jsonObjectBuilder.putString("ecom_group_type", "live")
            addAdParams(jsonObjectBuilder, bean)
        }
    }

    /**
     * "tobsdk_livesdk_show_product"
     */
    @JvmStatic
    fun reportShowProduct(isAuto: Boolean, bean: LiveBean?, fromMerge: String?, item: CommodityCardEntity?, enterMethod: String?, isPopupCard: Boolean, browse_status: Boolean, extra: String? = null) {
        if (bean == null) return
        logEventV3("tobsdk_livesdk_show_product") { val jsonObjectBuilder = this
            jsonObjectBuilder.putString("_param_live_platform", "live")
            jsonObjectBuilder.putString("EVENT_ORIGIN_FEATURE", "TEMAI")
            jsonObjectBuilder.putString("enter_from_merge", fromMerge ?: "")
            jsonObjectBuilder.putString("enter_method", enterMethod)
            // ec_card_from is fixed to "list_click" here, while reportProductEntranceShow chooses
            // between "auto" and "list_click".
            jsonObjectBuilder.putString("ec_card_from", "list_click")

            addCommonLiveBeanParams(jsonObjectBuilder, bean)
            getEnterRoomType(jsonObjectBuilder, isAuto)
            addCommonItemEntityParams(jsonObjectBuilder, item, isPopupCard)
            // The browse_status argument is mapped through addFreeMode: true gives
            // "freedom_status" and false gives "follow_status".
            addFreeMode(jsonObjectBuilder, browse_status)
            addAdParams(jsonObjectBuilder, bean)
        }
    }

    /**
     * "tobsdk_livesdk_sale_code_show"
     */
    @JvmStatic
    fun reportSaleCodeShow(isAuto: Boolean, bean: LiveBean?, fromMerge: String?, itemEntity: CommodityCardEntity, enterMethod: String?, isSuccess: Boolean, isFree: Boolean, isAutoShow: Boolean) {
        if (bean == null) return

        logEventV3("tobsdk_livesdk_sale_code_show") { val jsonObjectBuilder = this
            // The mapping is inverted compared with a true/false reading: success gives "0" and
            // failure gives "1".
            jsonObjectBuilder.putString("result", if (isSuccess) "0" else "1")
            jsonObjectBuilder.putString("enter_from_merge", fromMerge ?: "")
            jsonObjectBuilder.putString("enter_method", enterMethod)

            addCommonLiveBeanParams(jsonObjectBuilder, bean)
            getEnterRoomType(jsonObjectBuilder, isAuto)

            // The item's minPrice is stored as an int here, while the card events store
            // present_price as the caller's string.
            jsonObjectBuilder.putInt("present_price", itemEntity.minPrice)
            jsonObjectBuilder.putString("promo_id", itemEntity.promotionId)
            jsonObjectBuilder.putString("product_id", itemEntity.productId)

            // "auto" when the code was shown automatically, otherwise "detail_click".
            jsonObjectBuilder.putString("ec_code_from", if (isAutoShow) {
                "auto"
            } else {
                "detail_click"
            })

            jsonObjectBuilder.putString("EVENT_ORIGIN_FEATURE", "TEMAI")
            jsonObjectBuilder.putString("_param_live_platform", "live")

            addFreeMode(jsonObjectBuilder, isFree)
            addAdParams(jsonObjectBuilder, bean)
        }
    }

    /**
     * Shared mapping for browse_status, used by reportShowProduct and reportSaleCodeShow.
     */
    @JvmStatic
    fun addFreeMode(builder: JsonObjectBuilder, isFree: Boolean) {
        builder.putString("browse_status", if (isFree) "freedom_status" else "follow_status")
    }

    /**
     * 有关联信息的params
     */
    @JvmStatic
    fun addCommonItemEntityParams(builder: JsonObjectBuilder, entity: CommodityCardEntity?, isPopupCard: Boolean, isCartTag: Boolean = false) {
        // Written before the null check, so a cart-tag entrance is recorded even without an
        // entity. With a non-null entity, ecom_entrance_form is written again below with the popup
        // or list value.
        if (isCartTag) {
            builder.putString("ecom_entrance_form", "live_cart_tag")
        }
        // With no entity, no product fields are written at all.
        if (entity == null) return
        // Maps flashType to live_product_type: 0 gives an empty string, 1 gives "buynow_all", and
        // any other value, for example 3 or -1, gives "buynow_part".
        val live_product_type = when (entity.flashType) {
            0 -> {
                ""
            }
            1 -> {
                "buynow_all"
            }
            else -> {
                "buynow_part"
            }
        }

        // commodity_id carries the promotion id, and product_id below carries the product id. The
        // two come from different entity fields.
        builder.putString("commodity_id", entity.promotionId) // 营销活动id 商品id
        builder.putString("product_id", entity.productId) // 商品id
        // Only the popup or list choice is recorded here; isCartTag has no effect on this write.
        builder.putString("ecom_entrance_form", if (isPopupCard) "live_popup_card" else "live_list_card")
        builder.putString("live_product_type", live_product_type)
    }

    /**
     * Writes a wider set of the entity's raw fields (saleability, stock, shop, status, coupon)
     * under their own keys. A null entity writes nothing.
     */
    @JvmStatic
    fun addExtraItemEntityParams(builder: JsonObjectBuilder, entity: CommodityCardEntity?) {
        if (entity == null) return
        builder.putBoolean("can_sold", entity.canSold)
        builder.putInt("flash_type", entity.flashType)
        builder.putBoolean("in_stock", entity.inStock)
        builder.putBoolean("is_campaign", entity.isCampaign)
        builder.putInt("shop_id", entity.shopId)
        builder.putInt("skip_style", entity.skipStyle)
        builder.putInt("status", entity.status)
        builder.putInt("stock_num", entity.stockNum)
        builder.putInt("apply_coupon", entity.applyCoupon)
    }


    /**
     * 有关联直播间信息的日志字段
     */
    @JvmStatic
    fun addCommonLiveBeanParams(builder: JsonObjectBuilder, bean: LiveBean?) {
        // Same guard as the reports, so a direct call with null adds no room fields.
        if (bean == null) return
        // Maps the stream orientation to a logged code: 1 gives 0, 2 gives 1, and anything else,
        // including 0 or an unknown value, gives 2. The same string goes to both room_orientation
        // and orientation.
        val orientation = when (bean.liveStreamOrientation) {
            1 -> {
                0
            }
            2 -> {
                1
            }
            else -> {
                2
            }
        }

        // action_type comes from LiveDataParser's name for the bean's slideTypeFrom value.
        val action_type = LiveDataParser.instance.toActionName(bean.slideTypeFrom)
        builder.putString("anchor_id", bean.getAnchorId()) // 主播的id
        builder.putString("room_id", bean.roomId.toString()) // 直播间ID room_id
        builder.putString("action_type", action_type)
        // request_id and nickname fall back to empty strings when missing; log_pb is passed as is.
        builder.putString("request_id", bean.logIdStr ?: "")
        builder.putString("room_orientation", orientation.toString())
        builder.putString("orientation", orientation.toString())
        builder.putString("ecom_group_type", "live")
        builder.putString("nickname", bean.ownerName ?: "")
        builder.putString("log_pb", bean.logPb)

        // block_id and block_name come from PlaybackTracker's last recorded values at logging
        // time, not from the bean.
        builder.putLong("block_id", PlaybackTracker.instance.lastId)
        builder.putString("block_name", PlaybackTracker.instance.lastName)

        // user_id is read from the account service on each call, so it follows whoever is logged
        // in when the event is built.
        val accountService = BDAccountDelegate.instance(AbsPluginApplication.getInst() as Context)
        builder.putLong("user_id", accountService.userId)
    }

    /**
     * Writes ec_enter_room_type into the builder. It returns nothing despite the get prefix, and
     * its result depends on the plugin setting and sIsExternalEnter at call time, not only on
     * isAuto.
     */
    @JvmStatic
    fun getEnterRoomType(builder: JsonObjectBuilder, isAuto: Boolean) {

        // With the layout setting off, the result is always "non_external", whatever isAuto or
        // sIsExternalEnter say. With it on, isAuto wins ("auto"). Otherwise sIsExternalEnter true
        // gives "ok" and false gives "non_external".
        val result = if (PluginSettings.inst().mEcommerceLiveMainStreamLayoutEnable.enable()) {
            if (isAuto) {
                "auto"
            } else {
                if (!sIsExternalEnter) {
                    "non_external"
                } else {
                    "ok"
                }
            }
        } else {
            "non_external"
        }
        builder.putString("ec_enter_room_type", result)
    }

    /**
     * "tobsdk_livesdk_product_entrance_show"
     */
    @JvmStatic
    fun reportProductEntranceShow(isAuto: Boolean, bean: LiveBean?, item: CommodityCardEntity?, fromMerge: String?, enterMethod: String?, isPopupCard: Boolean, isAutoShow: Boolean, isCartTag: Boolean = false) {
        // Logs tobsdk_livesdk_product_entrance_show. isAuto feeds ec_enter_room_type, isAutoShow
        // feeds ec_card_from, and isCartTag is forwarded to the item fields.
        if (bean == null) return
        logEventV3("tobsdk_livesdk_product_entrance_show") { val jsonObjectBuilder = this
            jsonObjectBuilder.putString("EVENT_ORIGIN_FEATURE", "TEMAI")
            jsonObjectBuilder.putString("_param_live_platform", "live")
            jsonObjectBuilder.putString("enter_from_merge", fromMerge ?: "")
            jsonObjectBuilder.putString("enter_method", enterMethod)
            // isAutoShow true gives "auto", false gives "list_click".
            jsonObjectBuilder.putString("ec_card_from", if (isAutoShow) "auto" else "list_click")

            addCommonLiveBeanParams(jsonObjectBuilder, bean)
            getEnterRoomType(jsonObjectBuilder, isAuto)
            addCommonItemEntityParams(jsonObjectBuilder, item, isPopupCard, isCartTag)
            addAdParams(jsonObjectBuilder, bean)
        }
    }

    /**
     * "tobsdk_livesdk_live_duration"
     */
    @JvmStatic
    fun reportLiveDuration(isAuto: Boolean, bean: LiveBean?, fromMerge: String?, enterMethod: String?, duration: Long) {
        // Logs tobsdk_livesdk_live_duration with the same banner override as reportLivePlay, plus
        // the given duration and ec_enter_room_type.
        if (bean == null) return
        // Banner-entered rooms report "banner"; for ad rooms addAdParams later overwrites
        // enter_method anyway.
        val enterMethod = if (bean.isFromEcommerceBanner) {
            "banner"
        } else {
            enterMethod
        }
        logEventV3("tobsdk_livesdk_live_duration") { val jsonObjectBuilder = this
            jsonObjectBuilder.putString("enter_from_merge", fromMerge)
            jsonObjectBuilder.putString("enter_method", enterMethod)

            addCommonLiveBeanParams(jsonObjectBuilder, bean)
            getEnterRoomType(jsonObjectBuilder, isAuto)
            jsonObjectBuilder.putLong("duration", duration)

            jsonObjectBuilder.putString("EVENT_ORIGIN_FEATURE", "TEMAI")
            jsonObjectBuilder.putString("_param_live_platform", "live")
            addAdParams(jsonObjectBuilder, bean)
        }
    }

    /**
     * "tobsdk_livesdk_interact_show"
     */
    @JvmStatic
    fun reportInteractShow(isAuto: Boolean, bean: LiveBean?, fromMerge: String?, enterMethod: String?) {
        // Logs tobsdk_livesdk_interact_show with entry, room and enter-room-type fields only. No
        // addAdParams call is made, so is_other_channel is absent.
        if (bean == null) return
        logEventV3("tobsdk_livesdk_interact_show") { val jsonObjectBuilder = this
            jsonObjectBuilder.putString("EVENT_ORIGIN_FEATURE", "TEMAI")
            jsonObjectBuilder.putString("_param_live_platform", "live")
            jsonObjectBuilder.putString("enter_from_merge", fromMerge ?: "")
            jsonObjectBuilder.putString("enter_method", enterMethod)

            addCommonLiveBeanParams(jsonObjectBuilder, bean)
            getEnterRoomType(jsonObjectBuilder, isAuto)
        }
    }

    /**
     * "tobsdk_livesdk_watch_onemin"
     */
    @JvmStatic
    fun reportWatchOneMin(bean: LiveBean?, fromMerge: String?, enterMethod: String?) {
        // Logs tobsdk_livesdk_watch_onemin with the banner override and ad fields, but without
        // ec_enter_room_type or login fields.
        if (bean == null) return
        val enterMethod = if (bean.isFromEcommerceBanner) {
            "banner"
        } else {
            enterMethod
        }
        logEventV3("tobsdk_livesdk_watch_onemin") { val jsonObjectBuilder = this
            jsonObjectBuilder.putString("_param_live_platform", "live")
            jsonObjectBuilder.putString("EVENT_ORIGIN_FEATURE", "TEMAI")
            jsonObjectBuilder.putString("enter_from_merge", fromMerge)
            jsonObjectBuilder.putString("enter_method", enterMethod)

            addCommonLiveBeanParams(jsonObjectBuilder, bean)
            addAdParams(jsonObjectBuilder, bean)
        }
    }

    /**
     * Turns a redpack or coupon into a type label. Conditions are checked in order and the first
     * match wins, so a redpack of type 1 or 2 takes priority over any couponMeta flags.
     */
    @JvmStatic
    fun resolveCouponType(redpackEntity: RedpackEntity?, couponMeta: CouponMeta?): String {
        return when {
            // For example, redpackType 3 with couponMeta flagged both new-customer and platform
            // gives "new_customer_coupon". With no matching redpack type and no flags, or both
            // arguments null, the result is an empty string.
            redpackEntity != null && redpackEntity.redpackType == 1 -> "platform_redpack"
            redpackEntity != null && redpackEntity.redpackType == 2 -> "kol_redpack"
            couponMeta?.isNewCustomer == true -> "new_customer_coupon"
            couponMeta?.isPlatformCoupon == true -> "platform_coupon"
            else -> ""
        }
    }

    /**
     * Writes ad-channel fields. For ad rooms it also writes enter_from_merge and enter_method
     * itself, so calling it after the report's own writes of those keys leaves the ad values in
     * the event.
     */
    @JvmStatic
    fun addAdParams(builder: JsonObjectBuilder, live: LiveBean) {
        // A bean flagged isLiveQCVideo gives enter_method "video_cell"; one with only isLiveQC
        // gives "live_cell". Any other bean only gets is_other_channel set to "non_effective_ad".
        if (live.isLiveQCVideo || live.isLiveQC) {
            builder.putString("enter_from_merge", "ad_link_feed")
            builder.putString("enter_method", if (live.isLiveQCVideo) "video_cell" else "live_cell")

            builder.putString("is_other_channel", "effective_ad")

            // Both values come from qcAdInfoBean: subtitle becomes log_extra and endTime becomes
            // creativeID. Both are null when that bean is absent.
            val log_extra = live.qcAdInfoBean?.subtitle
            val creativeID = live.qcAdInfoBean?.endTime

            // The flag is 1 when log_extra has text or creativeID is a non-zero number. For
            // example, a null subtitle with endTime 0 gives 0, while an empty subtitle with
            // endTime 42 gives 1.
            if (!log_extra.isNullOrEmpty() || (creativeID != null && creativeID != 0L)) {
                builder.put("IESLiveEffectAdTrackEventServiceKey", 1)
            } else {
                builder.put("IESLiveEffectAdTrackEventServiceKey", 0)
            }

            // A nested JSON object holding the two raw values, attached under its own key whatever
            // the flag above is.
            val jsonObject = JSONObject()
            jsonObject.put("log_extra", log_extra)
            jsonObject.put("creativeID", creativeID)
            builder.putJsonObject("IESLiveEffectAdTrackExtraServiceKey", jsonObject)
        } else {
            builder.putString("is_other_channel", "non_effective_ad")
        }
    }
}
