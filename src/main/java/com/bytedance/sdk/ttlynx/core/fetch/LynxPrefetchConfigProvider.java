/*
 * Collects prefetch configuration text for the channels that the Gecko dependency lists as
 * prefetch channels. getConfigString fetches the channel list and calls readConfig once per
 * channel. readConfig skips inactive packages, finds the channel's "<channel>.prefetch.json" file
 * in one of two directory layouts chosen by useGeckoX, and returns the file's UTF-8 text. Channels
 * whose file is missing or unreadable are dropped from the result rather than reported.
 */
package com.bytedance.sdk.ttlynx.core.fetch;

import com.bytedance.ies.tools.prefetch.IConfigProvider;
import com.bytedance.sdk.ttlynx.api.depend.ITTLynxGecko;
import com.bytedance.sdk.ttlynx.core.TTLynxDepend;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;

import okio.BufferedSource;
import okio.Okio;

public final class LynxPrefetchConfigProvider implements IConfigProvider {

  @Override
  public List<String> getConfigString() {
    List<String> prefetchChannelList = CollectionsKt.emptyList();
    ITTLynxGecko geckoImpl = TTLynxDepend.INSTANCE.getGeckoImpl();
    if (geckoImpl != null) {
      prefetchChannelList = geckoImpl.getPrefetchChannels();
    }
    // A missing Gecko implementation leaves the list empty, so this check also covers that case
    // and returns before any file is read.
    if ((prefetchChannelList == null) || prefetchChannelList.isEmpty()) {
      return CollectionsKt.emptyList();
    }

    List<String> list = new ArrayList<>();
    for (String channel : prefetchChannelList) {
      String jsonConfig = readConfig(channel);
      if (jsonConfig != null) {
        list.add(jsonConfig);
      }
    }
    return list;
  }

  private final String readConfig(String str) {
    String loadFilePath;
    ITTLynxGecko geckoImpl = TTLynxDepend.INSTANCE.getGeckoImpl();
    // An inactive package gives null, so getConfigString leaves that channel out.
    if (geckoImpl == null || !geckoImpl.isPackageActivate(str)) {
      return null;
    }
    ITTLynxGecko geckoImpl2 = TTLynxDepend.INSTANCE.getGeckoImpl();
    if (geckoImpl2 == null || !geckoImpl2.useGeckoX()) {
      StringBuilder sb = new StringBuilder();
      ITTLynxGecko geckoImpl3 = TTLynxDepend.INSTANCE.getGeckoImpl();
      // The root directory is joined to the channel name with no separator in between, so root
      // "/g/" and channel "feed" give "/g/feed/feed.prefetch.json".
      loadFilePath =
          sb.append(geckoImpl3 != null ? geckoImpl3.getGeckoRootDir() : null)
              .append(str)
              .append(File.separator)
              .append(str)
              .append(".prefetch.json")
              .toString();
    } else {
      ITTLynxGecko geckoImpl4 = TTLynxDepend.INSTANCE.getGeckoImpl();
      if (geckoImpl4 != null) {
        loadFilePath =
            geckoImpl4.getFilePathWithChannel(str, str + ".prefetch.json");
        if (loadFilePath == null) {
          // An empty path names no existing file, so the exists check below fails and readConfig
          // returns null.
          loadFilePath = "";
        }
      } else {
        loadFilePath = "";
      }
    }


    try {
      File file = new File(loadFilePath);
      if (file.exists()) {
        BufferedSource bufferedSource;
        bufferedSource = Okio.buffer(Okio.source(file));
        Throwable cause = null;
        try {
          return bufferedSource.readUtf8();
        } catch (Throwable throwable) {
          cause = throwable;
          throw throwable;
        } finally {
          // Closes the source on both success and failure; when a read error is being thrown, a
          // failure to close is attached to it instead of replacing it.
          CloseableKt.closeFinally(bufferedSource, cause);
        }
      }
      return null;
    } catch (Exception exception) {
      return null;
    }
  }
}
