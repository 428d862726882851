/*
 * Resolves a play URL through a chain of asynchronous steps driven by a stage counter: play-info
 * query, rate choice, price query, then delivery to urlCallback. Each callback class stores its
 * result on this object and calls fetchPlayUrl again. That call advances stage by one step and
 * starts the next request, so the steps run in this order and each one reads fields set by the one
 * before. The player view is held only weakly, and the canceled flag is checked on each call, so a
 * collected view or a stopPlayback call ends the chain silently.
 */
package app.player;

import android.net.Uri;
import android.text.TextUtils;

import com.nornezo.error.ErrorCode;
import com.nornezo.sdk2third.bean.ParentRetryRequestParam;
import com.nornezo.sdk2third.common.BuildInfo;
import com.nornezo.sdk2third.intf.onQueryResult;
import com.nornezo.sdk2third.play.WasuPlayerView;
import com.nornezo.sdk2third.play.bean.PriceInfoBean;
import com.nornezo.sdk2third.play.bean.gsonFromPlayinfo.WcmsPlayParams;
import com.nornezo.sdk2third.play.bean.httpResponseData.WcmsPlayInfo;
import com.nornezo.sdk2third.play.intf.IPlayUrlQueryInterface;
import com.nornezo.sdk2third.utils.AppLog;
import com.nornezo.upm.UpmParams;
import com.nornezo.upm.beans.PriceBean;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import okhttp3.Request;

import app.cache.CacheManager;
import app.network.HttpCallback;
import app.network.ErrorReporter;
import app.network.ResultDispatcher;

public class PlayUrlFetcher {
    private static final int INIT = 0;
    private static final int RATE = 2;
    private static final int WCMS = 1;
    private static final int UPM = 3;
    private static final int PLAYER = 4;

    /**
     * Must be set before fetchPlayUrl starts, because both success delivery and notifyFailure call
     * it without a null check.
     */
    public IPlayUrlQueryInterface urlCallback;

    public boolean canceled = false;
    public int retryCount;
    public int stage = INIT;
    /**
     * Holds the position passed to the constructor, which is handed to CacheManager.queryRate when
     * the rate is chosen.
     */
    public long timestamp;
    public WeakReference<WasuPlayerView> playerViewRef;

    public boolean needPayment = false;
    public PriceBean priceBean;
    public String playUrl;
    public WcmsPlayParams playParams;
    public WcmsPlayInfo playInfo;
    public WcmsPlayInfo.DataBean.TagsBean rateTag;
    public boolean previewEnabled = true;
    public PriceInfoBean priceInfo;

    public PlayUrlFetcher(WasuPlayerView playerView, WcmsPlayParams params, long position){
        playerViewRef = new WeakReference<>(playerView);
        timestamp = position;
        playParams = params;
    }

    /**
     * Each call handles exactly one stage. stage is updated before the request is sent, so the
     * callback for that request re-enters here and moves on. stage is never reset, so one instance
     * serves one lookup, and a call after PLAYER delivers the same result again.
     */
    public final void fetchPlayUrl() {
        WasuPlayerView playerView = playerViewRef.get();
        if (playerView == null) {
            AppLog.e("WasuLivePlayerView is null");
            return;
        }
        if (canceled) {
            AppLog.i("isCanceled");
            return;
        }

        switch (stage) {
            case INIT:
                stage = WCMS;
                fetchWcms();
                break;
            case WCMS:
                stage = RATE;
                fetchRate();
                break;
            case RATE:
                stage = UPM;
                fetchUpm();
                break;
            case UPM:
                stage = PLAYER;
                if (priceBean == null) {
                    notifyFailure(ErrorCode.fullError("0299", "UPM0299"), "Mbean为空，不可授权", true);
                } else {
                    // Both content and item prices take the current price, and both mark prices
                    // take the original price. For example, price 5.0 gives previewEnabled true
                    // and vip "0". Price 0 with original 8.0 gives false and "1". Both at 0 give
                    // false and an empty vip.
                    priceInfo = new PriceInfoBean(priceBean);
                    double price = priceBean.getPrice();
                    priceInfo.content_price = price;
                    priceInfo.item_price = price;
                    double originalPrice = priceBean.getOriginalPrice();
                    priceInfo.content_mark_price = originalPrice;
                    priceInfo.item_mark_price = originalPrice;
                    if (price > 0.0) {
                        previewEnabled = true;
                        priceInfo.vip = "0";
                    } else {
                        previewEnabled = false;
                        if (originalPrice > 0.0) {
                            priceInfo.vip = "1";
                        } else {
                            priceInfo.vip = "";
                        }
                    }
                    if (price > 0.0) {
                        previewEnabled = true;
                    }
                    // Synchronous re-entry: stage is now PLAYER, so this call delivers the URL at
                    // once.
                    fetchPlayUrl();
                }
                break;
            case PLAYER:
                // Needs rateTag from the rate step and playInfo from the info step. The URL handed
                // out is the chosen tag's URL.
                playUrl = rateTag.getPlayUrl();
                urlCallback.onSuccess(playUrl,
                        needPayment, playInfo,
                        rateTag, previewEnabled,
                        playInfo.getPreviewTime(),priceInfo);
                break;
        }
    }


