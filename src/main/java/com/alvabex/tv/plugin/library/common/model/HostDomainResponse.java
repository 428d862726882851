/*
 * Gson model of a host-domain response: a message plus lists of scheme and host pairs for API,
 * image, CDN and websocket hosts. DomainData and DomainBean are non-static inner classes, so each
 * instance is tied to an enclosing HostDomainResponse. Any list absent from the JSON stays null.
 */
package com.alvabex.tv.plugin.library.common.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HostDomainResponse {
    public String message;
    public DomainData data;

    public class DomainData {
        @SerializedName("host_list")
        public List<DomainBean> hostList;
        @SerializedName("img_host_list")
        public List<DomainBean> imgHostList;
        @SerializedName("cdn_host_list")
        public List<DomainBean> cdnHostList;
        @SerializedName("websocket_host_list")
        public List<DomainBean> webSocketHostList;
    }

    public class DomainBean {
        public String scheme;
        public String host;
    }
}
