// Stand-in for the live SDK's SummaryInfo model.
package com.bytedance.android.live.base.model.info;

public class SummaryInfo {
}
