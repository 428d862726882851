/*
 * Error view that inflates its layout into itself, centers its content on the black_80 background
 * and starts hidden; show and hide only switch its visibility between VISIBLE and GONE.
 */
package com.alvabex.tv.plugin.cast_sink.biz.layers.error;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.alvabex.tv.plugin.R;

public class ErrorLayerView extends LinearLayout implements View.OnClickListener, ErrorLayerContract.ErrorListener {

    public ErrorLayerView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.cast_layout_layer_play_error, this);
        setGravity(Gravity.CENTER);
        // Starting as GONE means the view takes no space until show is called.
        setVisibility(View.GONE);
        setBackgroundResource(R.color.black_80);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(View.GONE);
    }
}
