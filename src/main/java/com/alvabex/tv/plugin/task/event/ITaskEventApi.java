/*
 * HTTP interface that fetches the notice list for one group with a GET request and returns it as
 * an observable TaskEventBean.
 */
package com.alvabex.tv.plugin.task.event;

import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.Query;
import com.alvabex.lightrx.Observable;
import com.alvabex.tv.plugin.task.event.bean.TaskEventBean;

/**
 * 活动通知api
 */
interface ITaskEventApi {
    @GET("/tv/notice/get_notice_list")
    Observable<TaskEventBean> getTaskEventList(@Query("group") String group);
}
