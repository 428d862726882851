// Stand-in for the APM SDK's ALog upload observer: asked to flush the log before an upload.
package com.bytedance.apm.alog;

public interface IALogActiveUploadObserver {
    void flushAlogDataToFile();
}
