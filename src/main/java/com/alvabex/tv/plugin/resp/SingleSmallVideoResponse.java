/*
 * Holds a message and one SingleSmallVideoBean in data.
 */
package com.alvabex.tv.plugin.resp;

import com.alvabex.tv.plugin.library.common.model.SingleSmallVideoBean;
public class SingleSmallVideoResponse {

    public String message;
    public SingleSmallVideoBean data;
}
