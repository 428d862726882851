// Stand-in for the APM SDK's file upload callback.
package com.bytedance.services.apm.api;

public interface IFileUploadCallback {
    void onSuccess();

    void onFail(String reason);
}
