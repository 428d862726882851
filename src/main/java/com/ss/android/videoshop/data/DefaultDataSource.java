/*
 * Adapts a PlayEntity to the player engine's DataSource. When the engine asks for a fetch URL, it
 * hands the entity's video id, item id, category, ad id and ptoken, plus the engine's sp and
 * parameters, to VideoUrlDepend.urlWithVideoId.
 */
package com.ss.android.videoshop.data;

import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.ttvideoengine.DataSource;

import java.util.Map;

public class DefaultDataSource implements DataSource {
    protected PlayEntity entity;

    public DefaultDataSource() {
    }

    public DefaultDataSource(PlayEntity entity) {
        this.entity = entity;
    }

    public PlayEntity getEntity() {
        return entity;
    }

    public void setEntity(PlayEntity entity) {
        this.entity = entity;
    }

    @Override
    public String apiForFetcher(Map<String, String> dynamicParmas, int sp) {
        // Without an entity there is nothing to describe, so the engine gets an empty string
        // instead of a URL.
        if (entity == null) {
            return "";
        }
        return VideoUrlDepend.urlWithVideoId(sp, entity.getVideoId(),
                entity.getItemId(), entity.getCategory(), entity.getAdId(), entity.getPtoken(), dynamicParmas);
    }
}
