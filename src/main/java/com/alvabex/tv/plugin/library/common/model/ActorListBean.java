package com.alvabex.tv.plugin.library.common.model;

/**
 * An actor of an album.
 */
public class ActorListBean {
    public String name;
}
