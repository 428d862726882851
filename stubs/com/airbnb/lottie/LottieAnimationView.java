// Stand-in for Lottie's LottieAnimationView (an animation renderer): loads the animation JSON from an asset, a raw resource, a string, a reader or a URL into a LottieComposition and drives a LottieDrawable's timeline; no layers are drawn.
package com.airbnb.lottie;

import android.animation.Animator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.JsonReader;
import android.util.JsonToken;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class LottieAnimationView extends ImageView {
    private static final String TAG = "LottieAnimationView";

    /** How a composition loaded from an asset or raw resource is kept for the next view that asks for it. */
    public enum CacheStrategy {
        None,
        Weak,
        Strong
    }

    private static final Map<String, LottieComposition> STRONG_CACHE = new HashMap<>();
    private static final Map<String, WeakReference<LottieComposition>> WEAK_CACHE = new HashMap<>();
    private static OkHttpClient sHttpClient;

    private LottieDrawable lottieDrawable;
    private LottieComposition composition;
    private String imageAssetsFolder;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public LottieAnimationView(Context context) {
        super(context);
        init();
    }

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (lottieDrawable == null) {
            lottieDrawable = new LottieDrawable();
            lottieDrawable.setAnimationView(this);
        }
    }

    public void setAnimation(String assetName) {
        setAnimation(assetName, CacheStrategy.Weak);
    }

    public void setAnimation(String assetName, CacheStrategy cacheStrategy) {
        String key = "asset_" + assetName;
        LottieComposition cached = fromCache(key);
        if (cached != null) {
            setComposition(cached);
            return;
        }
        // Unlike Lottie, which loads an asset in the background and sets the composition once it
        // is parsed, this stub reads and parses the whole asset on the calling thread before
        // returning; the raw-resource overload below does the same.
        try {
            LottieComposition loaded = parse(readAll(getContext().getAssets().open(assetName)));
            toCache(key, loaded, cacheStrategy);
            setComposition(loaded);
        } catch (IOException | JSONException e) {
            Log.w(TAG, "Unable to load animation asset " + assetName, e);
        }
    }

    public void setAnimation(int rawRes) {
        setAnimation(rawRes, CacheStrategy.Weak);
    }

    public void setAnimation(int rawRes, CacheStrategy cacheStrategy) {
        String key = "raw_" + rawRes;
        LottieComposition cached = fromCache(key);
        if (cached != null) {
            setComposition(cached);
            return;
        }
        try {
            LottieComposition loaded = parse(readAll(getResources().openRawResource(rawRes)));
            toCache(key, loaded, cacheStrategy);
            setComposition(loaded);
        } catch (Exception e) {
            Log.w(TAG, "Unable to load animation resource " + rawRes, e);
        }
    }

    public void setAnimation(JsonReader reader) {
        setAnimation(reader, null);
    }

    public void setAnimation(JsonReader reader, String cacheKey) {
        // The cacheKey is ignored here and in setAnimationFromJson: unlike Lottie, which caches a
        // composition under a given key, nothing read from a reader or string is cached.
        try {
            Object json = readJson(reader);
            if (json instanceof JSONObject) {
                setAnimation((JSONObject) json);
            } else {
                Log.w(TAG, "Animation JSON is not an object");
            }
        } catch (IOException | JSONException e) {
            Log.w(TAG, "Unable to read animation JSON", e);
        }
    }

    public void setAnimation(JSONObject json) {
        try {
            setComposition(LottieComposition.fromJson(json));
        } catch (JSONException e) {
            Log.w(TAG, "Unable to parse animation JSON", e);
        }
    }

    public void setAnimationFromJson(String jsonString) {
        setAnimationFromJson(jsonString, null);
    }

    public void setAnimationFromJson(String jsonString, String cacheKey) {
        try {
            setComposition(parse(jsonString));
        } catch (JSONException e) {
            Log.w(TAG, "Unable to parse animation JSON", e);
        }
    }

    /**
     * Downloads the JSON through OkHttp off the main thread and sets the composition on it.
     */
    public void setAnimationFromUrl(final String url) {
        if (url == null || url.isEmpty()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Request request = new Request.Builder().url(url).get().build();
                    final String body;
                    try (Response response = httpClient().newCall(request).execute()) {
                        if (!response.isSuccessful() || response.body() == null) {
                            throw new IOException("HTTP " + response.code());
                        }
                        body = response.body().string();
                    }
                    final LottieComposition loaded = parse(body);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setComposition(loaded);
                        }
                    });
                } catch (Exception e) {
                    Log.w(TAG, "Unable to load animation from " + url, e);
                }
            }
        }, "LottieFetch").start();
    }

    public void setComposition(LottieComposition composition) {
        init();
        this.composition = composition;
        lottieDrawable.setComposition(composition);
        // Re-set so the view picks up the new intrinsic size.
        super.setImageDrawable(null);
        super.setImageDrawable(lottieDrawable);
        requestLayout();
    }

    public LottieComposition getComposition() {
        return composition;
    }

    public void playAnimation() {
        init();
        lottieDrawable.playAnimation();
    }

    public void resumeAnimation() {
        init();
        lottieDrawable.resumeAnimation();
    }

    public void pauseAnimation() {
        init();
        lottieDrawable.pauseAnimation();
    }

    public void cancelAnimation() {
        init();
        lottieDrawable.cancelAnimation();
    }

    public boolean isAnimating() {
        return lottieDrawable != null && lottieDrawable.isAnimating();
    }

    public void loop(boolean loop) {
        setRepeatCount(loop ? android.animation.ValueAnimator.INFINITE : 0);
    }

    public void setRepeatCount(int count) {
        init();
        lottieDrawable.setRepeatCount(count);
    }

    public int getRepeatCount() {
        return lottieDrawable == null ? 0 : lottieDrawable.getRepeatCount();
    }

    public void setProgress(float progress) {
        init();
        lottieDrawable.setProgress(progress);
    }

    public float getProgress() {
        return lottieDrawable == null ? 0f : lottieDrawable.getProgress();
    }

    public void setImageAssetsFolder(String imageAssetsFolder) {
        // The folder is only stored; unlike Lottie, it is never passed to the drawable, which
        // loads no images.
        this.imageAssetsFolder = imageAssetsFolder;
    }

    public String getImageAssetsFolder() {
        return imageAssetsFolder;
    }

    public void useHardwareAcceleration(boolean use) {
        setLayerType(use ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_SOFTWARE, null);
    }

    public void addAnimatorListener(Animator.AnimatorListener listener) {
        init();
        lottieDrawable.addAnimatorListener(listener);
    }

    public void removeAnimatorListener(Animator.AnimatorListener listener) {
        init();
        lottieDrawable.removeAnimatorListener(listener);
    }

    public PerformanceTracker getPerformanceTracker() {
        return lottieDrawable == null ? null : lottieDrawable.getPerformanceTracker();
    }

    public void setPerformanceTrackingEnabled(boolean enabled) {
        init();
        lottieDrawable.setPerformanceTrackingEnabled(enabled);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unlike Lottie, which plays again on reattach when it was animating at detach, this stub
        // has no onAttachedToWindow, so a paused animation stays paused.
        if (isAnimating()) {
            lottieDrawable.pauseAnimation();
        }
        super.onDetachedFromWindow();
    }

    private static synchronized OkHttpClient httpClient() {
        if (sHttpClient == null) {
            sHttpClient = new OkHttpClient();
        }
        return sHttpClient;
    }

    private static synchronized LottieComposition fromCache(String key) {
        LottieComposition strong = STRONG_CACHE.get(key);
        if (strong != null) {
            return strong;
        }
        WeakReference<LottieComposition> weak = WEAK_CACHE.get(key);
        return weak == null ? null : weak.get();
    }

    private static synchronized void toCache(String key, LottieComposition composition, CacheStrategy strategy) {
        if (strategy == CacheStrategy.Strong) {
            STRONG_CACHE.put(key, composition);
        } else if (strategy == CacheStrategy.Weak) {
            WEAK_CACHE.put(key, new WeakReference<>(composition));
        }
    }

    private static LottieComposition parse(String json) throws JSONException {
        return LottieComposition.fromJson(new JSONObject(json));
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private static Object readJson(JsonReader reader) throws IOException, JSONException {
        JsonToken token = reader.peek();
        switch (token) {
            case BEGIN_OBJECT: {
                JSONObject object = new JSONObject();
                reader.beginObject();
                while (reader.hasNext()) {
                    object.put(reader.nextName(), readJson(reader));
                }
                reader.endObject();
                return object;
            }
            case BEGIN_ARRAY: {
                JSONArray array = new JSONArray();
                reader.beginArray();
                while (reader.hasNext()) {
                    array.put(readJson(reader));
                }
                reader.endArray();
                return array;
            }
            case STRING:
                return reader.nextString();
            case NUMBER:
                return reader.nextDouble();
            case BOOLEAN:
                return reader.nextBoolean();
            case NULL:
                reader.nextNull();
                return JSONObject.NULL;
            default:
                throw new IOException("Unexpected JSON token " + token);
        }
    }
}
