/*
 * Shows or hides a full-screen play-error tip in response to video events. The layer subscribes to
 * a fixed set of event types. Some of them hide the tip; the error events pull codes from the
 * event params and pass them to a PlayErrorListener, which is created as a PlayErrorView when the
 * view is first built. The tip text depends on whether the code is a network error, and the tip is
 * suppressed when the bundled StreamBean marks empty hot data or disabled playback.
 */
package com.alvabex.tv.plugin.common.business.videolayer.playerror;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.android.videoshop.event.IVideoLayerEvent;
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows a tip for common video play errors.
 */
public class PlayErrorLayer extends BaseVideoLateInitLayer {

  /**
   * The event types handleVideoEvent acts on; getSupportEvents returns this same list, so a new
   * case there needs an entry here too.
   */
  private ArrayList<Integer> supportedEvents = new ArrayList<Integer>() {
    {
      add(100);
      add(105);
      add(112);
      add(113);
      add(107);
      add(108);
      add(119);
      add(10058);
    }
  };

  /**
   * Null until onCreateView runs; hideError checks for that, and showErrorTip calls initLayer
   * before using it.
   */
  private PlayErrorListeners.PlayErrorListener listener;

  @Override
  public List<Pair<View, RelativeLayout.LayoutParams>> onCreateView(Context context,
      LayoutInflater inflater) {
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

    // Kept across view creations, so a rebuilt layer reuses the same tip view.
    if (listener == null) {
      listener = new PlayErrorView(getContext());
    }
    return Collections
        .singletonList(new Pair((View) listener, params));
  }

  @Override
  public int getZIndex() {
    // Stacking order is the enum position of LAYER_TYPE_PLAY_ERROR among the layer types.
    return IVideoLayerType.LAYER_TYPE_PLAY_ERROR.ordinal();
  }

  @Override
  public ArrayList<Integer> getSupportEvents() {
    return supportedEvents;
  }

  @Override
  public boolean handleVideoEvent(IVideoLayerEvent event) {
    // Every branch ends in the superclass handler and returns its result.
    switch (event.getType()) {
      case 100:
      case 105: {
        hideError();
        return super.handleVideoEvent(event);
      }
      // An Integer param becomes the internal code with code 0; for example, params 5 shows codes
      // 0 and 5. Anything else shows 0 and 0.
      case 119: {
        Object params = event.getParams();
        if (params instanceof Integer) {
          showErrorWithCodes(0, (Integer) params);
        } else {
          showErrorWithCodes(0, 0);
        }
        return super.handleVideoEvent(event);
      }
      case 107:
      case 108:
      case 112: {
        hideError();
        return super.handleVideoEvent(event);
      }
      // An engine Error param supplies both the code and the internal code.
      case 10058: {
        Object params = event.getParams();
        if (params instanceof com.ss.ttvideoengine.utils.Error) {
          com.ss.ttvideoengine.utils.Error error = (com.ss.ttvideoengine.utils.Error) params;
          showErrorWithCodes(error.code, error.internalCode);
        } else {
          showErrorWithCodes(0, 0);
        }
        return super.handleVideoEvent(event);
      }
      case 113:
        Object params = event.getParams();
        if (params instanceof com.ss.ttvideoengine.utils.Error) {
          com.ss.ttvideoengine.utils.Error error = (com.ss.ttvideoengine.utils.Error) params;
          // 这两个内部错误码不提示
          if (error.internalCode == 50401 || error.internalCode == 10408) {
            return super.handleVideoEvent(event);
          }
          // For errors from the wasusdk domain, the description is also appended to the tip text.
          if ("wasusdk".equals(error.domain)) {
            showErrorTip(error.code, error.internalCode, error.description);
          } else {
            showErrorWithCodes(error.code, error.internalCode);
          }
        } else {
          showErrorWithCodes(0, 0);
        }
        return super.handleVideoEvent(event);
    }
    return super.handleVideoEvent(event);
  }


  private void showErrorWithCodes(int code, int internalCode) {
    showErrorTip(code, internalCode, "");
  }

  private void showErrorTip(int code, int internalCode, String extra) {
    initLayer();

    // Network codes such as -59990 or -499795 get the network text; every other code gets the
    // generic text.
    int tipRes = isNetworkError(code) ? R.string.play_net_error_desc : R.string.play_error_desc;

    StreamBean streamBean = getBundleStreamBean();
    // These checks run after initLayer, so the view exists but stays hidden for streams that flag
    // empty hot data.
    if (streamBean != null && streamBean.businessModel.isEmptyHotData) {
      hideError();
      return;
    }

    // 如果isDisablePlayVideo为true, 不显示错误
    if (streamBean != null && streamBean.businessModel.isDisablePlayVideo) {
      hideError();
      return;
    }

    listener.showError(tipRes, code, internalCode, extra);
  }

  private void hideError() {
    if (listener != null) {
      listener.hideError();
    }
  }

  /**
   * Any failure, such as a missing entity or bundle or a value of the wrong type, yields null;
   * showErrorTip then applies no stream-based suppression.
   */
  private StreamBean getBundleStreamBean() {
    PlayEntity playEntity = getPlayEntity();
    try {
      return (StreamBean) playEntity.getBundle().getSerializable("streamBean");
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * True for the five listed codes and for the inclusive range -499797 to -499792; for example,
   * -499794 is true and -499800 is false.
   */
  private boolean isNetworkError(int code) {
    boolean ret = false;
    switch (code) {
      case -59983:
      case -59987:
      case -59989:
      case -59990:
      case -499975: {
        ret = true;
        break;
      }
      default: {
        if (code >= -499797 && code <= -499792) {
          ret = true;
        }
      }
    }
    return ret;
  }
}
