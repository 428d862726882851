/*
 * Holds the reply for one video: a message and a data object with its ids, title, cover and
 * first-frame images, log record in both object and string form, and two play tokens.
 */
package com.alvabex.tv.plugin.library.common.model.resp;

import com.alvabex.tv.plugin.library.common.model.ImageListBean;
import com.alvabex.tv.plugin.library.common.model.LogPbBean;

/**
 * Deep-in video info response; the transient fields are filled by the client after parsing.
 */
public class DeepVideoInfoResponse {

    public String message;
    public DeepVideoInfo data;

    public static class DeepVideoInfo {
        public LogPbBean log_pb;
        public ImageListBean first_frame_image;
        public String log_pb_string;
        public long group_id;
        public String title;
        public String video_id;
        public String play_biz_token;
        public ImageListBean middle_image;
        public String play_auth_token;
        /**
         * Gson skips transient fields, so these start null or 0 whatever the JSON holds, and they
         * are never written back out by Gson either.
         */
        public transient String categroy_name;
        public transient int cell_type;
        public transient String block_name;
        public transient String cell_title;
        public transient long block_id;
        public transient int block_Style;
        public transient int rank_in_block;
    }
}
