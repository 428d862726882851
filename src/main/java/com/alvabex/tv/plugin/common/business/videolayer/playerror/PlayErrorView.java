/*
 * Renders the play-error tip as a centred, dimmed overlay that starts hidden and becomes visible
 * when showError sets its text.
 */
package com.alvabex.tv.plugin.common.business.videolayer.playerror;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvabex.tv.plugin.R;

public class PlayErrorView extends LinearLayout implements View.OnClickListener,
    PlayErrorListeners.PlayErrorListener {
  private TextView tipView;

  public PlayErrorView(Context context) {
    super(context);
    initViews();
  }

  private void initViews() {
    inflate(getContext(), R.layout.layout_layer_play_error, this);
    tipView = findViewById(R.id.tv_play_error_tip);

    setGravity(Gravity.CENTER);
    setVisibility(View.GONE);
    setBackgroundResource(R.color.black_80);
  }

  @Override
  public void showError(int tipRes, int errorCode, int internalErrorCode, String tipSuffix) {
    // Fills the string's format placeholders with errorCode, then internalErrorCode, and appends
    // tipSuffix after formatting.
    this.tipView.setText(String.format(getContext().getString(tipRes),
        errorCode, internalErrorCode) + tipSuffix);
    setVisibility(View.VISIBLE);
  }

  @Override
  public void hideError() {
    setVisibility(View.GONE);
  }

  @Override
  public void onClick(View v) {
  }
}
