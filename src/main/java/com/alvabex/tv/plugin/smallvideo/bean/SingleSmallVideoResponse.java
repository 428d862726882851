package com.alvabex.tv.plugin.smallvideo.bean;

import com.alvabex.tv.plugin.library.common.model.SingleSmallVideoBean;

public class SingleSmallVideoResponse {
    public String message;
    public SingleSmallVideoBean data;

    public SingleSmallVideoResponse() {
        super();
    }
}
