/*
 * Drives the top entrance shown in the status bar from server settings. loadConfig either applies
 * settings that are already loaded or fetches them and applies the result. applySettings checks
 * the config, gives it to the status bar view, and then either sets the icon from the disk cache
 * or downloads it with a retrier. onImagesReady sets the icon once the retrier reports success.
 * topConf and the retrier fields carry state between these calls.
 */
package com.alvabex.tv.plugin.longvideo.statusbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.alvabex.hostcommon.proxy.utils.FrescoUtils;
import com.alvabex.lightrx.functions.Consumer;
import com.alvabex.tv.plugin.app.framework.serversetting.ServerSettingBean;
import com.alvabex.tv.plugin.app.framework.serversetting.ServerSettingManager;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.business.feed.api.FeedConfigApi;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.utility.ImagePrefetchRetrier;
import com.alvabex.tv.plugin.service.common.PlayerOverlayHost;
import com.alvabex.tv.plugin.ui.DrawableUtils;
import com.alvabex.tv.plugin.utils.ChannelUtils;

import java.io.File;
import java.util.ArrayList;

public class TopEntranceController implements ImagePrefetchRetrier.RetryListener {

  private Context context;
  private StatusBarView statusBarView;
  private ImagePrefetchRetrier iconDownloader;
  private String iconDownloaderUrl;
  private ServerSettingBean.FirstPageTopConf topConf;

  public TopEntranceController(Context context, StatusBarView statusBarView) {
    this.context = context;
    this.statusBarView = statusBarView;
  }

  public void loadConfig() {
    // The feature switch is checked here and again in applySettings, because the fetch path
    // reaches applySettings later.
    if (!PluginSettings.inst().mShowTopEntrance.enable()) {
      return;
    }
    if (ServerSettingManager.getInstance().getServerSetting() == null) {
      subscribeServerSettings();
    } else {
      applySettings(ServerSettingManager.getInstance().getServerSetting());
    }
  }

  private void subscribeServerSettings() {
    // On the fetch path, the player overlay host gets the new settings before this controller
    // applies them.
    FeedConfigApi.fetchServerSettings().subscribe(new Consumer<ServerSettingBean>() {
      @Override
      public void accept(ServerSettingBean serverSettingBean) {
        handleSettings(serverSettingBean);

      }

      public void handleSettings(ServerSettingBean serverSettingBean) {
        PluginServiceLocator.obtainService(PlayerOverlayHost.class)
            .applyServerSetting(serverSettingBean);
        applySettings(serverSettingBean);

      }
    });
  }

  public void applySettings(ServerSettingBean serverSettingBean) {
    if (!PluginSettings.inst().mShowTopEntrance.enable()) {
      return;
    }
    // Any failed check leaves the view unchanged: no view, no common settings, no top config, an
    // empty schema URL, or a config with a QR code on a channel that hides QR codes.
    if (statusBarView == null || serverSettingBean.getCommonSettings() == null) {
      return;
    }
    topConf = serverSettingBean.getCommonSettings().getFirstPageTopConf();
    if (topConf == null) {
      return;
    }
    if (TextUtils.isEmpty(topConf.getSchemaUrl())) {
      return;
    }
    if (ChannelUtils.isQrCodeHidden() && topConf.getIncludeQrcode()) {
      return;
    }

    // The retrier is reused while the icon URL stays the same and replaced when it changes.
    // Applying twice with one URL calls start on the same retrier; a new URL builds a fresh
    // retrier over a one-item list.
    statusBarView.setTopEntranceConfig(topConf, topConf.isIconDownloaded);
    if (!topConf.isIconDownloaded) {
      // With an empty icon URL nothing is downloaded, and the view keeps the config with no icon.
      if (!TextUtils.isEmpty(topConf.getIconUrl())) {
        FrescoUtils.download(context, topConf.getIconUrl());
        //开始重试
        if (iconDownloader == null || !topConf.getIconUrl().equals(iconDownloaderUrl)) {
          ArrayList<String> urls = new ArrayList<>();
          urls.add(topConf.getIconUrl());
          iconDownloader = new ImagePrefetchRetrier(urls, this);
          iconDownloaderUrl = topConf.getIconUrl();
        }
        iconDownloader.start();
      }
    } else {
      // If the file is not in the disk cache, loadCachedIcon returns null and the view receives
      // null.
      statusBarView.setTopEntranceImage(loadCachedIcon(topConf.getIconUrl()));
    }
  }

  /**
   * Looks up the icon's file in the Fresco disk cache and builds a tab icon drawable from its
   * path, or returns null when no file is cached.
   */
  private Drawable loadCachedIcon(String imageUrl) {
    File file = FrescoUtils.getCachedImageOnDisk(Uri.parse(imageUrl));
    if (file != null) {
      return DrawableUtils.makeTabIconDrawable(file.getAbsolutePath());
    }
    return null;
  }

  @Override
  public void onImagesReady() {
    // topConf holds the config from the last apply call, which may have cleared it.
    if (topConf != null) {
      statusBarView.setTopEntranceImage(loadCachedIcon(topConf.getIconUrl()));
    }
    // Dropping the retrier makes the next apply build a new one, even for the same URL.
    iconDownloader = null;
  }

  @Override
  public void onRetryExhausted() {

  }


}
