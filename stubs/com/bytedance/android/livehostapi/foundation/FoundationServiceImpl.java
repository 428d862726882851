// Stand-in for the live SDK's foundation service.
package com.bytedance.android.livehostapi.foundation;

public class FoundationServiceImpl implements FoundationService {
}
