/*
 * Declares the author-video service: it builds a plain and a play Intent, reports whether a stream
 * can play and which stream is current, takes a stream selection and an auto-play switch, and
 * returns an author's videos as a lightrx Observable of AuthorVideoListJson.
 */
package com.alvabex.tv.plugin.service.author;

import android.content.Context;
import android.content.Intent;

import com.alvabex.lightrx.Observable;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.common.model.resp.AuthorVideoListJson;

public interface AuthorService {
    Intent buildIntent(Context context);

    boolean canPlay(StreamBean streamBean);

    boolean isLoading();

    void selectStream(StreamBean streamBean);

    boolean isEnabled();

    void setAutoPlay(boolean autoPlay);

    StreamBean getCurrentStream();

    /**
     * videoId and time are boxed Long, so callers may pass null for them, while the int enterType
     * cannot be absent.
     */
    Intent buildPlayIntent(Context context,
                           int enterType,
                           String playListId,
                           Long videoId,
                           String enterFrom,
                           String scope,
                           Long time);

    Observable<AuthorVideoListJson> fetchAuthorVideos(String uid,
                                                      int count,
                                                      long id,
                                                      long at,
                                                      String from,
                                                      int enterType);

    /**
     * A lighter form of fetchAuthorVideos: it takes no at or enterType argument and names its
     * source enterFrom rather than from.
     */
    Observable<AuthorVideoListJson> fetchAuthorVideosPage(String uid,
                                                          int count,
                                                          long id,
                                                          String enterFrom);
}
