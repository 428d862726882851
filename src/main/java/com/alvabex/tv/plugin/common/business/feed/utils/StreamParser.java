/*
 * Turns raw feed JSON into StreamBean lists. A static Gson is built with StreamBeanDeserializer
 * registered for StreamBean. parseStreams decodes each data entry's content string, stamps the log
 * id, category and parent impression type, and drops null beans, filtered cell types and video
 * cells that lack a video id. It then marks the open-API item and tags the last item when the
 * server reports no more data. parseHotTopic uses GsonProvider's Gson instead and appends the hot
 * topic's video entries to that topic's own stream list.
 */
package com.alvabex.tv.plugin.common.business.feed.utils;

import android.text.TextUtils;

import com.bytedance.article.common.monitor.stack.ExceptionMonitor;
import com.bytedance.common.utility.Logger;
import com.bytedance.geckox.gson.BooleanTypeAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.Primitives;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.reflect.TypeToken;
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.tv.plugin.app.framework.constant.TypeWhitelist;
import com.alvabex.tv.plugin.app.framework.utils.GsonProvider;
import com.alvabex.tv.plugin.common.business.feed.parser.StreamBeanDeserializer;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.model.HotTopic;
import com.alvabex.tv.plugin.library.common.model.SmallVideoBean;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.common.model.resp.StreamJson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StreamParser {

    public static Gson gson;

    static {
        GsonBuilder builder = new GsonBuilder();
        registerAdapter(builder, StreamBean.class, new StreamBeanDeserializer());
        gson = builder.create();
    }

    /**
     * Tries registerTypeAdapter. If that throws, Boolean and boolean fall back to a factory
     * wrapping BooleanTypeAdapter. In debug builds, any other primitive, wrapper or String type
     * raises IllegalArgumentException. Otherwise the builder is returned without the adapter.
     */
    private static GsonBuilder registerAdapter(GsonBuilder builder, Type type, Object typeAdapter) {
        try {
            return builder.registerTypeAdapter(type, typeAdapter);
        } catch (Throwable throwable) {
            if (type == Boolean.class) {
                return builder.registerTypeAdapterFactory(TypeAdapters.newFactory(TypeToken.get(Boolean.class), new BooleanTypeAdapter()));
            }
            if (type == boolean.class) {
                return builder.registerTypeAdapterFactory(TypeAdapters.newFactory(TypeToken.get(boolean.class), new BooleanTypeAdapter()));
            }
            if (Logger.debug() && (Primitives.isPrimitive(type) || Primitives.isWrapperType(type) || type == String.class)) {
                throw new IllegalArgumentException("Cannot register type adapters for " + type + ", support use registerTypeAdapterFactory");
            }
            return builder;
        }
    }

    public static List<StreamBean> parseStreams(String category, String groupId, long startSeekPos,
            String category_name, StreamJson bean,
            String parentImprType, boolean filterType) {
        List<StreamBean> streams = new ArrayList<>();
        int size = bean.getData().size();
        for (int i = 0; i < size; i++) {
            String content = bean.getData().get(i).getContent();
            StreamBean streamBean = null;
            try {
                // If parsing fails, the raw content and category go to ExceptionMonitor and
                // streamBean stays null. The two calls below skip null, so one bad entry does not
                // stop the batch.
                streamBean = gson.fromJson(content, StreamBean.class);
            } catch (Throwable throwable) {
                Map<String, String> map = new HashMap<>();
                map.put("bean", content);
                map.put("category", category);
                ExceptionMonitor.ensureNotReachHere(throwable, "error in parsing", map);
            }
            // Stamps the category argument here. applyCategory may later overwrite it with
            // category_name for the open-API item.
            fillBeanFields(streamBean, category, bean, parentImprType);
            addIfValid(streamBean, streams, filterType);
        }
        // 应用分类或开放接口逻辑
        applyCategory(streams, groupId, startSeekPos, category_name, bean);
        return streams;
    }

    private static void fillBeanFields(StreamBean ret, String category, StreamJson bean, String parent_impr_type) {
        if (ret != null) {
            // The log id is copied only when non-empty, and also onto the live bean when there is
            // one.
            if (bean != null && !TextUtils.isEmpty(bean.getLogId())) {
                ret.businessModel.logId = bean.getLogId();
                if (ret.liveBean != null && bean.getLogId() != null) {
                    ret.liveBean.setLogId(bean.getLogId());
                }
            }
            ret.businessModel.category_name = category;
            // The parent impression type is set only on beans that have a title or a live bean,
            // and only when it is non-empty.
            if (!TextUtils.isEmpty(ret.getTitle()) || ret.liveBean != null) {
                if (!TextUtils.isEmpty(parent_impr_type)) {
                    ret.businessModel.parentImprType = parent_impr_type;
                }
            }
        }
    }

    private static void addIfValid(StreamBean ret, List<StreamBean> results, boolean filterType) {
        // Drops null beans. When filterType is set, it also drops beans for which isTypeAllowed is
        // true, meaning multi-type is enabled and the cell type is outside TypeWhitelist.
        if (ret == null || (filterType && isTypeAllowed(ret.getCell_type()))) {
            return;
        }
        // 过滤掉缺少视频id的数据
        if (!isEmptyVideo(ret)) {
            results.add(ret);
        } else {
            try {
                // Removed items are reported with their gid and title. Any failure while reporting
                // is ignored so parsing continues.
                AppLogCompat.onEventV3("remove_stream_vid_empty_data", new String[]{"gid", ret.getGroup_id() + "", "video_title", ret.getTitle()});
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 添加分类或应用open api返回的打标逻辑
     */
    private static void applyCategory(List<StreamBean> streamList, String openApiId, long startSeekPos, String category,
            StreamJson bean) {
        if (streamList.size() > 0) {
            for (StreamBean stream : streamList) {
                String gid = "" + stream.getGroup_id();
                // An empty or null open-API id ends the loop on its first pass, so no stream is
                // marked.
                if (openApiId == null || openApiId.isEmpty()) {
                    break;
                }
                // The matching stream gets the force-insert flag, the category on both the model
                // and log_pb, and the seek position if it is positive.
                if (gid.equals(openApiId)) {
                    stream.businessModel.isOpenApiForceInsert = true;
                    stream.businessModel.category_name = category;
                    if (stream.getLog_pb() != null) {
                        stream.getLog_pb().setCategory_name(category);
                    }
                    if (startSeekPos > 0) {
                        stream.businessModel.relatedStartSeekPos = startSeekPos;
                    }
                }
            }
            StreamBean last = streamList.get(streamList.size() - 1);
            // With has_more false, the last stream is tagged noMore.
            if (!bean.isHas_more()) {
                last.setTag("noMore");
            }
        } else {
            if (!bean.isHas_more()) {
                streamList.clear();
            }
        }
    }

    /**
     * True only for video cells, as decided by isVideoCell, whose video id is empty.
     */
    private static boolean isEmptyVideo(StreamBean streamBean) {
        return streamBean != null && isVideoCell(streamBean) && TextUtils.isEmpty(streamBean.getVideo_id());
    }

    /**
     * Cell types 0, 321 and 49 are treated as video cells.
     */
    protected static boolean isVideoCell(StreamBean bean) {
        return bean != null && (bean.getCell_type() == 0
                || bean.getCell_type() == 321
                || bean.getCell_type() == 49);
    }

    /**
     * Returns true for beans that addIfValid should drop when filtering: multi-type is enabled and
     * the type is not in TypeWhitelist.
     */
    private static boolean isTypeAllowed(int type) {
        return PluginSettings.inst().mUseMultiType.enable() && !TypeWhitelist.types.contains(type);
    }


    public static void parseHotTopic(HotTopic bean) {
        if (bean.getHot_video_list() == null) {
            return;
        }
        for (StreamJson.DataBean data : bean.getHot_video_list()) {
            StreamBean ret;
            try {
                // Entries with cell type 321 are parsed as SmallVideoBean and converted by the
                // topic itself. All other entries are parsed as StreamBean and set up below.
                if (data.getCellType() == 321) {
                    SmallVideoBean smallVideoBean = GsonProvider.getGson().fromJson(data.getContent(), SmallVideoBean.class);
                    ret = bean.parseSmallVideoBean2StreamBean(smallVideoBean);
                } else {
                    ret = GsonProvider.getGson().fromJson(data.getContent(), StreamBean.class);
                    if (ret != null) {
                        // 未设置热点信息或热度类型不高于1时使用当前话题
                        if (ret.getHot_info() == null || ret.getHot_info().getHot_type() <= 1) {
                            // Example: a hot_type of 1 or less, or no hot info at all, is replaced
                            // by this topic. A hot_type of 2 keeps the bean's own hot info.
                            ret.setHot_info(bean);
                        }
                        ret.businessModel.videoType = 1;
                        if (ret.getLog_pb() != null) {
                            ret.getLog_pb().setEnter_from("click_category");
                            // The request id is copied from log_pb's impression id, after
                            // enter_from is set to click_category.
                            ret.businessModel.requestId = ret.getLog_pb().getImpr_id();
                        }
                        ret.setCell_type(data.getCellType());
                    }
                }

            } catch (Exception e) {
                // Any parse or setup exception skips this entry only, and the rest of the list is
                // still processed.
                ret = null;
            }

            if (ret != null) {
                // Only non-null beans are appended, so entries whose content parses to null are
                // also skipped.
                bean.getStreamBeanList().add(ret);
            }
        }
    }
}
