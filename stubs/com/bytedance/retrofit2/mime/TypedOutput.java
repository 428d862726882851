// Replacement for the platform SDK's retrofit TypedOutput: a body to write, with its mime type.
package com.bytedance.retrofit2.mime;

import java.io.IOException;
import java.io.OutputStream;

public interface TypedOutput {
    /** File name for a multipart part, or null. */
    String fileName();

    String mimeType();

    /** Length in bytes, or -1 when unknown. */
    long length();

    void writeTo(OutputStream out) throws IOException;
}
