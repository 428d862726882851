// Stand-in for the live SDK's LinkExtra model.
package com.bytedance.android.livesdkapi.depend.model.live.link;

public class LinkExtra {
}
