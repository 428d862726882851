/*
 * Declares the network operations used for GET and POST requests and for streaming a download into
 * a BufferOutputStream from a given offset.
 */
package com.bytedance.geckox.net;

import android.util.Pair;

import com.bytedance.geckox.buffer.stream.BufferOutputStream;

import java.util.List;

public interface INetWork {
    Response doGet(String url);

    Response doPost(String url, List<Pair<String, String>> params);

    Response doPost(String url, String body);

    void downloadFile(String url, long offset, BufferOutputStream outputStream);
}
