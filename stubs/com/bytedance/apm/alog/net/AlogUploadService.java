// Stand-in for the APM SDK's ALog upload service: keeps the upload URL it is given; nothing is uploaded.
package com.bytedance.apm.alog.net;

public final class AlogUploadService {
    public static volatile String UPLOAD_URL;

    private AlogUploadService() {
    }
}
