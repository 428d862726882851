/*
 * Bundle-based contract for data acquisition. Each call takes a Context, a Bundle of extras and a
 * listener for an Object result, instead of typed arguments. The string constants name video and
 * playback fields such as id, name, pay type, progress, length and several start times.
 */
package com.alvabex.tv.plugin.purchase.protocol;

import android.content.Context;
import android.os.Bundle;

public interface IDataAcquisitionService2 {

    /**
     * Interface fields are implicitly public static final, so these are shared constants, not
     * per-instance state.
     */
    String VIDEO_ID = "videoID";
    String VIDEO_NAME = "videoName";
    String PLAY_STATUS = "playStatus";
    String VIDEO_PAY_TYPE = "videoPayType";
    String VIDEO_PRICE = " videoPrice";
    String ACCOUNT = "account";
    String VIDEO_PROGRESS = "videoProgress";
    String VIDEO_LENGTH = "videoLength";
    String VIDEO_START_TIME_CP = "videoStartTimeCP";
    String START_TIME = "startTime";
    String SDK_START_TIME = "sdkStartTime";
    String VIDEO_TYPE = "videoType";

    /**
     * Results reach the caller through the listener, not through a return value.
     */
    void tryInitDataSDK(Context context, Bundle extra, IDataAcquisitionListener<Object> listener);

    void playDataReport(Context context, Bundle extra, IDataAcquisitionListener<Object> listener);
    void chongQingPlayDataReport(Context context, Bundle extra, IDataAcquisitionListener<Object> listener);

    void applicationUserLogout(Context context, Bundle extra, IDataAcquisitionListener<Object> listener);
    void chongQingUserLogout(Context context, Bundle extra, IDataAcquisitionListener<Object> listener);
}
