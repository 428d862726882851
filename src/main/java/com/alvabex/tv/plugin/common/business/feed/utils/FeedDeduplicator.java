/*
 * Removes repeated feed items in place from a fetched batch by comparing DeDuplicable ids against
 * a shared record of the 30 most recently seen ids. It does nothing unless the deduplication
 * setting is enabled and the list is non-empty. Items that are not DeDuplicable are left alone,
 * and every processed id ends up at the newest end of the record.
 */
package com.alvabex.tv.plugin.common.business.feed.utils;

import com.alvabex.tv.plugin.app.framework.constant.RefreshType;
import com.alvabex.tv.plugin.app.framework.openapi.OpenApiRequest;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.model.DeDuplicable;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 资讯内容去重器
 */

public class FeedDeduplicator {

    /**
     * Static, so this window of 30 ids spans all batches. Adding a 31st id evicts the oldest one.
     */
    private final static FixSizeList<String> recentIds = new FixSizeList<>(30);

    public static void removeDuplicates(final List dataList, final OpenApiRequest request, final int refreshType) {
        if (!PluginSettings.inst().mDeduplicationEnable.enable()) {
            return;
        }
        if (dataList == null || dataList.size() == 0) {
            return;
        }
        // 本批数据中已保留的id
        Set<String> dataLocalIds = new HashSet<>();
        for (int foreIndex = 0; foreIndex < dataList.size(); foreIndex++) {
            Object obj = dataList.get(foreIndex);
            if (obj instanceof DeDuplicable) {
                DeDuplicable deDuplicable = (DeDuplicable) obj;
                String id = deDuplicable.getDeDuplicationId();
                // A recently seen id is dropped, unless the request names it as a content id or
                // the refresh is one of the three ordinal types. In those cases only a second copy
                // within this batch is dropped. Example: for the batch A, B, A on an ordinal
                // refresh, with A already recent, the first A is kept and the second is removed.
                if (recentIds.contains(id)) {
                    if ((request != null && request.getContentIds().contains(id))
                            || refreshType == RefreshType.refreshOrdinal
                            || refreshType == RefreshType.refreshClickOrdinal
                            || refreshType == RefreshType.forceRefreshOrdinal) {
                        // 仅删除本批数据中重复出现的元素
                        if (dataLocalIds.contains(id)) {
                            dataList.remove(foreIndex);
                            // Step back so the element that shifted into this index is still
                            // checked.
                            foreIndex--;
                        }
                    } else {
                        dataList.remove(foreIndex);
                        foreIndex--;
                    }

                    // 先移除再重新加入，刷新其在recentIds中的位置
                    recentIds.remove(id);
                }
                // Ids of removed items are recorded too, so any further copy in this batch is also
                // caught.
                recentIds.add(id);
                dataLocalIds.add(id);
            }
        }
    }

}
