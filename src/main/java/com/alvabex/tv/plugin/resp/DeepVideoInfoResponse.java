/*
 * Holds a message and one DeepVideoInfo record of video ids, titles, tokens, images and log data.
 */
package com.alvabex.tv.plugin.resp;

import com.alvabex.tv.plugin.bean.ImageListBean;
import com.alvabex.tv.plugin.bean.LogPbBean;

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
         * Marked transient, so serializers that honour the keyword, such as Java serialization and
         * Gson by default, skip these seven fields; they stay null or 0 after parsing until code
         * sets them.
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
