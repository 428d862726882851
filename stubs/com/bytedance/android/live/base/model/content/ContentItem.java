// Stand-in for the live SDK's ContentItem model.
package com.bytedance.android.live.base.model.content;

public class ContentItem {
}
