package com.alvabex.tv.plugin.library.common.model;

import java.io.Serializable;

/**
 * The TV cover image of a stream on a secondary page ("tv_cover_list"), filled by Gson.
 */
public class SecondaryPageCoverImg implements Serializable {

    public String url;
}
