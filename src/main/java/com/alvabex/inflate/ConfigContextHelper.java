/*
 * Builds per-context wrappers whose resources, theme and assets come from a separately created
 * configuration context. wrap caches one configuration context per original context in a
 * synchronized weak map and returns a new ResourceContextWrapper around the pair on each call. On
 * API 26 and up the copied configuration gets its assetsSeq raised by a process-wide counter
 * before createConfigurationContext; on 17 to 25 an empty Configuration is used; below that the
 * original context comes back unchanged.
 */
package com.alvabex.inflate;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Field;
import java.util.WeakHashMap;

public class ConfigContextHelper {

    /**
     * Weak keys let an Activity be collected.
     */
    private static final WeakHashMap<Context, Context> sContextCache = new WeakHashMap<>();

    /**
     * Added to assetsSeq and then incremented, so each new configuration context gets a different
     * value: a base of 5 gives 6 on the first call and 7 on the next.
     */
    static int sequence = 1;

    /**
     * 根据传入的 context 创建一个包含正确资源引用的context
     */
    public static ContextWrapper wrap(Context context) {
        if (context == null) {
            return null;
        }

        // Already-wrapped contexts are returned as they are, so wrapping twice does not nest.
        if (context instanceof ResourceContextWrapper) {
            return (ResourceContextWrapper) context;
        }

        synchronized (sContextCache) {
            Context cachedContext = sContextCache.get(context);
            if (cachedContext == null) {
                cachedContext = createConfigContext(context);
                // A failed or pre-17 build returns the input itself; that result is not cached, so
                // the next wrap tries again.
                if (cachedContext != context) {
                    sContextCache.put(context, cachedContext);
                }
            }
            if (cachedContext != null) {
                return new ResourceContextWrapper(context, cachedContext);
            }
        }

        return new ContextWrapper(context);
    }

    private static Context createConfigContext(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                Configuration configuration = copyConfiguration(context.getResources().getConfiguration());

                // create new assetSeq to invalid result cache of origin assetSeq
                Field f = ReflectionUtil.findField(Configuration.class, "assetsSeq");
                int currentValue = (int) f.get(configuration);
                f.set(configuration, currentValue + sequence++);

                context = context.createConfigurationContext(configuration);
            } catch (Throwable e) {
                return context;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                context = context.createConfigurationContext(new Configuration());
            } catch (Throwable e) {
                return context;
            }
        }
        return context;
    }

    /**
     * Deep-copies a Parcelable by writing it into a Parcel, rewinding, and reading it back with
     * its own class's loader; the cast to T is unchecked.
     */
    public static <T> T copyConfiguration(Parcelable parcelable) {
        Parcel p = null;
        try {
            p = Parcel.obtain();
            p.writeParcelable(parcelable, 0);
            p.setDataPosition(0);
            return (T) p.readParcelable(parcelable.getClass().getClassLoader());
        } finally {
            p.recycle();
        }
    }

    /**
     * Every call except theme, resources and assets goes to base; those three come from
     * baseContext when it is set.
     */
    public static class ResourceContextWrapper extends ContextWrapper {

        Context baseContext;

        public ResourceContextWrapper(Context base, Context baseContext) {
            super(base);
            this.baseContext = baseContext;
        }

        @Override
        public Resources.Theme getTheme() {
            if (baseContext != null) {
                return baseContext.getTheme();
            }
            return super.getTheme();
        }

        @Override
        public Resources getResources() {
            if (baseContext != null) {
                return baseContext.getResources();
            }
            return super.getResources();
        }

        @Override
        public AssetManager getAssets() {
            if (baseContext != null) {
                return baseContext.getAssets();
            }
            return super.getAssets();
        }
    }
}
