/*
 * Builds the paged long-video feed request, runs it and turns the JSON response into FeedData for
 * subscribers. fetchFeed returns an Observable whose work runs on each subscription: the request
 * runs on the async scheduler and callbacks arrive on the Android main thread. The query carries
 * the category, paging offset, refresh method, teen-mode flag, recommendation setting, optional
 * server extra and player parameters, and auth headers are sent only when a union id is present.
 * On success BlockParser turns the blocks into BlockCells, the first immersion cell's title image
 * is checked with FrescoUtils, and the first style-121 block is attached to FeedData. Each failure
 * path ends in onError, and LVFeedException carries the returned offset and server extra so the
 * caller can keep its paging cursor.
 */
package com.alvabex.tv.plugin.longvideo.feed.model;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat;
import com.alvabex.hostcommon.proxy.utils.FrescoUtils;
import com.alvabex.hostcommon.proxy.utils.UrlBuilder;
import com.alvabex.lightrx.Observable;
import com.alvabex.lightrx.Schedulers;
import com.alvabex.lightrx.Subscriber;
import com.alvabex.lightrx.android.schedulers.AndroidSchedulers;
import com.alvabex.tv.plugin.GsonParseUtil;
import com.alvabex.tv.plugin.app.framework.constant.RefreshType;
import com.alvabex.tv.plugin.app.framework.constant.TvConstants;
import com.alvabex.tv.plugin.app.framework.leak.RequestMonitor;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.library.block.BlockParser;
import com.alvabex.tv.plugin.library.common.model.Album;
import com.alvabex.tv.plugin.library.common.model.Block;
import com.alvabex.tv.plugin.library.common.model.BlockCells;
import com.alvabex.tv.plugin.library.common.model.LVideoCell;
import com.alvabex.tv.plugin.library.common.utility.AlbumTextHelper;
import com.alvabex.tv.plugin.library.common.utility.NetworkStateChecker;
import com.alvabex.tv.plugin.library.common.utility.PersonalRecommendManager;
import com.alvabex.utility.CollectionUtils2;
import com.alvabex.tv.plugin.library.player.drm.DrmChecker;
import com.alvabex.tv.plugin.library.player.playback.PlayerUrlParams;
import com.alvabex.tv.plugin.longvideo.feed.FeedData;
import com.alvabex.tv.plugin.longvideo.feed.LVFeedException;
import com.alvabex.tv.plugin.longvideo.response.LongVideoResponse;
import com.alvabex.tv.plugin.teenager.protocol.TeenagerService;
import com.alvabex.tv.plugin.common.business.login.dybind.DyTokenManager;
import com.alvabex.tv.plugin.service.ad.IAdService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description: 首页数据中心, 负责数据的 请求
 */
public class FeedNetworkModel {

  String tag = getClass().getSimpleName();

  public FeedNetworkModel() {
  }

