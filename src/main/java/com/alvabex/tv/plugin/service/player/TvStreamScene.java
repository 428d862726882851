/*
 * Abstract stream scene. Its subclasses handle named Bundle actions, show streams fresh or as
 * load-more, mark load completion and report the current stream.
 */
package com.alvabex.tv.plugin.service.player;

import android.os.Bundle;

import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.scene.TvBaseScene;

import java.util.List;

public abstract class TvStreamScene extends TvBaseScene {
  public abstract boolean handleAction(String action, Bundle bundle);
  public abstract void showStreamList(List<? extends StreamBean> streams, boolean isLoadMore);
  public abstract void onLoadComplete();
  public abstract StreamBean getCurrentStream();
}
