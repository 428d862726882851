// Replacement for ttnet's IRequestHolder: a handle to abort a running request.
package com.bytedance.ttnet.http;

public interface IRequestHolder {
    void abort();
}
