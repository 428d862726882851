/*
 * Holds per-video action counts and flags that take part in the small_action mapping space, keyed
 * by video_id. The constructor registers each new instance with ModelMappingCenter. play_count has
 * no mapping key and is private, with plain accessors.
 */
package com.alvabex.tv.plugin.library.common.model;

import com.alvabex.vmmapping.ModelMappingCenter;
import com.alvabex.vmmapping.annotation.Mappable;
import com.alvabex.vmmapping.annotation.MappableKey;
import com.alvabex.vmmapping.annotation.PrimaryKey;

import java.io.Serializable;

@Mappable(mappingSpaces = "small_action")
public class StreamActionBean implements Serializable {
    @PrimaryKey
    public String video_id;
    @MappableKey("diggCount")
    public long digg_count;
    @MappableKey("isDigged")
    public int user_digg;
    @MappableKey("isCollected")
    public int user_repin;

    private int play_count;

    public long getDigg_count() {
        return digg_count;
    }

    public int getPlay_count() {
        return play_count;
    }

    public void setPlay_count(int play_count) {
        this.play_count = play_count;
    }

    /**
     * Gson uses this no-arg constructor, so an instance is registered before any of its fields are
     * set.
     */
    public StreamActionBean() {
        ModelMappingCenter.registerTarget(this);
    }
}
