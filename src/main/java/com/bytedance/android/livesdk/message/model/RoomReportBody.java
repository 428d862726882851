package com.bytedance.android.livesdk.message.model;

/**
 * Report models of a room.
 */
public class RoomReportBody {
    /**
     * A report's state: id, type, times, status, total and content.
     */
    public static class ReportStats {
        public String id;
        public int type;
        public long createTime;
        public long updateTime;
        public long expireTime;
        public int status;
        public long total;
        public String content;
    }

    /**
     * One report: id, time, kind, level, text, tag, item and extra.
     */
    public static class ReportDetail {
        public long id;
        public boolean visible;
        public long createTime;
        public int kind;
        public int level;
        public String text;
        public ReportTag tag;
        public ReportItem item;
        public String extra;
    }

    /**
     * The item a report is about.
     */
    public static class ReportItem {
        public String label;
    }

    /**
     * The tag of a report.
     */
    public static class ReportTag {
        public String name;
    }
}
