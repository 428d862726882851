// Stand-in for the live SDK's service marker.
package com.bytedance.android.live.base;

public interface BaseService {
}
