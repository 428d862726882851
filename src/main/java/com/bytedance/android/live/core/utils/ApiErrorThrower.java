/*
 * Turns an API failure into a thrown CustomApiServerException, copying code, detail, log id and
 * the error fields. throwWithModel first serializes the response model to JSON with the shared
 * Gson and passes it on as the extra text.
 */
package com.bytedance.android.live.core.utils;

import com.bytedance.android.live.base.model.common.BaseModel;
import com.bytedance.android.live.core.network.CustomApiServerException;
import com.bytedance.android.live.network.model.ErrorInfo;
import com.alvabex.tv.plugin.R;

import lombok.SneakyThrows;

public class ApiErrorThrower {
    public static void throwWithModel(int code, ErrorInfo error, BaseModel model, String logId) {
        String digLog = com.bytedance.android.live.GsonProvider.getGson().toJson(model);
        throwError(code, error, digLog, logId);
    }

    /**
     * SneakyThrows lets the exception leave without a throws clause, so this method never returns
     * normally. A null error becomes one whose only field set is the unknown-error prompt.
     */
    @SneakyThrows
    public static void throwError(int code, ErrorInfo error, String digLog, String logId) {
        if (error == null) {
            error = new ErrorInfo();
            error.prompt = ResourceUtils.getString(R.string.ttlive_core_ss_error_unknown);
        }

        throw new CustomApiServerException(code, error.detail, logId)
                .setErrorMsg(error.errorMsg)
                .setPrompt(error.prompt)
                .setAlert(error.alert)
                .setBlockNotice(error.getBlockNotice())
                .setExtra(digLog);
    }
}
