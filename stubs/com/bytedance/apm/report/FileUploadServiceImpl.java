// Stand-in for the APM SDK's file upload service: there is no upload server, so every upload
// fails at once through its callback.
package com.bytedance.apm.report;

import com.bytedance.services.apm.api.IFileUploadCallback;
import com.bytedance.services.apm.api.IFileUploadService;

import org.json.JSONObject;

import java.util.List;

public class FileUploadServiceImpl implements IFileUploadService {
    public static volatile String sUploadUrl;

    @Override
    public void uploadFiles(String aid, String deviceId, String fileType, List<String> filePaths, String message,
                            JSONObject customInfo, IFileUploadCallback callback) {
        if (callback != null) {
            callback.onFail("file upload is not available");
        }
    }
}