    private void fetchRate() {
        CacheManager.queryRate(playInfo, timestamp, new RateChoiceCallback(this));

    }

    private void fetchUpm() {
        String resourceId;
        String assetType = playInfo.getAssetType();
        // Series assets are priced by item id and all others by asset id. For an asset id of 123,
        // the non-series id is "WS_A_" plus BuildInfo.SITE plus "_123".
        if (!TextUtils.isEmpty(assetType) && "Series".equals(assetType)) {
            resourceId = "WS_I_" + BuildInfo.SITE + "_" + playParams.getItemId();
        } else {
            resourceId = "WS_A_" + BuildInfo.SITE + "_" + playParams.getId();
        }
        AppLog.d("resourceId:" + resourceId);

        UpmParams upmParams = new UpmParams()
                .param("resourceId", resourceId)
                .param("resourceName", playInfo.getTitle())
                .param("orderType", "0");
        // The result arrives at PriceQueryCallback, which stores the bean and re-enters
        // fetchPlayUrl.
        CacheManager.upmApi.queryPrice(upmParams, new PriceQueryCallback(this));

    }

    private void fetchWcms(){
        String assetId = playParams.getId();
        int playIndex = playParams.getPlayIndex();
        String catId = playParams.getCatId();
        onQueryResult playInfoCallback = new PlayInfoQueryCallback(this);
        // A false result from validateParam stops here before any request is built. A negative
        // episode index is passed to playInfoCallback as an EPG0003 failure.
        if (CacheManager.validateParam(assetId, "assetId", playInfoCallback)) {
            if (playIndex < 0) {
                AppLog.e("WcmsUtils error ! episode is inCorrect");
                playInfoCallback.onFailed(ErrorCode.fullError("0003", "EPG0003"), "episode is inCorrect");
                return;
            } else if (!CacheManager.validateParam(catId, "catId", playInfoCallback)) {
                return;
            }
            // The parameters come from a HashMap, so their order in the query string is not fixed.
            HashMap<String, String> map = new HashMap<>();
            map.put("assetId", assetId);
            map.put("episode", "" + playIndex);
            map.put("catId", catId);
            map.put("videocoding", "2");
            ResultDispatcher dispatcher = ResultDispatcher.getInstance();
            Uri.Builder builder = Uri.parse(BuildInfo.EPG_URL).buildUpon();
            for (String key : map.keySet()) {
                builder = builder.appendQueryParameter(key, map.get(key));
            }
            String url = builder.build().toString();
            AppLog.testOnly("WcmsInfoUrl = ", url);
            // The ParentRetryRequestParam tag is what RetryInterceptor reads; here it sets a retry
            // count of 1.
            Request request = new Request.Builder().tag(new ParentRetryRequestParam().setRetryCount(1)).url(url).get()
                    .build();
            // The shared client is created lazily on first use.
            if (CacheManager.client == null) {
                CacheManager.client = CacheManager.newClientBuilder().build();
            }
            CacheManager.client.newCall(request)
                    .enqueue(new HttpCallback(dispatcher, "WcmsInfo", 1, playInfoCallback, WcmsPlayInfo.class));
        }

    }

    /**
     * Does nothing once canceled, so a stopped view gets no error callback. needReport only
     * controls the extra ErrorReporter call; urlCallback is told in both cases.
     */
    public final void notifyFailure(String errorCode, String errorMsg,boolean needReport){
        if (canceled)
            return;
        urlCallback.onFailed(errorCode, errorMsg);
        if (needReport) {
            ErrorReporter.reportError(errorCode, errorMsg, "WasuNetHelper");
        }

    }
}
