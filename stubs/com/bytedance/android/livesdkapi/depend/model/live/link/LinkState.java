// Stand-in for the live SDK's LinkState model.
package com.bytedance.android.livesdkapi.depend.model.live.link;

public class LinkState {
}
