/*
 * Holds ad-forbidding switches that Gson parses from a JSON object with two groups, AdForbidden
 * and NAdForbidden. Each group is a JSON object whose keys are numeric strings and whose values
 * are booleans. Gson maps each group onto a nested class, and code reads the flags through plain
 * getters and setters. The outer getters return null when a group is missing from the JSON. A flag
 * missing from the JSON keeps its field default, which is false for every flag except
 * radicalIncentiveAdForbidden.
 */
package com.alvabex.tv.plugin.ad.control;

import com.google.gson.annotations.SerializedName;

public final class AdControlBean {
    /**
     * Maps the JSON member AdForbidden; stays null if that member is missing or null.
     */
    @SerializedName("AdForbidden")
    private AdForbiddenData adForbiddenData;

    /**
     * Maps the separate NAdForbidden group; stays null if the JSON lacks it.
     */
    @SerializedName("NAdForbidden")
    private NAdForbiddenData nAdForbiddenData;

    /**
     * Callers must null-check the result before reading flags, because Gson leaves this field
     * unset when the group is missing.
     */
    public final AdForbiddenData getAdForbiddenData() {
        return adForbiddenData;
    }

    /**
     * Replaces the whole group; passing null makes getAdForbiddenData return null, as if the JSON
     * lacked the group.
     */
    public final void setAdForbiddenData(AdForbiddenData adForbiddenData) {
        this.adForbiddenData = adForbiddenData;
    }

    public final NAdForbiddenData getNAdForbiddenData() {
        return nAdForbiddenData;
    }

    public final void setNAdForbiddenData(NAdForbiddenData nAdForbiddenData) {
        this.nAdForbiddenData = nAdForbiddenData;
    }

    /**
     * Fields are matched by the exact key strings in SerializedName. Gson ignores any JSON member
     * whose key matches none of them, so unknown codes are dropped silently.
     */
    public static final class AdForbiddenData {
        @SerializedName("31001001")
        private boolean qcVideoAdForbidden;

        @SerializedName("31001002")
        private boolean qcLiveAdForbidden;

        @SerializedName("31002")
        private boolean splashADForbidden;

        @SerializedName("31087")
        private boolean frontPatchAdForbidden;

        @SerializedName("31091")
        private boolean lvideoFrontAdForbidden;

        @SerializedName("31005001")
        private boolean topviewForbidden;

        @SerializedName("31005002")
        private boolean feedAdForbidden;

        @SerializedName("31007")
        private boolean specialShapeAdForbidden;

        @SerializedName("40053")
        private boolean incentiveAdForbidden;

        /**
         * Defaults to true, unlike every other flag. Gson builds this class through its implicit
         * no-arg constructor, so the initializer runs and the flag stays true unless the JSON sets
         * it to false.
         */
        @SerializedName("1008610010")
        private boolean radicalIncentiveAdForbidden = true;

        /**
         * As with every flag here except radicalIncentiveAdForbidden, false means either an
         * explicit false in the JSON or a missing key.
         */
        public final boolean getQcVideoAdForbidden() {
            return qcVideoAdForbidden;
        }

        /**
         * Gson sets fields by reflection rather than through these setters, so logic added to a
         * setter would not run during parsing.
         */
        public final void setQcVideoAdForbidden(boolean qcVideoAdForbidden) {
            this.qcVideoAdForbidden = qcVideoAdForbidden;
        }

        public final boolean getQcLiveAdForbidden() {
            return qcLiveAdForbidden;
        }

        public final void setQcLiveAdForbidden(boolean qcLiveAdForbidden) {
            this.qcLiveAdForbidden = qcLiveAdForbidden;
        }

        public final boolean getSplashADForbidden() {
            return splashADForbidden;
        }

        public final void setSplashADForbidden(boolean splashADForbidden) {
            this.splashADForbidden = splashADForbidden;
        }

        public final boolean getFrontPatchAdForbidden() {
            return frontPatchAdForbidden;
        }

        public final void setFrontPatchAdForbidden(boolean frontPatchAdForbidden) {
            this.frontPatchAdForbidden = frontPatchAdForbidden;
        }

        public final boolean getLvideoFrontAdForbidden() {
            return lvideoFrontAdForbidden;
        }

        public final void setLvideoFrontAdForbidden(boolean lvideoFrontAdForbidden) {
            this.lvideoFrontAdForbidden = lvideoFrontAdForbidden;
        }

        public final boolean getTopviewForbidden() {
            return topviewForbidden;
        }

