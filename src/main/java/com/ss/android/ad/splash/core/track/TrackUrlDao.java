/*
 * Storage operations for track URL entities: read all, insert, update and delete.
 */
package com.ss.android.ad.splash.core.track;

import java.util.List;

public interface TrackUrlDao {
    List<TrackUrlEntity> getAll();

    void insert(TrackUrlEntity entity);

    void update(TrackUrlEntity entity);

    void delete(TrackUrlEntity entity);
}
