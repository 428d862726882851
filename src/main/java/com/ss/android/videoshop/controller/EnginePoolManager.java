/*
 * Keeps up to two engine items, mainItem and subItem, and gives one out for playback and the other
 * for preloading, so the next video can be prepared while the current one plays. getPlayEngineItem
 * and getPrepareEngineItem create engines through the factory when needed. They reuse an item left
 * in STATE_PREPARED when its video id matches, and otherwise stop the item and point it at the new
 * id. The small control methods call the engine and record the matching EngineItem state, which
 * the selectors then read. A preloaded item counts as a hit only after the caller reports
 * onPrepared for it.
 */
package com.ss.android.videoshop.controller;

import android.view.SurfaceHolder;

import com.bytedance.common.utility.Logger;
import com.ss.android.videoshop.api.IVideoEngineFactory;
import com.ss.android.videoshop.api.VideoShop;
import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.ttm.player.IMediaDataSource;
import com.ss.ttvideoengine.TTVideoEngine;

/**
 * 缓存两个引擎实例（主引擎和副引擎），交替用于播放和预加载
 * muti engine pool to prepare
 */
public class EnginePoolManager {
    private final static String TAG = "EnginePoolManager";
    private EngineItem mainItem;
    private EngineItem subItem;
    // 是否直接命中了prepared引擎
    private boolean isHitPrepared;

    public boolean isHitPrepared() {
        return isHitPrepared;
    }

    /**
     * Checks both items, whichever one is playing, for STATE_PREPARED with the same video id. The
     * entity's video id must be non-null because equals is called on it.
     */
    public boolean isHitPrepared(PlayEntity playEntity) {
        boolean isMainItemPrepared = false;
        boolean isSubItemPrepared = false;

        if (mainItem != null && mainItem.engineState == EngineItem.STATE_PREPARED &&
                playEntity.getVideoId().equals(mainItem.videoId)) {
            isMainItemPrepared = true;
        }
        if (subItem != null && subItem.engineState == EngineItem.STATE_PREPARED &&
                playEntity.getVideoId().equals(subItem.videoId)) {
            isSubItemPrepared = true;
        }
        return isMainItemPrepared || isSubItemPrepared;
    }

    /**
     * 获取用于播放的实例对象，优先从已prepared的主引擎或者副引擎中获取，都没有的情况下，获取一个可用的引擎
     *
     * @param playEntity        播放数据源
     * @param videoEngineFactory videoEngine实例工厂
     * @param videoContext      videoContext
     * @param currentItem       当前一个播放实例
     */
    public EngineItem getPlayEngineItem(PlayEntity playEntity, IVideoEngineFactory videoEngineFactory,
                                        VideoContext videoContext, EngineItem currentItem) {
        //no engine
        if (mainItem == null || mainItem.engineState == EngineItem.STATE_RELEASE) {
            // Builds the main engine on first use or after release. An existing EngineItem object
            // is reused, and only its engine, state and id are replaced.
            TTVideoEngine engine = videoEngineFactory.newVideoEngine(VideoShop.getAppContext(),
                    0, playEntity, videoContext);
            if (mainItem == null) {
                mainItem = new EngineItem();
            }
            mainItem.engineState = EngineItem.STATE_IDLE;
            mainItem.videoEngine = engine;
            Logger.e(TAG, "getPlayerEngineItem create mainItem" + " --- old vid: " + mainItem.videoId + " new vid : "
                    + playEntity.getVideoId());
            mainItem.videoId = playEntity.getVideoId();
            return mainItem;
        }
        // From here on currentItem must be non-null, since its videoId is read.
        Logger.e(TAG, "getPlayerEngineItem current : " + getEngineName(currentItem) + "current.vid :"
                + currentItem.videoId + " new vid:" + playEntity.getVideoId());
        // hit pre-created
        if (currentItem == mainItem && subItem != null && subItem.engineState == EngineItem.STATE_PREPARED) {
            // It is a hit only when the ids match and the entity carries a video model. Otherwise
            // the prepared sub item is stopped, given the new id and still returned. Example: main
            // plays A and sub is prepared for B. A request for B returns sub with the hit flag
            // true. A request for C stops sub, sets its id to C and returns it.
            if (playEntity.getVideoId() != null && playEntity.getVideoId().equals(subItem.videoId) &&
                    playEntity.getVideoModel() != null) {
                isHitPrepared = true;
                subItem.videoEngine.setIntOption(100, 1);
                Logger.e(TAG, "getPlayerEngineItem=subItem hit prepare  vid : " + subItem.videoId);
            } else {
                isHitPrepared = false;
                Logger.e(TAG, "getPlayerEngineItem=sub no-hit " + "--- old vid: " + subItem.videoId + " new vid : " +
                        playEntity.getVideoId());
                stop(subItem);
                subItem.videoId = playEntity.getVideoId();
                subItem.videoEngine.setIntOption(100,1);
            }
            return subItem;
        } else if (currentItem != mainItem && mainItem.engineState == EngineItem.STATE_PREPARED) {
            if (playEntity.getVideoId() != null && playEntity.getVideoId().equals(mainItem.videoId) &&
                    playEntity.getVideoModel() != null) {
                isHitPrepared = true;
                mainItem.videoEngine.setIntOption(100, 1);
                Logger.e(TAG, "getPlayerEngineItem=mainItem hit prepare vid : " + mainItem.videoId);
            } else {
                Logger.e(TAG, "getPlayerEngineItem=mainItem no-hit " + "--- old vid: " + mainItem.videoId + " new vid : " +
                        playEntity.getVideoId());
                isHitPrepared = false;
                stop(mainItem);
                mainItem.videoId = playEntity.getVideoId();
                mainItem.videoEngine.setIntOption(100,1);
            }
            return mainItem;
        }
        // 没有已prepared的引擎，取另一个可用的引擎
        isHitPrepared = false;
        // With nothing prepared, the item that is not playing is used. If subItem was never
        // created, mainItem is returned even when it is the current item.
        EngineItem item = currentItem == mainItem && subItem != null ? subItem : mainItem;
        Logger.e(TAG, "getPlayerEngineItem no prepared engine" +
                " getItem is " + getEngineName(item) + " old vid : " + item.videoId + " new vid: "
                + playEntity.getVideoId());
        // The item is stopped only when the id changes. Asking for the same id leaves the engine
        // untouched. A null id skips the stop but still clears item.videoId.
        if (playEntity.getVideoId() != null && !playEntity.getVideoId().equals(item.videoId)) {
            stop(item);
        }
        item.videoId = playEntity.getVideoId();
        // Every path that returns an existing item sets option 100 to 1. The path that builds a
        // new mainItem does not.
        item.videoEngine.setIntOption(100,1);
        return item;
    }

