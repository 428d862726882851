// Stand-in for the Wasu video SDK's log statistics: reports to nobody.
package com.nornezo.log_service.statistic;

import android.content.Context;

import com.nornezo.log_service_base.model.LogStatisticConfig;

public class LogStatistic {
    private static final LogStatistic INSTANCE = new LogStatistic();

    public static LogStatistic getInstance() {
        return INSTANCE;
    }

    public void setSLSlogEnable(boolean enable) {
    }

    public void init(Context context, LogStatisticConfig config) {
    }

    public void regist(String commonParams) {
    }

    public void load(String commonParams) {
    }

    public void error(String code, String subCode, String message, String module, String commonParams) {
    }
}
