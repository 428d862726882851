/*
 * Contract for starting a data SDK and reporting playback data. One report takes every field as a
 * separate argument; the other takes a status, a time and a single data string.
 */
package com.alvabex.tv.plugin.purchase.protocol;

import android.content.Context;

public interface IDataAcquisitionService {
    void chongQingPlayDataReport(int status, long time, String videoId, String videoName, String account, String info, long videoLength, long videoProgress, String videoPayType);

    void guangXiPlayDataReport(int status, long time, String data);

    void tryInitDataSDK(Context context);
}