    /**
     * 获取用于预加载的实例对象，优先与当前currentItem不同的另一个对象
     *
     * @param playEntity        播放数据源
     * @param videoEngineFactory videoEngine实例工厂
     * @param videoContext      videoContext
     * @param currentItem       当前一个播放实例
     */
    public EngineItem getPrepareEngineItem(PlayEntity playEntity, IVideoEngineFactory videoEngineFactory, VideoContext videoContext,
                                           EngineItem currentItem) {
        // The sub engine is built here on the first preload or after release, whichever item is
        // current.
        if (subItem == null || subItem.engineState == EngineItem.STATE_RELEASE) {
            TTVideoEngine engine = videoEngineFactory.newVideoEngine(VideoShop.getAppContext(),
                    0, playEntity, videoContext);
            if (subItem == null) {
                subItem = new EngineItem();
            }
            Logger.e(TAG, "getPrepareEngineItem=currentItem is " + getEngineName(currentItem) + " old vid : "
                    + subItem.videoId + " new vid: "
                    + playEntity.getVideoId());
            subItem.videoEngine = engine;
            subItem.engineState = EngineItem.STATE_IDLE;
            subItem.videoId = playEntity.getVideoId();
            Logger.e(TAG, "getPrepareEngineItem create subItem");
            return subItem;
        }
        // While main plays, the sub item takes the new id and is stopped unless it is already in
        // STATE_STOP. A released sub was already rebuilt above.
        if (currentItem == mainItem) {
            Logger.e(TAG, "getPrepareEngineItem=currentItem is " + getEngineName(currentItem) + " old vid : "
                    + subItem.videoId + " new vid: "
                    + playEntity.getVideoId());
            subItem.videoId = playEntity.getVideoId();
            if (subItem.engineState != EngineItem.STATE_STOP && subItem.engineState != EngineItem.STATE_RELEASE) {
                stop(subItem);
            }
            Logger.e(TAG, "getPrepareEngineItem=subitem");
            return subItem;
        } else if (currentItem == subItem) {
            Logger.e(TAG, "getPrepareEngineItem=currentItem is " + getEngineName(currentItem) + " old vid : "
                    + mainItem.videoId + " new vid: "
                    + playEntity.getVideoId());
            mainItem.videoId = playEntity.getVideoId();
            if (mainItem.engineState == EngineItem.STATE_RELEASE) {
                mainItem.videoEngine = videoEngineFactory.newVideoEngine(VideoShop.getAppContext(),
                        0, playEntity, videoContext);
                mainItem.engineState = EngineItem.STATE_IDLE;
            } else if (mainItem.engineState != EngineItem.STATE_STOP) {
                stop(mainItem);
            }
            Logger.e(TAG, "getPrepareEngineItem=mainItem");
            return mainItem;
        }
        // Returns null when currentItem is neither pooled item, for example null while both items
        // exist.
        return null;
    }

