/*
 * Final parameter holder for SearchEvent, using only the inherited map.
 */
package com.bytedance.android.livesdk.log.params2;

import com.bytedance.android.livesdk.log.params.SearchEvent;

public final class SearchEventParams extends LogParams<SearchEvent> { }
