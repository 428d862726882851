/*
 * Gson deserializer that picks the concrete BaseDataBean subclass from the cell_type field and
 * hands the same JSON to a separate Gson instance or a helper parser.
 */
package com.alvabex.tv.plugin.library.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.alvabex.tv.plugin.GsonParseUtil;
import com.alvabex.tv.plugin.app.framework.utils.GsonProvider;
import com.alvabex.tv.plugin.resp.MineVideoJson.BaseDataBean;
import com.alvabex.tv.plugin.resp.MineVideoJson;

import java.lang.reflect.Type;

public class BaseDataBeanDeserializer implements JsonDeserializer<BaseDataBean> {
    @Override
    public BaseDataBean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return parse(json, typeOfT, context);
    }

    public BaseDataBean parse(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        if (json == null) {
            return null;
        }

        JsonObject jsonObject = json.getAsJsonObject();
        // A missing cell_type counts as 0. json must be a JSON object, because getAsJsonObject
        // throws otherwise.
        int cellType = (jsonObject.get("cell_type") != null) ? jsonObject.get("cell_type").getAsInt() : 0;
        // Types 0 and 351 map to DataBean, 321 goes to parseFromSmallObjectOfMine, and every other
        // value, such as 5, becomes DataBeanLong.
        switch (cellType) {
            case 0:
                return GsonProvider.getGson().fromJson(json, MineVideoJson.DataBean.class);
            case 321:
                return GsonParseUtil.parseFromSmallObjectOfMine(json);
            case 351:
                return GsonProvider.getGson().fromJson(json, MineVideoJson.DataBean.class);
            default:
                return GsonProvider.getGson().fromJson(json, MineVideoJson.DataBeanLong.class);
        }
    }
}
