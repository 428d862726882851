// Replacement for Fresco's SimpleDraweeView: a GenericDraweeView that loads a uri through Fresco's pipeline.
package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;

public class SimpleDraweeView extends GenericDraweeView {

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A null uri gives a controller with no request, which shows the failure image.
     */
    @Override
    public void setImageURI(Uri uri) {
        setController(Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setOldController(getController())
                .build());
    }

    public void setImageURI(String uriString) {
        setImageURI(uriString == null ? null : Uri.parse(uriString));
    }

    public void setActualImageResource(int resourceId) {
        setImageURI(Uri.parse("res:///" + resourceId));
    }
}
