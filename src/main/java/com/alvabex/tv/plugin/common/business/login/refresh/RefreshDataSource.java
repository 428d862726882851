/*
 * Paged item source that exposes the loaded items, page number, cursor, a more-available flag and
 * a delete type.
 */
package com.alvabex.tv.plugin.common.business.login.refresh;

import java.util.List;

public interface RefreshDataSource<Bean> {
    List<Bean> getItems();

    int getPageNum();

    void requestNextPage();

    LoginStateChangeUpdate.DeleteType getDeleteType();

    boolean hasMore();

    /**
     * 游标
     */
    String getCursor();

}
