/*
 * Gson model of a list of task notices. Each notice carries its payload as a nested JSON string,
 * which is parsed into NoticeData only when first read.
 */
package com.alvabex.tv.plugin.task.event.bean;

import com.alvabex.tv.plugin.app.framework.utils.GsonProvider;

import java.util.List;

public class TaskEventBean {
    public List<NoticeBean> NoticeList;

    public static class NoticeBean {
        public String id;
        public int notice_type;
        public String score;
        public int notice_group;
        /**
         * Cache for the parsed form of data. It stays null until getData gets a non-null parse
         * result.
         */
        private NoticeData datBean;
        private String data;

        /**
         * Parses data with the shared Gson on the first call and reuses the result afterwards. If
         * parsing yields null, the next call tries again.
         */
        public NoticeData getData() {
            if (datBean == null) {
                datBean = GsonProvider.getGson().fromJson(data, NoticeData.class);
            }
            return datBean;
        }

        @Override
        public String toString() {
            // Calls getData, so printing a notice parses its payload.
            return "NoticeBean{" +
                    "id='" + id + '\'' +
                    ", data='" + getData() + '\'' +
                    '}';
        }
    }

    public static class NoticeData {
        public String title;
        public String title_icon_url;
        public String subtitle;
        public String icon_url;
        public String url;
        public String token;
        public String activity_id;
        public String activity_name;
        /**
         * The default of 10 holds when the payload omits show_duration, because Gson builds
         * NoticeData through its no-arg constructor.
         */
        public int show_duration=10;
        public String activity_source;
        public String activity_scence;
        public String task_id;
        public String create_time;
        @Override
        public String toString() {
            return "NoticeData{" +
                    "title='" + title + '\'' +
                    ", title_icon_url='" + title_icon_url + '\'' +
                    ", subtitle='" + subtitle + '\'' +
                    ", icon_url='" + icon_url + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }
}
