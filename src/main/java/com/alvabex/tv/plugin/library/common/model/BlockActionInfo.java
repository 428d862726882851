package com.alvabex.tv.plugin.library.common.model;

/**
 * An action shown with a block's title. position tells where: 2 is the main text, 1 the bracketed
 * note after it, 3 the "more" entry that opens open_url.
 */
public class BlockActionInfo {

    public int position;
    public String text;
    public String open_url;
}
