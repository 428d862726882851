// Stand-in for the live SDK's foundation service marker.
package com.bytedance.android.livehostapi.foundation;

public interface FoundationService {
}
