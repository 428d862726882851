/*
 * Holds shared constant values: string keys and group names, interval and retry limits, and
 * integer codes grouped by category into nested interfaces. Nothing here has behavior. Each field
 * is a constant expression, so the Java compiler inlines its value into the code that uses it, and
 * any class using a changed value must be recompiled.
 */
package com.bytedance.geckox;

public class Constants {

    public static final String KEY_SEPARATOR = "-";
    public static final String DEFAULT_GROUP = "default";

    public static final String ON_DEMAND_GROUP = "on_demand";

    /**
     * Works out to 1,800,000; the CHECK_UPDATE values below work out to 60,000. All fit easily in
     * an int.
     */
    public static final int GLOBAL_REQUEST_FAIL_INTERVAL = 30 * 60 * 1000;
    public static final int CHECK_UPDATE_FAIL_INTERVAL = 60 * 1000;
    /**
     * This is a count, not a duration like its neighbours.
     */
    public static final int CHECK_UPDATE_FAIL_MAX_COUNT = 3;
    public static final int CHECK_UPDATE_RETRY_DELAY = 60 * 1000;
    public static final int RESOURCE_ACCESS_STATISTIC_INTERVAL = 5 * 60 * 1000;

    public static final String CUSTOM_KEY_BUSINESS_VERSION = "business_version";

    public static final int DELAY_UNIT = 1000;

    public static final String OCCASION_GECKO_REGISTER = "occasion_gecko_register";

    /**
     * The product is computed in int arithmetic and then widened to long, giving 600,000.
     */
    public static final long CHECK_UPDATE_CHANNEL_INTERVAL = 10 * 60 * 1000; // 10 minutes

    public interface CheckUpdateRequestError {
        /**
         * These four codes are all distinct, so one int can be matched against them without
         * ambiguity.
         */
        int NO_RESOURCE_UPDATE = 700;
        int NO_AVAILABLE_STORAGE = 800;
        int REQUEST_FAIL_INTERCEPT = 601;
        int REQUEST_REPEAT = 600;
    }

    public interface StatisticSyncType {
        int RECEIVE_AND_PROCESS = 1;
        int RECEIVE_AND_ABANDON = 2;
    }

    public interface CombineRequestInterval {
        /**
         * No thousand factor here: the levels are 600, 1,200 and 1,800.
         */
        int LV1 = 10 * 60;
        int LV2 = 20 * 60;
        int LV3 = 30 * 60;
    }

    public interface PipelineBundleKey {
        String REQ_TYPE = "req_type";
        String UPDATE_PRIORITY = "update_priority";
        String SYNC_TASK_ID = "sync_task_id";
    }

    public interface ApiVersion {
        String SETTINGS_V1 = "settings_v1";
        String UPDATE_V4 = "update_v4";
        String UPDATE_V5 = "update_v5";
        String COMBINE_V1 = "combine_v1";
        String COMBINE_V2 = "combine_v2";
    }

    public interface CheckUpdateRequestType {
        /**
         * The request types run from 0 to 7 with no gaps, so each type has exactly one number.
         */
        int REGISTER_LATE = 0;

        int FIRST_REQUEST = 1;

        int RETRY_REQUEST = 2;

        int LOOP_REQUEST = 3;

        int SYNC_REQUEST = 4;

        int LAZY_REQUEST = 5;

        int QUEUE_REQUEST = 6;

        int CUSTOM_REQUEST = 7;
    }

    public interface EventMessageType {
        interface EventType {
            int INIT = 1;
            int DOWNLOAD = 2;
            int ACTIVE = 3;
            int BLOCK = 4;
            int SETTINGS = 5;
            int DEBUG = 10;
        }

        /**
         * Sub-type values are not kept in one range per event type, but all twelve are distinct.
         */
        interface SubType {
            int SETTINGS_VERSION = 1001;
            int DEBUG_HANDLE_TIMER = 2000;

            int DOWNLOAD_INTERRUPT = 21;
            int BLOCK_UPDATE_INTERCEPT = 48;
            int BLOCK_IO_ERROR = 49;
            int BLOCK_DOWNLOAD_ERROR = 50;

            int ACTIVE_UNZIP = 31;
            int ACTIVE_RENAME = 32;
            int ACTIVE_UNZIP_MD5 = 310;

            int OVERRIDE_PATH = 10;
            int DIFFERENT_PATH_FOR_AK = 11;
            int SERVICE_MANAGER = 12;
        }
    }

    /**
     * The timer task types run from 0 to 8 with no gaps.
     */
    public interface TimerTaskType {
        int SETTINGS = 0;
        int CHECK_RETRY = 1;
        int EBR = 2;
        int V4 = 3;
        int V4_NEW = 4;
        int META_DATA = 5;
        int REGISTER_TRIGGER_UPDATE = 6;
        int DELAY_TASK = 7;
        int DELAY_TASK_RESUME = 8;
    }

    public interface Enable {
        int DISABLE = 0;
        int ENABLE = 1;
    }

    public interface SettingsResponseCode {
        int CODE_SUCCESS = 0;
        int CODE_NO_UPDATE = 2100;
        int CODE_BLACK_LIST = 2103;
        int CODE_VERSION_ERROR = 1103;
    }

}
