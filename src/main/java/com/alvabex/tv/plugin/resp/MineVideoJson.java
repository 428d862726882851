/*
 * Maps a paged list response with int flags has_more and has_more_to_refresh, a total count, a
 * message and a data list, using field names as JSON keys. The list is typed as BaseDataBean,
 * which holds only logId; DataBeanLong and DataBean extend it with the item fields and differ in
 * whether raw_data stays a String or becomes a StreamBean, and in the extra historyDuration.
 */
package com.alvabex.tv.plugin.resp;

import com.google.gson.annotations.SerializedName;
import com.alvabex.tv.plugin.bean.LogPbBean;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import java.util.List;

public class MineVideoJson {
    /**
     * An int rather than a boolean, so a missing key reads as 0.
     */
    private int has_more;
    private int has_more_to_refresh;
    private String message;
    private int total_number;
    /**
     * A plain Gson parse creates each element from the declared type BaseDataBean, so only logId
     * is filled; the subclass fields exist only on objects built as DataBean or DataBeanLong.
     */
    private List<BaseDataBean> data;
    /**
     * Public and unannotated, so it binds to a JSON key named logId; each list element has its own
     * logId field too.
     */
    public String logId;

    public int getHas_more() {
        return has_more;
    }

    public void setHas_more(int has_more) {
        this.has_more = has_more;
    }

    public int getHas_more_to_refresh() {
        return has_more_to_refresh;
    }

    public void setHas_more_to_refresh(int has_more_to_refresh) {
        this.has_more_to_refresh = has_more_to_refresh;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getTotal_number() {
        return total_number;
    }

    public void setTotal_number(int total_number) {
        this.total_number = total_number;
    }

    public List<BaseDataBean> getData() {
        return data;
    }

    public void setData(List<BaseDataBean> data) {
        this.data = data;
    }

    public static class BaseDataBean {
        public String logId;
    }

    public static class DataBeanLong extends BaseDataBean {
        private long behot_time;
        private int cell_type;
        private long id;
        private LogPbBean log_pb;
        /**
         * Kept as unparsed text here, while DataBean maps the same key to a StreamBean.
         */
        private String raw_data;

        /**
         * Read from history_duration; 0 when the key is absent.
         */
        @SerializedName("history_duration")
        public long historyDuration;

        public long getBehot_time() {
            return behot_time;
        }

        public void setBehot_time(int behot_time) {
            this.behot_time = behot_time;
        }

        public int getCell_type() {
            return cell_type;
        }

        public void setCell_type(int cell_type) {
            this.cell_type = cell_type;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public LogPbBean getLog_pb() {
            return log_pb;
        }

        public void setLog_pb(LogPbBean log_pb) {
            this.log_pb = log_pb;
        }

        public String getRaw_data() {
            return raw_data;
        }

        public void setRaw_data(String raw_data) {
            this.raw_data = raw_data;
        }
    }

    /**
     * Same fields as DataBeanLong without historyDuration, with raw_data parsed as a nested
     * StreamBean object.
     */
    public static class DataBean extends BaseDataBean {
        private long behot_time;
        private int cell_type;
        private long id;
        private LogPbBean log_pb;
        private StreamBean raw_data;

        public long getBehot_time() {
            return behot_time;
        }

        public void setBehot_time(int behot_time) {
            this.behot_time = behot_time;
        }

        public int getCell_type() {
            return cell_type;
        }

        public void setCell_type(int cell_type) {
            this.cell_type = cell_type;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public LogPbBean getLog_pb() {
            return log_pb;
        }

        public void setLog_pb(LogPbBean log_pb) {
            this.log_pb = log_pb;
        }

        public StreamBean getRaw_data() {
            return raw_data;
        }

        public void setRaw_data(StreamBean raw_data) {
            this.raw_data = raw_data;
        }
    }
}