        public final void setTopviewForbidden(boolean topviewForbidden) {
            this.topviewForbidden = topviewForbidden;
        }

        public final boolean getFeedAdForbidden() {
            return feedAdForbidden;
        }

        public final void setFeedAdForbidden(boolean feedAdForbidden) {
            this.feedAdForbidden = feedAdForbidden;
        }

        public final boolean getSpecialShapeAdForbidden() {
            return specialShapeAdForbidden;
        }

        public final void setSpecialShapeAdForbidden(boolean specialShapeAdForbidden) {
            this.specialShapeAdForbidden = specialShapeAdForbidden;
        }

        public final boolean getIncentiveAdForbidden() {
            return incentiveAdForbidden;
        }

        public final void setIncentiveAdForbidden(boolean incentiveAdForbidden) {
            this.incentiveAdForbidden = incentiveAdForbidden;
        }

        /**
         * Reads true when the JSON omits key 1008610010, because of the field initializer.
         */
        public final boolean getRadicalIncentiveAdForbidden() {
            return radicalIncentiveAdForbidden;
        }

        public final void setRadicalIncentiveAdForbidden(boolean radicalIncentiveAdForbidden) {
            this.radicalIncentiveAdForbidden = radicalIncentiveAdForbidden;
        }
    }

    /**
     * Second group, keyed by small numeric strings; there is no field for key 6, so a 6 member in
     * the JSON is not read. Every flag here defaults to false.
     */
    public static final class NAdForbiddenData {
        @SerializedName("1")
        private boolean channelTopAdForbidden;

        @SerializedName("2")
        private boolean inListAdForbidden;

        @SerializedName("3")
        private boolean launchPopImgAdForbidden;

        @SerializedName("4")
        private boolean launchPopVideoAdForbidden;

        @SerializedName("5")
        private boolean channelFloatAdForbidden;

        @SerializedName("7")
        private boolean floatWindowAdForbidden;

        @SerializedName("8")
        private boolean myBannerAdForbidden;

        @SerializedName("9")
        private boolean toplayoutBannerAdForbidden;

        /**
         * Returns false both when the JSON sets key 1 to false and when it omits it, so the two
         * cases cannot be told apart.
         */
        public final boolean getChannelTopAdForbidden() {
            return channelTopAdForbidden;
        }

        public final void setChannelTopAdForbidden(boolean channelTopAdForbidden) {
            this.channelTopAdForbidden = channelTopAdForbidden;
        }

        public final boolean getInListAdForbidden() {
            return inListAdForbidden;
        }

        public final void setInListAdForbidden(boolean inListAdForbidden) {
            this.inListAdForbidden = inListAdForbidden;
        }

        public final boolean getLaunchPopImgAdForbidden() {
            return launchPopImgAdForbidden;
        }

        public final void setLaunchPopImgAdForbidden(boolean launchPopImgAdForbidden) {
            this.launchPopImgAdForbidden = launchPopImgAdForbidden;
        }

        public final boolean getLaunchPopVideoAdForbidden() {
            return launchPopVideoAdForbidden;
        }

        public final void setLaunchPopVideoAdForbidden(boolean launchPopVideoAdForbidden) {
            this.launchPopVideoAdForbidden = launchPopVideoAdForbidden;
        }

        public final boolean getChannelFloatAdForbidden() {
            return channelFloatAdForbidden;
        }

        public final void setChannelFloatAdForbidden(boolean channelFloatAdForbidden) {
            this.channelFloatAdForbidden = channelFloatAdForbidden;
        }

        public final boolean getFloatWindowAdForbidden() {
            return floatWindowAdForbidden;
        }

        public final void setFloatWindowAdForbidden(boolean floatWindowAdForbidden) {
            this.floatWindowAdForbidden = floatWindowAdForbidden;
        }

        public final boolean getMyBannerAdForbidden() {
            return myBannerAdForbidden;
        }

        public final void setMyBannerAdForbidden(boolean myBannerAdForbidden) {
            this.myBannerAdForbidden = myBannerAdForbidden;
        }

        public final boolean getToplayoutBannerAdForbidden() {
            return toplayoutBannerAdForbidden;
        }

        /**
         * A new flag needs its own field with a SerializedName key, because the JSON keys are
         * numbers rather than field names.
         */
        public final void setToplayoutBannerAdForbidden(boolean toplayoutBannerAdForbidden) {
            this.toplayoutBannerAdForbidden = toplayoutBannerAdForbidden;
        }
    }
}
