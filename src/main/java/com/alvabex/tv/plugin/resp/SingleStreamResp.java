/*
 * Holds a message and one StreamBean in data.
 */
package com.alvabex.tv.plugin.resp;

import com.alvabex.tv.plugin.library.common.model.StreamBean;
public class SingleStreamResp {

    public String message;
    public StreamBean data;

}
