// Stand-in for the data-sync SDK's client interface (messages over the sync long connection).
package com.bytedance.sync.interfaze;

import android.content.Context;

import java.util.List;

public interface ISyncClient {
    Result sendMsg(Context context, byte[] data);

    Result sendMsg(Context context, List<ReportItem> items);

    class ReportItem {
        public String msgId;
        public byte[] data;
    }

    class Result {
        public final boolean isSuccess;
        public final String errMsg;

        public Result(boolean isSuccess, String errMsg) {
            this.isSuccess = isSuccess;
            this.errMsg = errMsg;
        }
    }
}