    /**
     * Keeps item.surfaceHolder in step with the engine; stop, release and cleanSurfaceHolder clear
     * both together.
     */
    public void setSurfaceHolder(EngineItem item, SurfaceHolder surfaceHolder) {
        Logger.e(TAG, "setSurfaceHolder item:" + (item == mainItem ? "mainItem" : "subItem"));
        item.surfaceHolder = surfaceHolder;
        item.videoEngine.setSurfaceHolder(surfaceHolder);
    }

    public void setDataSource(EngineItem item, IMediaDataSource dataSource) {
        Logger.e(TAG, "setDataSource item:" + (item == mainItem ? "mainItem" : "subItem"));
        if (item != null) {
            item.videoEngine.setDataSource(dataSource);
        }
    }

    /**
     * Each existing item is torn down once. Its state is set to STATE_RELEASE first, then the
     * surface and three listeners are detached before the engine is released. Afterwards the
     * selectors build new engines into the same EngineItem objects.
     */
    public void release() {
        if (mainItem != null && mainItem.engineState != EngineItem.STATE_RELEASE) {
            mainItem.engineState = EngineItem.STATE_RELEASE;
            mainItem.surfaceHolder = null;
            mainItem.videoEngine.setSurfaceHolder(null, mainItem.watchDurationOpt);
            mainItem.videoEngine.setVideoEngineInfoListener(null);
            mainItem.videoEngine.setVideoInfoListener(null);
            mainItem.videoEngine.setVideoEngineSimpleCallback(null);
            mainItem.videoEngine.release();
        }
        if (subItem != null && subItem.engineState != EngineItem.STATE_RELEASE) {
            subItem.engineState = EngineItem.STATE_RELEASE;
            subItem.surfaceHolder = null;
            subItem.videoEngine.setSurfaceHolder(null, subItem.watchDurationOpt);
            subItem.videoEngine.setVideoEngineInfoListener(null);
            subItem.videoEngine.setVideoInfoListener(null);
            subItem.videoEngine.setVideoEngineSimpleCallback(null);
            subItem.videoEngine.release();
        }
    }

    /**
     * Setting STATE_PLAY means the item no longer counts as prepared in later hit checks.
     */
    public void play(EngineItem item) {
        Logger.e(TAG, "play item:" + (item == mainItem ? "mainItem" : "subItem"));
        item.engineState = EngineItem.STATE_PLAY;
        item.videoEngine.play();
    }

    /**
     * Sets STATE_STOP before stopping. The surface is detached only when neither surfaceReuse nor
     * openCodecPool is set, so a reused or pooled surface is kept.
     */
    public void stop(EngineItem item) {
        Logger.e(TAG, "stop item:" + (item == mainItem ? "mainItem" : "subItem"));
        if (item != null) {
            item.engineState = EngineItem.STATE_STOP;
            if (!item.surfaceReuse && !item.openCodecPool) {
                item.surfaceHolder = null;
                item.videoEngine.setSurfaceHolder(null, item.watchDurationOpt);
            }
            item.videoEngine.stop();
        }
    }

    /**
     * Leaves the item in STATE_PREPARE. It becomes STATE_PREPARED only when the caller reports
     * onPrepared, which is the state the selectors test for a hit.
     */
    public void prepare(EngineItem item) {
        Logger.e(TAG, "prepare item:" + (item == mainItem ? "mainItem" : "subItem"));
        if (item != null) {
            item.videoEngine.prepare();
            item.engineState = EngineItem.STATE_PREPARE;
        }
    }

    public void pause(EngineItem item) {
        if (item != null) {
            item.videoEngine.pause();
            item.engineState = EngineItem.STATE_PAUSE;
        }
    }

    public void onPrepared(EngineItem item) {
        if (item != null) {
            item.engineState = EngineItem.STATE_PREPARED;
        }
    }

    /**
     * Label for log messages, based on reference identity; an item held by neither field reads as
     * "else".
     */
    public String getEngineName(EngineItem currentItem) {
        if (currentItem == mainItem) {
            return "mainItem";
        } else if (currentItem == subItem) {
            return "subItem";
        }
        return "else";
    }

    /**
     * 更新引擎状态
     * @param currentItem current item
     */
    public void onVideoComplete(EngineItem currentItem) {
        // currentItem must be non-null. STATE_COMPLETE is not STATE_PREPARED, so a completed item
        // is never treated as a preload hit.
        currentItem.engineState = EngineItem.STATE_COMPLETE;
    }

    /**
     * Unlike stop and release, this uses the one-argument setSurfaceHolder and leaves engineState
     * unchanged.
     */
    public void cleanSurfaceHolder(EngineItem currentItem) {
        if (currentItem != null) {
            currentItem.surfaceHolder = null;
            currentItem.videoEngine.setSurfaceHolder(null);
        }
    }
}
