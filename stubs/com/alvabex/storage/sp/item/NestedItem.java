// Replacement for the maker's settings library: a group of settings that the server sends as one
// JSON object under the group's key; each sub-item is stored under its own key.
package com.alvabex.storage.sp.item;

import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NestedItem implements IItem<List<IItem<?>>> {
    private final String key;
    private final List<IItem<?>> subItems = new CopyOnWriteArrayList<>();
    private SharedPreferences sp;

    public NestedItem(String key) {
        this.key = key;
    }

    public <I extends IItem<?>> I addSubItem(I item) {
        subItems.add(item);
        if (sp != null) {
            item.attach(sp);
        }
        return item;
    }

    public NestedItem setValueSyncMode(int mode) {
        for (IItem<?> item : subItems) {
            if (item instanceof BaseItem) {
                ((BaseItem<?>) item).setValueSyncMode(mode);
            } else if (item instanceof NestedItem) {
                ((NestedItem) item).setValueSyncMode(mode);
            }
        }
        return this;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public List<IItem<?>> get() {
        return subItems;
    }

    @Override
    public void attach(SharedPreferences sp) {
        this.sp = sp;
        for (IItem<?> item : subItems) {
            item.attach(sp);
        }
    }

    @Override
    public void updateFromJson(JSONObject data) {
        if (data == null || !data.has(key)) {
            return;
        }
        JSONObject group = data.optJSONObject(key);
        if (group == null) {
            try {
                group = new JSONObject(data.optString(key));
            } catch (org.json.JSONException e) {
                return;
            }
        }
        for (IItem<?> item : subItems) {
            item.updateFromJson(group);
        }
    }
}
