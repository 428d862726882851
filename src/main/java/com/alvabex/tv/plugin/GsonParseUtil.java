/*
 * Turns the rows of a feed response into a list of StreamBean objects, plus one helper that builds
 * a MineVideoJson.DataBean from a single JSON element. Each row goes to one of four parsers: the
 * feed ad parser, StreamJsonParser, the long-video converter, or the shared Gson instance with its
 * custom deserializers. Surviving beans are then given log id, category, author and impression
 * type, and rows rejected by the filters are dropped. A bean whose group id matches the requested
 * gid is marked as force-inserted, and the last bean is tagged when the server has no more pages.
 * The shared Gson is configured once, at class load.
 */
package com.alvabex.tv.plugin;

import android.text.TextUtils;

import com.bytedance.article.common.monitor.stack.ExceptionMonitor;
import com.bytedance.common.utility.Logger;
import com.bytedance.geckox.gson.BooleanTypeAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.Primitives;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.reflect.TypeToken;
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.tv.plugin.app.framework.constant.TypeWhitelist;
import com.alvabex.tv.plugin.app.framework.utils.GsonProvider;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.block.FeedAdParser;
import com.alvabex.tv.plugin.library.block.StreamBeanConverter;
import com.alvabex.tv.plugin.library.block.StreamJsonParser;
import com.alvabex.tv.plugin.library.common.model.LiveBean;
import com.alvabex.tv.plugin.bean.LogPbBean;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.resp.MineVideoJson.BaseDataBean;
import com.alvabex.tv.plugin.resp.MineVideoJson;
import com.alvabex.tv.plugin.library.common.model.resp.StreamJson;
import com.alvabex.tv.plugin.library.deserializer.BaseDataBeanDeserializer;
import com.alvabex.tv.plugin.library.deserializer.LiveBeanDeserializer;
import com.alvabex.tv.plugin.library.deserializer.StreamBeanDeserializer;
import com.alvabex.utility.JsonUtils2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GsonParseUtil {

    /**
     * Built once by the static block below. The plugin settings it depends on are read at that
     * moment, so toggling them later does not change which deserializers this instance uses.
     */
    public static Gson gson;

    static {
        GsonBuilder gsonBuilder = new GsonBuilder();
        registerTypeAdapterSafely(gsonBuilder,BaseDataBean.class, new BaseDataBeanDeserializer());
        // StreamBeanDeserializer is registered only while the block-live setting is off. When the
        // setting is on, StreamBean falls back to Gson's default reflective binding.
        if (!PluginSettings.inst().mBlockLiveInStream.enable()) {
            registerTypeAdapterSafely(gsonBuilder,StreamBean.class, new StreamBeanDeserializer());
        }
        registerTypeAdapterSafely(gsonBuilder,LiveBean.class, new LiveBeanDeserializer());
        gson = gsonBuilder.create();
    }

    /**
     * 注册TypeAdapter失败时，Boolean/boolean类型改用factory包装的BooleanTypeAdapter注册
     */
    private static GsonBuilder registerTypeAdapterSafely(GsonBuilder gsonBuilder, Type target, Object typeAdapter) {
        // If registration is rejected, Boolean and boolean are registered through a factory
        // wrapping BooleanTypeAdapter, and the adapter passed in is not used on that path.
        try {
            return gsonBuilder.registerTypeAdapter(target, typeAdapter);
        } catch (Throwable e) {
            if (target == Boolean.class) {
                TypeAdapterFactory factory = TypeAdapters.newFactory(TypeToken.get(Boolean.class), new BooleanTypeAdapter());
                return gsonBuilder.registerTypeAdapterFactory(factory);
            } else if (target == boolean.class) {
                TypeAdapterFactory factory = TypeAdapters.newFactory(TypeToken.get(boolean.class), new BooleanTypeAdapter());
                return gsonBuilder.registerTypeAdapterFactory(factory);
            } else if (Logger.debug()) {
                if (Primitives.isPrimitive(target) || Primitives.isWrapperType(target) || target == String.class) {
                    throw new IllegalArgumentException("Cannot register type adapters for " + target + ", support use registerTypeAdapterFactory");
                }
            }
            return gsonBuilder;
        }
    }

    /**
     * Returns null only when no row survives and has_more is false; otherwise it returns the list,
     * which may be empty. Each row is parsed on its own, so one bad row is reported and skipped
     * without affecting the others.
     */
    public static List<StreamBean> parseFromObject(String category, String gid, long relatedStartSeekPos, String forceCategory, StreamJson json,
                                                   String impressionType, boolean isNeedFilter) {
        List<StreamBean> realData = new ArrayList<>();
        StreamBean bean = null;
        // Read once per call, so every row in the batch sees the same value.
        boolean enableAdBox = PluginSettings.inst().mEnableFeedEcommerceAd.enable();
        for (int i = 0, size = json.getData().size(); i < size; ++i) {
            String rowObj = json.getData().get(i).getContent();
            try {
                JSONObject jsonObject = JsonUtils2.toJsonObject(rowObj);
                // Rows carrying raw ad data without open-live data go to FeedAdParser. A special
                // image ad is kept only when the e-commerce ad setting is on; otherwise bean
                // becomes null and the row is dropped.
                if (FeedAdParser.hasRawAdData(jsonObject) && !FeedAdParser.hasOpenLiveData(jsonObject)) {
                    if (FeedAdParser.isSpecialImageAd(jsonObject)) {
                        if (enableAdBox) {
                            bean = FeedAdParser.parseStreamBean(jsonObject);
                        } else {
                            bean = null;
                        }
                    } else {
                        bean = FeedAdParser.parseStreamBean(jsonObject);
                    }
                } else {
                    // getInt throws when cell_type is missing; the catch below then reports the
                    // row and skips it. Cell type 309 with the long-video block setting on falls
                    // through to Gson.
                    int cell_type = jsonObject.getInt("cell_type");
                    if (cell_type == 321) {
                        bean = StreamJsonParser.parseStreamBean(jsonObject);
                    } else if (cell_type == 309 && !PluginSettings.inst().mBlockLongVideoInStream.enable()) {     // long video
                        bean = StreamBeanConverter.longVideoToStreamBean(StreamJsonParser.parseLongVideoInfo(jsonObject));
                    } else {
                        bean = gson.fromJson(rowObj, StreamBean.class);
                    }
                }
            } catch (Throwable throwable) {
                Map<String, String> extraInfo = new HashMap<>();
                // The raw row text is attached so the monitoring report shows exactly which
                // payload failed.
                extraInfo.put("bean", rowObj);
                extraInfo.put("category", category);
                ExceptionMonitor.ensureNotReachHere(throwable, "error in parsing", extraInfo);
                // bean is shared across iterations, so it is cleared here so that no stale value
                // from an earlier row survives a failure.
                bean = null;
            }
            if (bean == null) {
                continue;
            }
            // A row is filtered only when the caller asks for it, the multi-type setting is on,
            // and the cell type is not in TypeWhitelist.
            if (isNeedFilter && isNeedFilter(bean.getCell_type())) {
                continue;
            }
            if (bean.getHot_info() != null) {
                bean.setHotRelatedData(true);
            }
            bean.businessModel.logId = json.getLogId();
            if (bean.liveBean != null) {
                bean.liveBean.setLogId(json.getLogId());
            }
            bean.businessModel.category_name = category;
            if (bean.feedAdInfoBean != null) {
                if (category != null) {
                    bean.feedAdInfoBean.setCategoryName(category);
                }
            }
            if (bean.getUser_info() != null) {
                bean.businessModel.author_id = bean.getUser_info().getUserId();
            }
            // A bean with an empty title is dropped unless it carries a live bean. This check runs
            // after the fields above are set, so a dropped bean may already have been modified.
            if (TextUtils.isEmpty(bean.getTitle()) && bean.liveBean == null) {
                continue;
            }
            if (impressionType != null && !impressionType.isEmpty()) {
                bean.businessModel.parentImprType = impressionType;
            }

            // Beans of cell type 0, 321 or 49 with an empty video id are left out of the result
            // and logged. A failure while logging is swallowed so it cannot stop the loop.
            if (!isVidEmpty(bean)) {
                realData.add(bean);
            } else {

                try {
                    AppLogCompat.onEventV3("remove_stream_vid_empty_data", "gid", "" + bean.getGroup_id(), "video_title", bean.getTitle());
                } catch (Exception e) {
                    // ignore
                }
            }

            // Maps cell type to videoType, for example 354 gives 5. Other cell types keep whatever
            // videoType they already had. This also runs for beans just excluded above, which has
            // no effect on the result.
            switch (bean.getCell_type()) {
                case 0:
                    bean.businessModel.videoType = 1;
                    break;
                case 309:
                    bean.businessModel.videoType = 2;
                    break;
                case 321:
                    bean.businessModel.videoType = 3;
                    break;
                case 354:
                    bean.businessModel.videoType = 5;
                    break;
            }
        }
        if (realData.size() > 0) {
            for (int i = 0; i < realData.size(); i++) {
                bean = realData.get(i);
                // With a null or empty gid, no bean is marked as force-inserted.
                if (gid == null || gid.isEmpty()) {
                    continue;
                }
                // The group id is compared as text, so a group id of 123 matches gid "123". The
                // category is overwritten in both businessModel and log_pb, and the seek position
                // is applied only when it is positive.
                String group_id = "" + bean.getGroup_id();
                if (group_id.equals(gid)) {
                    bean.businessModel.isOpenApiForceInsert = true;
                    bean.businessModel.category_name = forceCategory;
                    if (bean.getLog_pb() != null) {
                        bean.getLog_pb().setCategory_name(forceCategory);
                    }
                    if (relatedStartSeekPos > 0) {
                        bean.businessModel.relatedStartSeekPos = relatedStartSeekPos;
                    }
                } else {
                    // Only a mismatch on the first bean is reported, so at most one warning is
                    // sent per call.
                    if (i == 0) {
                        monitorForceInsertWarning(gid, category, bean.businessModel.videoType, bean.businessModel.logId);
                    }
                }
            }
            // Only the last surviving bean is tagged, so callers can detect the end of the feed
            // from the final element.
            bean = realData.get(realData.size() - 1);
            if (!json.isHas_more()) {
                bean.setTag("noMore");
            }
        } else {
            if (!json.isHas_more()) {
                return null;
            }
        }
        return realData;
    }


    /**
     * Returns true only when multi-type mode is enabled and the cell type is absent from the
     * whitelist.
     */
    private static boolean isNeedFilter(int cellType) {
        if (PluginSettings.inst().mUseMultiType.enable() && !TypeWhitelist.types.contains(cellType)) {
            return true;
        }
        return false;
    }

    /**
     * Null input yields null. Otherwise behot_time, cell_type, id and log_pb are copied only when
     * present, and raw_data is always parsed from the whole element. getAsJsonObject throws if the
     * element is not an object.
     */
    public static BaseDataBean parseFromSmallObjectOfMine(JsonElement jsonObject) {
        BaseDataBean secondInfo = null;
        if (jsonObject != null) {
            secondInfo = new MineVideoJson.DataBean();
            JsonObject object = jsonObject.getAsJsonObject();
            if (object.get("behot_time") != null) {
                ((MineVideoJson.DataBean) secondInfo).setBehot_time(object.get("behot_time").getAsInt());
            }
            if (object.get("cell_type") != null) {
                ((MineVideoJson.DataBean) secondInfo).setCell_type(object.get("cell_type").getAsInt());
            }

            if (object.get("id") != null) {
                ((MineVideoJson.DataBean) secondInfo).setId(object.get("id").getAsLong());
            }

            if (object.get("log_pb") != null) {
                ((MineVideoJson.DataBean) secondInfo).setLog_pb((LogPbBean) GsonProvider.getGson().fromJson(object.get("log_pb"), LogPbBean.class));
            }

            ((MineVideoJson.DataBean) secondInfo).setRaw_data(StreamJsonParser.parseStreamBean(JsonUtils2.toJsonObject(jsonObject.toString())));
        }
        return secondInfo;
    }

    private static boolean isVidEmpty(StreamBean streamBean) {
        // True only for a regular video type whose video id is null or empty; a null bean gives
        // false.
        return streamBean != null && isRegularVideoType(streamBean) && TextUtils.isEmpty(streamBean.getVideo_id());
    }

    protected static boolean isRegularVideoType(StreamBean streamBean) {
        return streamBean != null && (streamBean.getCell_type() == 0 || streamBean.getCell_type() == 321 || streamBean.getCell_type() == 49);
    }

    public static void monitorForceInsertWarning(String gid, String category, int videoType, String log_id) {
        // Sent on a background thread so the caller's thread is not blocked by logging.
        AppLogCompat.onEventV3BackgroundThread("open_api_monitor", "force_insert_error", "gid", gid, "category", category,
                "type", videoType + "", "log_id", log_id);
    }
}
