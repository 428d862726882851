// Stand-in for the Lynx renderer's LynxView: a FrameLayout that keeps the template url, data, props and theme set on it
// and reports the page life to its LynxViewClients; it renders nothing.
package com.lynx.tasm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.lynx.react.bridge.JavaOnlyArray;
import com.lynx.tasm.behavior.LynxContext;
import com.lynx.tasm.behavior.ui.LynxBaseUI;
import com.lynx.tasm.behavior.ui.LynxFlattenUI;
import com.lynx.tasm.provider.AbsTemplateProvider;
import com.lynx.tasm.theme.LynxTheme;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class LynxView extends FrameLayout {
    private final LynxViewBuilder mBuilder;
    private final LynxContext mLynxContext;
    private final LynxBaseUI mUIRoot;
    private final List<LynxViewClient> mClients = new CopyOnWriteArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private String mLastGlobalEvent;
    private String mTemplateUrl;
    private String mPageVersion = "";
    private byte[] mTemplate;
    private TemplateData mTemplateData = TemplateData.empty();
    private TemplateData mGlobalProps;
    private LynxTheme mTheme;
    private float mFontScale = 1f;
    private boolean mLoaded;
    private boolean mForeground = true;
    private boolean mDestroyed;

    public LynxView(Context context, LynxViewBuilder builder) {
        super(context);
        mBuilder = builder == null ? new LynxViewBuilder() : builder;
        mLynxContext = new LynxContext(context);
        mUIRoot = new LynxFlattenUI(mLynxContext);
        mGlobalProps = mBuilder.getGlobalProps();
    }

    public LynxBaseUI getLynxUIRoot() {
        return mUIRoot;
    }

    public void addLynxViewClient(LynxViewClient client) {
        if (client != null && !mClients.contains(client)) {
            mClients.add(client);
        }
    }

    public void removeLynxViewClient(LynxViewClient client) {
        mClients.remove(client);
    }

    public String getTemplateUrl() {
        return mTemplateUrl;
    }

    public String getPageVersion() {
        return mPageVersion;
    }

    public void renderTemplateUrl(String templateUrl, TemplateData initData) {
        loadAndRender(templateUrl, initData);
    }

    public void renderTemplateUrl(String templateUrl, Map<String, Object> templateData) {
        loadAndRender(templateUrl, TemplateData.fromMap(templateData));
    }

    public void renderTemplateUrl(String templateUrl, String jsonData) {
        loadAndRender(templateUrl, TemplateData.fromString(jsonData));
    }

    public void renderTemplateWithBaseUrl(byte[] template, TemplateData initData, String baseUrl) {
        render(template, initData, baseUrl);
    }

    public void renderTemplateWithBaseUrl(byte[] template, Map<String, Object> templateData, String baseUrl) {
        render(template, TemplateData.fromMap(templateData), baseUrl);
    }

    public void renderTemplateWithBaseUrl(byte[] template, String jsonData, String baseUrl) {
        render(template, TemplateData.fromString(jsonData), baseUrl);
    }

    public void updateData(TemplateData data) {
        update(data);
    }

    public void updateData(String jsonData) {
        update(TemplateData.fromString(jsonData));
    }

    public void updateData(Map<String, Object> data) {
        update(TemplateData.fromMap(data));
    }

    public void setGlobalProps(TemplateData props) {
        mGlobalProps = props;
    }

    public void updateGlobalProps(TemplateData props) {
        if (mGlobalProps == null) {
            mGlobalProps = TemplateData.empty();
        }
        mGlobalProps.updateWithTemplateData(props);
    }

    public void setTheme(LynxTheme theme) {
        mTheme = theme;
    }

    public LynxTheme getTheme() {
        return mTheme;
    }

    /**
     * Unlike the real LynxView, which applies the new scale to the page's text, this stub only
     * stores the value and lays nothing out again.
     */
    public void updateFontScacle(float scale) {
        mFontScale = scale;
    }

    /**
     * Events go to the page's script, which does not run here; only the last event name is kept.
     */
    public void sendGlobalEvent(String name, JavaOnlyArray params) {
        if (!mDestroyed && name != null) {
            mLastGlobalEvent = name;
        }
    }

    public void onEnterForeground() {
        mForeground = true;
    }

    public void onEnterBackground() {
        mForeground = false;
    }

    public void destroy() {
        if (mDestroyed) {
            return;
        }
        mDestroyed = true;
        for (LynxViewClient client : mClients) {
            client.onDestroy();
        }
        mClients.clear();
        removeAllViews();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        for (LynxViewClient client : mClients) {
            client.onKeyEvent(event, false);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = mBuilder.getPresetWidthMeasureSpec();
        int height = mBuilder.getPresetHeightMeasureSpec();
        super.onMeasure(width == -1 ? widthMeasureSpec : width, height == -1 ? heightMeasureSpec : height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mUIRoot.updateLayout(0, 0, right - left, bottom - top);
    }

    private void loadAndRender(final String templateUrl, final TemplateData data) {
        if (mDestroyed) {
            return;
        }
        mTemplateUrl = templateUrl;
        AbsTemplateProvider provider = mBuilder.getTemplateProvider();
        if (provider == null) {
            provider = LynxEnv.inst().getTemplateProvider();
        }
        if (provider == null) {
            fail(templateUrl, "no template provider for " + templateUrl);
            return;
        }
        provider.loadTemplate(templateUrl, new AbsTemplateProvider.Callback() {
            @Override
            public void onSuccess(final byte[] template) {
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        render(template, data, templateUrl);
                    }
                });
            }

            @Override
            public void onFailed(final String message) {
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        fail(templateUrl, message);
                    }
                });
            }
        });
    }

    /**
     * Unlike the real LynxView, which decodes the template and draws its layout, this stub only
     * keeps the bytes and a copy of the data. It then fires the callbacks at once: page start,
     * then load success for every client, then config info, runtime ready, first screen and
     * first-load metrics for each client.
     */
    private void render(byte[] template, TemplateData data, String baseUrl) {
        if (mDestroyed) {
            return;
        }
        long start = SystemClock.uptimeMillis();
        mTemplateUrl = baseUrl;
        for (LynxViewClient client : mClients) {
            client.onPageStart(baseUrl);
        }
        if (template == null || template.length == 0) {
            fail(baseUrl, "template is empty: " + baseUrl);
            return;
        }
        mTemplate = template;
        mTemplateData = TemplateData.empty();
        mTemplateData.updateWithTemplateData(data);
        mLoaded = true;
        LynxPerfMetric metric = new LynxPerfMetric();
        // The decode and first-layout timings are fixed at zero because nothing is decoded or laid
        // out here, and tti measures only this method's own bookkeeping.
        metric.setValue("tasm_binary_decode", 0);
        metric.setValue("first_page_layout", 0);
        metric.setValue("tti", SystemClock.uptimeMillis() - start);
        metric.setValue("template_size", template.length);
        LynxConfigInfo configInfo = new LynxConfigInfo(mPageVersion, "card", "", "", baseUrl, "");
        for (LynxViewClient client : mClients) {
            client.onLoadSuccess();
        }
        for (LynxViewClient client : mClients) {
            client.onReportLynxConfigInfo(configInfo);
            client.onRuntimeReady();
            client.onFirstScreen();
            client.onFirstLoadPerfReady(metric);
        }
    }

    /**
     * Unlike the real view, which passes new data to the running page, this stub only merges the
     * data into the kept TemplateData. It compares the maps from before and after to choose
     * between the no-change callback and the update callbacks.
     */
    private void update(TemplateData data) {
        if (mDestroyed) {
            return;
        }
        long start = SystemClock.uptimeMillis();
        Map<String, Object> before = mTemplateData.toMap();
        mTemplateData.updateWithTemplateData(data);
        if (before.equals(mTemplateData.toMap())) {
            for (LynxViewClient client : mClients) {
                client.onUpdateDataWithoutChange();
            }
            return;
        }
        LynxPerfMetric metric = new LynxPerfMetric();
        metric.setValue("update_duration", SystemClock.uptimeMillis() - start);
        for (LynxViewClient client : mClients) {
            client.onPageUpdate();
            client.onUpdatePerfReady(metric);
        }
    }

    private void fail(String url, String message) {
        mLoaded = false;
        LynxError error = new LynxError(message, LynxError.LYNX_ERROR_CODE_LOAD_TEMPLATE);
        for (LynxViewClient client : mClients) {
            client.onLoadFailed(message);
            client.onReceivedError(error);
        }
    }

    private void onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }
}
