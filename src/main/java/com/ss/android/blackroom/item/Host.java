/*
 * Black-room item identified by a host and scheme pair, with its name formatted like a URL origin.
 */
package com.ss.android.blackroom.item;

/**
 * Host 禁闭室节点的 Host Entity
 */
public class Host extends BlackRoomItem {
    /**
     * 每个节点被加入黑名单阶段
     */
    private long weightTime;
    /**
     * host
     */
    private String host;
    /**
     * schema
     */
    private String schema;

    /**
     * The argument order is host first, then schema.
     */
    public Host(String host, String schema) {
        this.host = host;
        this.schema = schema;
    }

    public String getHost() {
        return host;
    }

    public String getSchema() {
        return schema;
    }

    public boolean isSameHost(Host host) {
        if (host == null) {
            return false;
        }
        // Both parts must match exactly, so http and https for the same host are different
        // entries.
        return (host.getHost().equals(this.getHost())
            && host.getSchema().equals(this.getSchema()));
    }

    @Override
    public String getName() {
        return getSchema() + "://" + getHost();
    }

    @Override
    public String toString() {
        return "Host{" +
            "weightTime=" + weightTime +
            ", schema='" + schema + '\'' +
            ", host='" + host + '\'' +
            '}';
    }
}
