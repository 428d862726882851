/*
 * Gson-mapped shopping info reply whose data object holds texts for the no-shopping, logged-in and
 * logged-out states, each with a variant for rooms not entered automatically. It also holds coupon
 * and redpack flags, redpack info, an expiry duration, credit and discount. A countdown value can
 * be overwritten after parsing.
 */
package com.alvabex.tv.plugin.eclive_specific.repository;

import com.google.gson.annotations.SerializedName;
import com.alvabex.tv.plugin.eclive_specific.viewmodel.LiveSettings;

public final class ShoppingInfoResponse {
    @SerializedName("data")
    private ShoppingInfoData data;

    public final ShoppingInfoData getData() {
        return data;
    }

    public static final class ShoppingInfoData {
        /**
         * Text fields start as empty strings, so an absent key reads as empty, but an explicit
         * JSON null still replaces the default with null.
         */
        @SerializedName("no_shopping_text")
        private String noShoppingText = "";
        @SerializedName("shopping_no_login_text")
        private String shoppingNoLoginText = "";
        @SerializedName("shopping_login_text")
        private String shoppingLoginText = "";
        @SerializedName("has_coupon")
        private boolean hasCoupon;
        @SerializedName("has_redpack")
        private boolean hasRedpack;
        @SerializedName("redpack_info")
        private String redpackInfo = "";
        /**
         * Defaults to LiveSettings.getPollingTime() when expire_duration is absent, rather than 0.
         */
        @SerializedName("expire_duration")
        private long expireDuration = LiveSettings.getPollingTime();
        /**
         * Has no SerializedName, so Gson fills it from a key named countdown, and setCountdown
         * lets code replace it after parsing.
         */
        private long countdown;
        @SerializedName("no_auto_enter_room_shopping_login_text")
        private String noAutoEnterRoomShoppingLoginText = "";
        @SerializedName("no_auto_enter_room_shopping_no_login_text")
        private String noAutoEnterRoomShoppingNoLoginText = "";
        @SerializedName("no_auto_enter_room_no_shopping_text")
        private String noAutoEnterRoomNoShoppingText = "";
        /**
         * Credit is a long and discount a float, and both read 0 when their keys are absent.
         */
        @SerializedName("credit")
        private long credit;
        @SerializedName("discount")
        private float discount;

        public final String getNoShoppingText() {
            return noShoppingText;
        }

        public final String getShoppingNoLoginText() {
            return shoppingNoLoginText;
        }

        public final String getShoppingLoginText() {
            return shoppingLoginText;
        }

        public final boolean getHasRedpack() {
            return hasRedpack;
        }

        public final boolean getHasCoupon() {
            return hasCoupon;
        }

        public final String getRedpackInfo() {
            return redpackInfo;
        }

        public final long getExpireDuration() {
            return expireDuration;
        }

        /**
         * The only setter in ShoppingInfoData; every other field is fixed once Gson has filled it.
         */
        public final void setCountdown(long countdown) {
            this.countdown = countdown;
        }

        public final long getCountdown() {
            return countdown;
        }

        public final String getNoAutoEnterRoomShoppingLoginText() {
            return noAutoEnterRoomShoppingLoginText;
        }

        public final String getNoAutoEnterRoomShoppingNoLoginText() {
            return noAutoEnterRoomShoppingNoLoginText;
        }

        public final String getNoAutoEnterRoomNoShoppingText() {
            return noAutoEnterRoomNoShoppingText;
        }

        public final long getCredit() {
            return credit;
        }

        public final float getDiscount() {
            return discount;
        }
    }
}
