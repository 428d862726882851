/*
 * Adds no members to FeedListener; it only gives that contract a separate type.
 */
package com.alvabex.tv.plugin.feed.widget.topanim;

import com.alvabex.tv.plugin.common.business.feed.FeedListener;

public interface FeedPopProvider extends FeedListener {

}
