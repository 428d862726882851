// Stand-in for the live SDK's server exception with detail, log id and block notice.
package com.bytedance.android.live.core.network;

import com.bytedance.android.live.base.exception.ApiServerException;

public class CustomApiServerException extends ApiServerException {
    private final String detail;
    private final String logId;
    private String blockNotice;

    public CustomApiServerException(int errorCode, String detail, String logId) {
        super(errorCode);
        this.detail = detail;
        this.logId = logId;
    }

    public String getDetail() {
        return detail;
    }

    public String getLogId() {
        return logId;
    }

    public String getBlockNotice() {
        return blockNotice;
    }

    public CustomApiServerException setBlockNotice(String blockNotice) {
        this.blockNotice = blockNotice;
        return this;
    }

    @Override
    public CustomApiServerException setErrorMsg(String errorMsg) {
        super.setErrorMsg(errorMsg);
        return this;
    }

    @Override
    public CustomApiServerException setPrompt(String prompt) {
        super.setPrompt(prompt);
        return this;
    }

    @Override
    public CustomApiServerException setAlert(String alert) {
        super.setAlert(alert);
        return this;
    }

    @Override
    public CustomApiServerException setExtra(String extra) {
        super.setExtra(extra);
        return this;
    }
}
