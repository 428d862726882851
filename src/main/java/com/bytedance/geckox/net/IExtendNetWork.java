/*
 * Adds a POST variant that also takes a map of string pairs.
 */
package com.bytedance.geckox.net;

import java.util.Map;

public interface IExtendNetWork extends INetWork {

    Response doPost(String url, String body, Map<String, String> map);
}
