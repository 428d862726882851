/*
 * Declares two requests that return Observable<String>: a page read that takes a cursor, and a
 * collection list read that takes none.
 */
package com.alvabex.tv.plugin.service.action;

import com.alvabex.lightrx.Observable;

public interface StreamRequestApi {
    public Observable<String> requestStreamPage(long gid, long uid, long cursor, int type, int count);
    public Observable<String> requestCollectionList(long gid, long uid, int type, int count);
}
