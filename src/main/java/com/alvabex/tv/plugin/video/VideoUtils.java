/*
 * Supplies playback parameters. These are the decoder type for landscape and portrait video, taken
 * from local player settings; whether today falls in a configured holiday range; whether now is a
 * peak slot; and integer values such as cache seconds or volume balance, picked from a JSON list
 * of week/hour buckets. Holiday status selects both the peak-time string and which bucket list is
 * read, so isHolidyTime runs first on those paths. Bucket matching goes through
 * checkAndGetPlayerIntConfig, and getPlayerCacheSeconds may keep the parsed list in the shared
 * static timeBucketSwitchList.
 */
package com.alvabex.tv.plugin.video;

import android.text.TextUtils;

import com.alvabex.storage.sp.item.StringItem;
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings;
import com.alvabex.tv.plugin.common.settings.PluginSettings;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoUtils {

    /**
     * 0硬解
     * 1软解
     * 2OSPlayer
     */
    public static final int HARD_DECODE = 0;
    public static final int SOFT_DECODE = 1;
    public static final int OS_PLAYER = 2;
    public static final String SURFACE_REUSE = "surface_reuse";
    /**
     * Null until getPlayerCacheSeconds parses a non-empty list with its switch on; from then on it
     * is reused for the rest of the process, so later edits to the setting or a holiday change no
     * longer affect cache seconds on that path.
     */
    public static JSONArray timeBucketSwitchList;


    public static int getLandPlayerType() {
        // Soft decode wins when both soft decode and OS player are set; with neither, hardware
        // decode is the default. getPortPlayerType follows the same order.
        if (PlayerLocalDefaultSettings.landVideoSoftDecode()) {
            return SOFT_DECODE;
        } else if (PlayerLocalDefaultSettings.landVideoOSPlayer()) {
            return OS_PLAYER;
        } else {
            return HARD_DECODE;
        }
    }

    public static int getPortPlayerType() {
        if (PlayerLocalDefaultSettings.portVideoSoftDecode()) {
            return SOFT_DECODE;
        } else if (PlayerLocalDefaultSettings.portVideoOSPlayer()) {
            return OS_PLAYER;
        } else {
            return HARD_DECODE;
        }
    }

    public static boolean isHolidyTime() {
        String holidayRange = PluginSettings.inst().mHolidayTime.get();
        boolean isHoliday = false;
        if (holidayRange != null) {
            holidayRange = holidayRange.replace(" ", "");
            if (TextUtils.isEmpty(holidayRange)) {
                return  false;
            }

            Date curDate = new Date();
            // Formatted in the device's default time zone, unlike the GMT+8 used by the peak and
            // bucket checks.
            String curTime = new SimpleDateFormat("MM.dd").format(curDate);
            // Config is ";"-separated inclusive "MM.dd-MM.dd" ranges compared as strings, which
            // orders correctly only because both parts are zero-padded. Example:
            // "12.24-12.31;01.01-01.03" on 12.25 puts "12.25" between "12.24" and "12.31", so
            // true. A range crossing the year end, such as "12.30-01.02", has its start above its
            // end and matches no date; entries without exactly one "-" are skipped.
            String[] rangeJsArray = holidayRange.split(";");
            if (rangeJsArray == null || rangeJsArray.length <= 0) {
                return isHoliday;
            }
            for (String range : rangeJsArray) {
                if (range == null || range.split("-") == null || range.split("-").length != 2) {
                    continue;
                }
                String startTime = range.split("-")[0];
                String endTime = range.split("-")[1];
                if (curTime.compareTo(startTime) >= 0 && curTime.compareTo(endTime) <= 0) {
                    return true;
                }
            }
        }
        return isHoliday;
    }

    public static boolean isPeakTime() {
        String peakTime;
        if (isHolidyTime()) {
            peakTime = PluginSettings.inst().mHolidayPeakTime.get();
        } else {
            peakTime = PluginSettings.inst().mPeakTime.get();
        }
        boolean isPeak = false;
        if (peakTime != null) {
            peakTime = peakTime.replace(" ", "");
            if (TextUtils.isEmpty(peakTime)) {
                return  false;
            }
            // Needs exactly seven comma-separated day entries; String.split drops trailing empty
            // strings, so a value ending in empty days yields fewer than seven and the result is
            // false.
            String[] peakJsWeekArray = peakTime.split(",");
            if (peakJsWeekArray == null || peakJsWeekArray.length != 7) {
                return isPeak;
            }

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
            // Maps Calendar's Sunday=1..Saturday=7 onto a Monday-first index: Monday (2) gives 0,
            // Saturday (7) gives 5, Sunday (1) gives 6.
            int day = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
            Date curDate = new Date();
            // The weekday and this time are both taken in GMT+8.
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
            timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
            String curTime = timeFormat.format(curDate);
            if (peakJsWeekArray[day] == null) {
                return isPeak;
            }
            // Each day holds ";"-separated "HH:mm-HH:mm" ranges, both ends inclusive and compared
            // as zero-padded strings; e.g. "19:00-22:30" matches at 22:30 but not at 22:31.
            String[] peakTimeArray = peakJsWeekArray[day].split(";");
            if (peakTimeArray == null || peakTimeArray.length <= 0) {
                return isPeak;
            }
            for (int i = 0; i < peakTimeArray.length; i++) {
                if (peakTimeArray[i] == null) {
                    continue;
                }
                String range = peakTimeArray[i];
                if (range == null || range.split("-") == null || range.split("-").length != 2) {
                    continue;
                }
                String startTime = range.split("-")[0];
                String endTime = range.split("-")[1];
                if (curTime.compareTo(startTime) >= 0 && curTime.compareTo(endTime) <= 0) {
                    return true;
                }
            }
        }
        return isPeak;
    }

    public static StringItem getPlayerCacheSecondsConfig() {
        if (isHolidyTime()) {
            return PluginSettings.inst().mPlayerTimeBucketConfigListHoliday;
        } else {
            return PluginSettings.inst().mPlayerTimeBucketConfigList;
        }
    }

    public static int getPlayerCacheSeconds() {
        // With the switch on, the list is parsed once and kept in timeBucketSwitchList; a JSON
        // error or an empty setting leaves the field null, so the next call tries again. With the
        // switch off, the setting is re-parsed into a local list on every call.
        if (PluginSettings.inst().mPlayerTimeBucketConfigOpt.enable()) {
            String playerTimeBucketConfig;
            if (timeBucketSwitchList == null) {
                StringItem timeBucketSwitch = getPlayerCacheSecondsConfig();
                if (timeBucketSwitch != null && !TextUtils.isEmpty(timeBucketSwitch.get())) {
                    playerTimeBucketConfig = timeBucketSwitch.get();
                    try {
                        timeBucketSwitchList = new JSONArray(playerTimeBucketConfig);
                        // The first bucket in array order that matches now wins, so overlapping
                        // buckets resolve by position; -1 means no bucket matched or the config
                        // was missing or invalid.
                        for (int i = 0; i < timeBucketSwitchList.length(); i++) {
                            int cacheSeconds = checkAndGetPlayerIntConfig(timeBucketSwitchList.optJSONObject(i), "cacheTime");
                            if (cacheSeconds >= 0) {
                                return cacheSeconds;
                            }
                        }
                    } catch (JSONException e) {
                    }
                }
            } else {
                for (int i = 0; i < timeBucketSwitchList.length(); i++) {
                    int cacheSeconds = checkAndGetPlayerIntConfig(timeBucketSwitchList.optJSONObject(i), "cacheTime");
                    if (cacheSeconds >= 0) {
                        return cacheSeconds;
                    }
                }
            }
        } else {
            String playerTimeBucketConfig;
            StringItem timeBucketSwitch = getPlayerCacheSecondsConfig();
            if (timeBucketSwitch != null && !TextUtils.isEmpty(timeBucketSwitch.get())) {
                playerTimeBucketConfig = timeBucketSwitch.get();
                try {
                    JSONArray timeBucketSwitchList = new JSONArray(playerTimeBucketConfig);
                    for (int i = 0; i < timeBucketSwitchList.length(); i++) {
                        int cacheSeconds = checkAndGetPlayerIntConfig(timeBucketSwitchList.optJSONObject(i), "cacheTime");
                        if (cacheSeconds >= 0) {
                            return cacheSeconds;
                        }
                    }
                } catch (JSONException e) {
                }
            }
        }
        return -1;
    }

    public static int getPlayerEnableVolumeBalance() {
        // Uses the same bucket list as cache seconds but re-parses it on every call and never
        // touches the static cache.
        StringItem timeBucketSwitch = getPlayerCacheSecondsConfig();
        if (timeBucketSwitch != null && !TextUtils.isEmpty(timeBucketSwitch.get())) {
            String playerTimeBucketConfig = timeBucketSwitch.get();
            try {
                JSONArray timeBucketSwitchList = new JSONArray(playerTimeBucketConfig);
                for (int i = 0; i < timeBucketSwitchList.length(); i++) {
                    int enableVolumeBalance = checkAndGetPlayerIntConfig(timeBucketSwitchList.optJSONObject(i), "enableVolumeBalance");
                    if (enableVolumeBalance >= 0) {
                        return enableVolumeBalance;
                    }
                }
            } catch (JSONException e) {
            }
        }
        return -1;
    }

    /**
     * Returns the bucket's value only when weekRange and hourRange are two-element arrays with
     * non-negative bounds, the value itself is non-negative, and the current GMT+8 time falls
     * inside; otherwise -1, so a negative configured value is indistinguishable from no match.
     */
    private static int checkAndGetPlayerIntConfig(JSONObject jsonObject, String checkKey) {
        if (jsonObject != null && jsonObject.has("weekRange") && jsonObject.has("hourRange") && jsonObject.has(checkKey)) {
            JSONArray weekRange = jsonObject.optJSONArray("weekRange");
            JSONArray hourRange = jsonObject.optJSONArray("hourRange");
            int dataValue = jsonObject.optInt(checkKey, -1);
            if (weekRange != null && weekRange.length() == 2
                    && hourRange != null && hourRange.length() == 2
                    && dataValue >= 0) {
                int startWeekDay = weekRange.optInt(0, -1);
                int endWeekDay = weekRange.optInt(1, -1);
                int startHour = hourRange.optInt(0, -1);
                int endHour = hourRange.optInt(1, -1);
                if (startWeekDay >= 0 && endWeekDay >= 0 && startHour >= 0 && endHour >= 0) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
                    // Here Sunday is 0 and Saturday 6, unlike the Monday-first index in
                    // isPeakTime. Days are inclusive at both ends but the end hour is exclusive:
                    // {"weekRange":[1,5],"hourRange":[19,23],"cacheTime":30} gives 30 on Wednesday
                    // (3) at 20:xx, and -1 at 23:00 or on Saturday.
                    int day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    if (day >= startWeekDay && day <= endWeekDay && hour >= startHour && hour < endHour) {
                        return dataValue;
                    }
                }
            }
        }
        return -1;
    }
}