  /**
   * offset is the cursor from the previous page, and tvServerExtra is sent back to the server only
   * when non-empty.
   */
  public Observable<FeedData> fetchFeed(final String category, final int refreshType, final long offset, final String tvServerExtra) {
    return Observable.create(
            new Observable.OnSubscribe<FeedData>() {
              @Override
              public void call(Subscriber<? super FeedData> subscriber) {
                // Fails with "no_connection" before any URL is built, so an offline device never
                // reaches the HTTP call.
                if (!NetworkStateChecker.isNetworkAvailable()) {
                  subscriber.onError(new Exception("no_connection"));
                  return;
                }
                DrmChecker.logDrmInstall();
                UrlBuilder urlBuilder = new UrlBuilder(TvConstants.TV_OTT_LV_STREAM_URL);
                urlBuilder.addParam("category", category);
                urlBuilder.addParam("offset", offset);
                urlBuilder.addParam("format", "json");
                urlBuilder.addParam("refresh_method", RefreshType.typeToString(refreshType));
                // These service lookups run before the try block, so an exception here is not
                // turned into "unknown_error" by the catch below.
                TeenagerService teenagerService = PluginServiceLocator.obtainService(TeenagerService.class);
                urlBuilder.addParam("tv_mode_type", teenagerService.getDialogController().isShowing() ? "1" : "0");
                urlBuilder.addParam(
                        "tv_disable_recommend",
                        PersonalRecommendManager.INSTANCE.getPersonalRecommendType());
                if (!TextUtils.isEmpty(tvServerExtra)) {
                    urlBuilder.addParam("tv_server_extra", tvServerExtra);
                }

                IAdService iAdService = PluginServiceLocator.obtainService(IAdService.class);

                if (iAdService.isIncentiveAdShowing()) {
                  urlBuilder.addParam("need_incentive_ad_label", "1");
                }

                PlayerUrlParams.addPlayerParams(urlBuilder);
                String cloudOpenId = DyTokenManager.instance.getOpenId();
                String openId = DyTokenManager.instance.getUnionId();
                // headers stays null when the union id is empty, so the GET goes out without the
                // Authorization, Open-Id and ClientKey entries.
                Map<String, String> headers = null;
                if (!TextUtils.isEmpty(openId)) {
                  headers = new HashMap<>();
                  headers.put("Authorization", "Bearer " + cloudOpenId);
                  headers.put("Open-Id", openId);
                  headers.put("ClientKey", "YOUR_CLIENT_KEY");
                }

                // Any exception raised from here on is turned into an onError by the catch at the
                // bottom.
                try {
                  RequestMonitor requestMonitor = new RequestMonitor("/vapp/lvideo/api/channel/");
                  requestMonitor.putExtra("category_name", category);
                  requestMonitor.putExtra("refresh_method", RefreshType.typeToString(refreshType));
                  String result = NetworkUtilsCompat.executeGet(10240000, urlBuilder.build(), true, headers);
                  // A null body ends the subscription with "network_error" before any parsing.
                  if (result == null) {
                    subscriber.onError(new Exception("network_error"));
                    return;
                  }
                  requestMonitor.markRequestEnd();
                  LongVideoResponse response = GsonParseUtil.gson.fromJson(result, LongVideoResponse.class);
                  // nextIndex is the server's cursor for the next page; it defaults to -1 with no
                  // response, though that path reports a plain Exception that does not carry it.
                  int nextIndex = response != null ? response.getOffset() : -1;

                  String tvServerExtra = response != null ? response.getTvServerExtra() : "";

                  // Checks run in order: missing response, empty block list, missing base_resp,
                  // then status text; an empty block list is reported as "without_video" even if
                  // base_resp would hold an error status.
                  if (response == null) {
                    subscriber.onError(new Exception("network_error"));
                  } else if (response.getBlock_list() == null || response.getBlock_list().size() == 0) {
                    subscriber.onError(new LVFeedException("without_video", nextIndex, tvServerExtra));
                  } else {
                    if (response.getBase_resp() == null) {
                      subscriber.onError(new LVFeedException("server_error", nextIndex, tvServerExtra));
                    } else {
                      String statusStr = response.getBase_resp().getStatus_message();
                      // Only the exact status text "success" is accepted; any other text becomes
                      // the LVFeedException message below.
                      if ("success".equals(statusStr)) {
                        // Category info is reset only for refreshOrdinal and forceRefreshOrdinal;
                        // other types such as loadMoreOrdinal leave it as it was.
                        if (refreshType == RefreshType.refreshOrdinal || refreshType == RefreshType.forceRefreshOrdinal) {
                          //解析并设置数据
                          AlbumTextHelper.setCategoryInfo(response.getSearch_category_info(), category);
                        }

                        List<BlockCells> blockCellsList = BlockParser.INSTANCE.buildBlockCells(response.getBlock_list(), 0, category, refreshType);
                        //判断 沉浸式详情页 的标题图是否已下载
                        prepareImmersionImage(blockCellsList);

                        // The monitor reports only on this success path; the error paths create it
                        // but never call report.
                        requestMonitor.report();
                        // If the parser returns null, onNext is skipped but onCompleted still
                        // fires, so the subscriber sees completion without data.
                        if (blockCellsList != null)
                          subscriber.onNext(new FeedData(blockCellsList, nextIndex, tvServerExtra, findImmersionBlock(response.getBlock_list())));
                        subscriber.onCompleted();
                      } else {
                        subscriber.onError(new LVFeedException(response.getBase_resp().getStatus_message(), nextIndex, tvServerExtra));
                      }
                    }
                  }

                } catch (Exception e) {
                  // Malformed JSON gets a fixed parse-error message and every other exception
                  // "unknown_error", so the original cause is not passed on to subscribers.
                  if (e instanceof JsonSyntaxException) {
                    subscriber.onError(new Exception("解析出错"));
                  } else {
                    subscriber.onError(new Exception("unknown_error"));
                  }
                }
              }
            })
            .subscribeOn(Schedulers.asyncThread())
            .observeOn(AndroidSchedulers.mainThread());

  }

  /**
   * Looks only at the first cell of the first BlockCells, and only when that block's type value is
   * 107; an empty list, a null cell, album or immersion info, or a blank URL returns with nothing
   * changed. The result is stored on the album reached through blockCellsList, which fetchFeed
   * then places in FeedData.
   */
  void prepareImmersionImage(List<BlockCells> blockCellsList) {
    if (CollectionUtils2.isEmpty(blockCellsList)) {
      return;
    }
    BlockCells firstBlock = blockCellsList.get(0);
    if (firstBlock.getTypeValue() != 107) {
      return;
    }
    List<LVideoCell> cellList = firstBlock.getCells();
    if (CollectionUtils2.isEmpty(cellList)) {
      return;
    }
    LVideoCell videoCell = cellList.get(0);
    if (videoCell == null) {
      return;
    }

    Album album = videoCell.getAlbum();
    if (album == null || album.immersion_info == null
            || TextUtils.isEmpty(album.immersion_info.title_image_url)) {
      return;
    }

    boolean isSuccess = FrescoUtils.isImageDownloaded(Uri.parse(album.immersion_info.title_image_url));
    album.immersion_info.isTitleImageDownloaded = isSuccess;
  }

  /**
   * 查找 style 为 121 的 block, 没有则返回 null
   */
  Block findImmersionBlock(List<Block> blockList) {
    // Scans the raw block list, not the parsed BlockCells, and returns the first match, so later
    // style-121 blocks are ignored; the list must not be null, which fetchFeed checks before
    // calling.
    for (Block block : blockList) {
      if (block.getStyle() == 121) {
        return block;
      }
    }
    return null;
  }
}
