// Stand-in for the APM SDK's file upload service interface.
package com.bytedance.services.apm.api;

import org.json.JSONObject;

import java.util.List;

public interface IFileUploadService {
    void uploadFiles(String aid, String deviceId, String fileType, List<String> filePaths, String message,
                     JSONObject customInfo, IFileUploadCallback callback);
}
