/*
 * Turns the search response's content object into a SearchContentBean. The tab list is read as
 * plain beans, and each search_synthesis card is mapped to a ResultItem subclass chosen by its
 * numeric type_code. Three settings flags, read when a deserializer is constructed, decide whether
 * author cards, live cards and split author cards are kept. The static gson registers this class
 * for the content bean and SearchDisplayDeserializer for live entries. Live cards parsed through
 * it therefore reach that second deserializer, which yields null for unreadable entries, and those
 * nulls are stripped here.
 */
package com.alvabex.tv.plugin.search;

import com.bytedance.common.utility.Logger;
import com.bytedance.geckox.gson.BooleanTypeAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.internal.Primitives;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.reflect.TypeToken;
import com.alvabex.tv.plugin.app.framework.utils.GsonProvider;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.search.data.ActivityCardBean;
import com.alvabex.tv.plugin.search.data.LoadableCardBean;
import com.alvabex.tv.plugin.search.data.MultiShortVideoCardBean;
import com.alvabex.tv.plugin.search.data.ResultItem;
import com.alvabex.tv.plugin.search.data.SearchAuthorBean;
import com.alvabex.tv.plugin.search.data.SearchLiveBean;
import com.alvabex.tv.plugin.search.data.SearchLongVideoBean;
import com.alvabex.tv.plugin.search.data.SearchShortVideoBean;
import com.alvabex.tv.plugin.search.data.SearchSmallVideoBean;
import com.alvabex.tv.plugin.search.data.SearchSyntheticResponse;
import com.alvabex.tv.plugin.search.data.SingleAuthorShortCardBean;
import com.alvabex.tv.plugin.search.data.SingleAuthorSmallCardBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SearchContentDeserializer implements JsonDeserializer<SearchSyntheticResponse.SearchContentBean> {
    /**
     * Settings are captured at construction, so the instance inside the static gson keeps the
     * values read at class initialisation.
     */
    private boolean authorDisplayEnabled = PluginSettings.inst().mEnableAuthorDisplay.enable();
    private boolean liveDisplayEnabled = PluginSettings.inst().mEnableLiveDisplay.enable();
    /**
     * Values 1 and 3 let type 1 cards through and values 2 and 3 let type 2 cards through, even
     * with author display off.
     */
    private int searchChangeRuyiCardType = PluginSettings.inst().mEnableSearchChangeRuyiCard.get();

    /**
     * Returns the builder with the adapter registered when Gson accepts it. If registration
     * throws, Boolean and boolean fall back to a BooleanTypeAdapter factory, other primitives,
     * wrappers and String throw in debug builds, and anything else gets the builder back without
     * the adapter.
     */
    private static GsonBuilder registerTypeAdapterSafely(GsonBuilder builder, Type type, Object typeAdapter) {
        try {
            return builder.registerTypeAdapter(type, typeAdapter);
        } catch (Throwable e) {
            if (type == Boolean.class) {
                return builder.registerTypeAdapterFactory(TypeAdapters.newFactory(TypeToken.get(Boolean.class), new BooleanTypeAdapter()));
            }

            if (type == Boolean.TYPE) {
                return builder.registerTypeAdapterFactory(TypeAdapters.newFactory(TypeToken.get(Boolean.TYPE), new BooleanTypeAdapter()));
            }

            if (Logger.debug() && (Primitives.isPrimitive(type) || Primitives.isWrapperType(type) || type == String.class)) {
                throw new IllegalArgumentException("Cannot register type adapters for " + type + ", support use registerTypeAdapterFactory");
            }


            return builder;
        }
    }

    /**
     * Puts both the content deserializer and the live-entry deserializer on one builder, so type 9
     * cards parsed through this gson reach SearchDisplayDeserializer.
     */
    public static Gson gson = registerTypeAdapterSafely(registerTypeAdapterSafely(new GsonBuilder(), SearchSyntheticResponse.SearchContentBean.class, new SearchContentDeserializer())
            , SearchLiveBean.class, new SearchDisplayDeserializer())
            .create();

    @Override
    public SearchSyntheticResponse.SearchContentBean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return parseContent(json, typeOfT, context);
    }

    public SearchSyntheticResponse.SearchContentBean parseContent(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        SearchSyntheticResponse.SearchContentBean searchContentBean = new SearchSyntheticResponse.SearchContentBean();
        // The root must be a JSON object, otherwise getAsJsonObject throws before anything is
        // returned.
        JsonObject jsonObject = json.getAsJsonObject();
        JsonElement tabElement = jsonObject.get("tab");
        // A missing or JSON-null tab means setTab is never called.
        if (tabElement != null && !(tabElement instanceof JsonNull)) {
            Type type = new TypeToken<List<SearchSyntheticResponse.SearchContentBean.TabBean>>() {
            }.getType();
            List<SearchSyntheticResponse.SearchContentBean.TabBean> tabBeans = GsonProvider.getGson().fromJson(tabElement, type);
            searchContentBean.setTab(tabBeans);
        }
        JsonElement searchSynthesisElement = jsonObject.get("search_synthesis");
        if (searchSynthesisElement != null && !(searchSynthesisElement instanceof JsonNull)) {
            List<ResultItem> items = new ArrayList<>();
            // search_synthesis must be an array and each card an object; a non-numeric type_code
            // makes getAsInt throw and aborts the whole parse.
            JsonArray cardlist = searchSynthesisElement.getAsJsonArray();
            for (int i = 0; i < cardlist.size(); i++) {
                JsonObject cardObj = cardlist.get(i).getAsJsonObject();
                JsonElement typecode = cardObj.get("type_code");
                if (typecode == null || (typecode instanceof JsonNull)) {
                    continue;
                }
                int dataType = cardObj.get("type_code").getAsInt();
                // Stays null for unknown type codes and for cards whose flag is off, so those
                // cards are dropped at the null check below.
                ResultItem bean = null;
                switch (dataType) {
                    case 1: {
                        // With author display off, setting 1 or 3 still parses this card so its
                        // short videos can be split out below.
                        if (authorDisplayEnabled || (searchChangeRuyiCardType == 1 || searchChangeRuyiCardType == 3)) {
                            bean = GsonProvider.getGson().fromJson(cardObj, SingleAuthorShortCardBean.class);
                        }
                    }
                    break;
                    case 2: {
                        if (authorDisplayEnabled || (searchChangeRuyiCardType == 2 || searchChangeRuyiCardType == 3)) {
                            bean = GsonProvider.getGson().fromJson(cardObj, SingleAuthorSmallCardBean.class);
                        }
                    }
                    break;
                    case 3: {
                        if (authorDisplayEnabled) {
                            bean = GsonProvider.getGson().fromJson(cardObj, new TypeToken<LoadableCardBean<SearchAuthorBean>>() {
                            }.getType());
                        }

                    }
                    break;
                    case 4: {
                        bean = GsonProvider.getGson().fromJson(cardObj, new TypeToken<LoadableCardBean<SearchLongVideoBean>>() {
                        }.getType());
                    }
                    break;
                    case 5:
                        bean = GsonProvider.getGson().fromJson(cardObj, SearchShortVideoBean.class);
                        break;
                    case 6:
                        bean = GsonProvider.getGson().fromJson(cardObj, MultiShortVideoCardBean.class);
                        break;
                    case 8:
                        bean = GsonProvider.getGson().fromJson(cardObj, ActivityCardBean.class);
                        break;
                    case 7:
                        bean = GsonProvider.getGson().fromJson(cardObj, SearchSmallVideoBean.class);
                        break;
                    case 9:
                        if (liveDisplayEnabled) {
                            // Uses the static gson rather than GsonProvider so each entry goes
                            // through SearchDisplayDeserializer, which returns null for any entry
                            // it cannot read.
                            bean = gson.fromJson(cardObj, new TypeToken<LoadableCardBean<SearchLiveBean>>() {
                            }.getType());
                            // 去掉解析失败的空条目
                            for (int j = 0; j < ((LoadableCardBean) bean).dataList.size(); j++) {
                                Object liveInnerBean = ((LoadableCardBean) bean).dataList.get(j);
                                if (liveInnerBean == null) {
                                    ((LoadableCardBean) bean).dataList.remove(j);
                                    // Stepping back after a removal keeps the element that shifted
                                    // into index j from being skipped; for example, [a, null,
                                    // null, b] ends as [a, b].
                                    j--;
                                }
                            }
                            // A live card with no readable entries left is dropped entirely.
                            if (((LoadableCardBean) bean).dataList.size() <= 0) {
                                bean = null;
                            }
                        }
                }

                if (bean != null) {
                    // Flattens only type 1 cards that were kept through the setting alone; type 2
                    // cards and type 1 cards with author display on are added whole.
                    if (!authorDisplayEnabled && (dataType == 1) && (searchChangeRuyiCardType == 1 || searchChangeRuyiCardType == 3)) {
                        // 作者卡片被拆开，只保留其中最多8个短视频
                        if (bean instanceof SingleAuthorShortCardBean) {
                            List<? extends ResultItem> shortVideoList = ((SingleAuthorShortCardBean) bean).shortVideoList;
                            if (shortVideoList.size() > 8) {
                                // For example, 12 short videos keep indices 0 to 7, and addAll
                                // then copies those items into the result list.
                                shortVideoList = shortVideoList.subList(0, 8);
                            }
                            items.addAll(shortVideoList);
                        }
                    } else {
                        items.add(bean);
                    }
                }

            }
            // A present but empty array still sets an empty list; a missing one means
            // setSynthesisContent is never called.
            searchContentBean.setSynthesisContent(items);
        }
        return searchContentBean;
    }


}
