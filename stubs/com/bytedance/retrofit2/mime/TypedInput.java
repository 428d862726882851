// Replacement for the platform SDK's retrofit TypedInput: a body to read, with its mime type.
package com.bytedance.retrofit2.mime;

import java.io.IOException;
import java.io.InputStream;

public interface TypedInput {
    String mimeType();

    /** Length in bytes, or -1 when unknown. */
    long length();

    InputStream in() throws IOException;
}
