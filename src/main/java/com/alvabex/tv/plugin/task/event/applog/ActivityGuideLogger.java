/*
 * Reports three analytics events for an activity guide popup (show, click and timeout) through
 * AppLogCompat.onEventV3. Each event starts from the parameter object that buildEventParams builds
 * from a page type and a NoticeBean. The click event adds the time and action on top of that
 * object.
 */
package com.alvabex.tv.plugin.task.event.applog;

import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.tv.plugin.task.event.bean.TaskEventBean;

import org.json.JSONObject;

public class ActivityGuideLogger {
    public static void logPopupShow(String pageType, TaskEventBean.NoticeBean dataBean) {
        AppLogCompat.onEventV3("activity_guide_popup_show", buildEventParams(pageType, dataBean));
    }

    public static void logPopupClick(String pageType, TaskEventBean.NoticeBean dataBean, int time, String action) {
        JSONObject params = buildEventParams(pageType, dataBean);
        try {
            // time is sent as a string, the same form as show_duration. If this put fails, the
            // event is still sent with the shared fields.
            params.put("time", String.valueOf(time));
            params.put("action", action);
        } catch (Exception ignore) {
        }
        AppLogCompat.onEventV3("activity_guide_popup_click", params);
    }

    public static void logPopupTimeout(String pageType, TaskEventBean.NoticeBean dataBean) {
        AppLogCompat.onEventV3("activity_guide_popup_timeout", buildEventParams(pageType, dataBean));
    }

    /**
     * Notice fields come from bean.getData(), which parses the payload on first use. Any exception
     * while filling stops at that point, and the fields put before it are still returned.
     */
    private static JSONObject buildEventParams(String pageType, TaskEventBean.NoticeBean bean) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page_type", pageType);
            jsonObject.put("id", bean.id);
            jsonObject.put("activity_name", bean.getData().activity_name);
            jsonObject.put("activity_id", bean.getData().activity_id);
            jsonObject.put("task_id", bean.getData().task_id);
            jsonObject.put("show_duration", String.valueOf(bean.getData().show_duration));
        } catch (Exception ignore) {
        }
        return jsonObject;
    }
}
