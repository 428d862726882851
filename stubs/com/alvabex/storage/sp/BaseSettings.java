// Replacement for the maker's settings library: a set of items kept in the SharedPreferences file
// named by the settings, updated from the server's settings payload.
package com.alvabex.storage.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.alvabex.storage.sp.item.BaseItem;
import com.alvabex.storage.sp.item.IItem;
import com.alvabex.storage.sp.util.SettingsDesc;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseSettings {
    protected final List<IItem<?>> mItems = new CopyOnWriteArrayList<>();
    protected final String mName;
    protected final boolean mIsAsync;
    protected final SharedPreferences mSp;

    public BaseSettings(Context context, String name, boolean isAsync) {
        mName = name;
        mIsAsync = isAsync;
        mSp = context != null ? context.getSharedPreferences(name, Context.MODE_PRIVATE) : null;
        addItems();
    }

    /** Declares the items through addItem. */
    protected abstract void addItems();

    protected <I extends IItem<?>> I addItem(I item) {
        mItems.add(item);
        if (mSp != null) {
            item.attach(mSp);
        }
        return item;
    }

    public List<IItem<?>> getAllItems() {
        return mItems;
    }

    /** Item key to the SettingsDesc text of the field holding it. */
    public Map<String, String> getAllItemDescs() {
        Map<String, String> map = new HashMap<>();
        for (Class<?> c = getClass(); c != null && c != BaseSettings.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                SettingsDesc desc = field.getAnnotation(SettingsDesc.class);
                if (desc == null || !BaseItem.class.isAssignableFrom(field.getType())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object item = field.get(this);
                    if (item != null) {
                        map.put(((BaseItem<?>) item).getKey(), desc.value());
                    }
                } catch (IllegalAccessException ignored) {
                }
            }
        }
        return map;
    }

    public void updateSettingsFromServer(JSONObject data) {
        if (data == null) {
            return;
        }
        for (IItem<?> item : mItems) {
            item.updateFromJson(data);
        }
    }
}
