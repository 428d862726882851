/*
 * Builds a SearchLiveBean from one live entry. The display field goes through LiveDataParser,
 * log_pb goes through the shared GsonProvider gson, and id is read as a long. Any failure along
 * the way produces a null result.
 */
package com.alvabex.tv.plugin.search;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.alvabex.tv.plugin.app.framework.utils.GsonProvider;
import com.alvabex.tv.plugin.library.block.LiveDataParser;
import com.alvabex.tv.plugin.library.common.model.LogPbBean;
import com.alvabex.tv.plugin.search.data.SearchLiveBean;

import java.lang.reflect.Type;

public class SearchDisplayDeserializer implements JsonDeserializer<SearchLiveBean> {
    @Override
    public SearchLiveBean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return parseBean(json, typeOfT, context);
    }

    public SearchLiveBean parseBean(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        SearchLiveBean bean = new SearchLiveBean();
        // A missing display or id makes get return null and the next call throw. Any Exception
        // here, including one from LiveDataParser, discards the partly filled bean.
        try {
            bean.live = LiveDataParser.parseLiveBean(json.getAsJsonObject().get("display").getAsJsonObject());
            bean.logPb = GsonProvider.getGson().fromJson(json.getAsJsonObject().get("log_pb"), LogPbBean.class);
            bean.setId(json.getAsJsonObject().get("id").getAsLong());
        } catch (Exception e) {
            bean = null;
        }

        return bean;
    }
}
