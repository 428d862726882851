/*
 * Holds the fields shared by small-video feed items: cell type, id, title, cover image, log data
 * and an auto flag. Subclasses build on these through final getters and setters, so they cannot
 * change how the shared fields are read or written.
 */
package com.alvabex.tv.plugin.smallvideo.bean;

import com.alvabex.tv.plugin.library.common.model.ImageListBean;
import com.alvabex.tv.plugin.library.common.model.LogPbBean;

public abstract class BaseFeedItemBean {
    /**
     * The boxed Integer and Long fields start as null rather than zero; EcommerceLiveBean turns a
     * null id into 0 itself.
     */
    private Integer cellType;
    private Long id;
    private String title;
    private ImageListBean coverImage;
    private LogPbBean logPb;
    /**
     * Starts false until setAuto is called.
     */
    private boolean isAuto;

    public BaseFeedItemBean() {
        super();
    }

    public final Integer getCellType() {
        return this.cellType;
    }

    public final void setCellType(Integer cellType) {
        this.cellType = cellType;
    }

    public final Long getId() {
        return this.id;
    }

    public final void setId(Long id) {
        this.id = id;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final ImageListBean getCoverImage() {
        return this.coverImage;
    }

    public final void setCoverImage(ImageListBean coverImage) {
        this.coverImage = coverImage;
    }

    public final LogPbBean getLogPb() {
        return this.logPb;
    }

    public final void setLogPb(LogPbBean logPb) {
        this.logPb = logPb;
    }

    public final boolean isAuto() {
        return this.isAuto;
    }

    public final void setAuto(boolean isAuto) {
        this.isAuto = isAuto;
    }
}
