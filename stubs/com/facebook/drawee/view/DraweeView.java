// Replacement for Fresco's DraweeView: an ImageView that shows its hierarchy's drawable and attaches its controller while attached to a window.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.interfaces.DraweeHierarchy;

public class DraweeView<DH extends DraweeHierarchy> extends ImageView {
    private DraweeHolder<DH> holder;

    public DraweeView(Context context) {
        super(context);
        init();
    }

    public DraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        if (holder == null) {
            holder = DraweeHolder.create(null, getContext());
        }
    }

    public void setHierarchy(DH hierarchy) {
        init();
        holder.setHierarchy(hierarchy);
        super.setImageDrawable(holder.getTopLevelDrawable());
    }

    public DH getHierarchy() {
        return holder.getHierarchy();
    }

    public void setController(DraweeController controller) {
        init();
        holder.setController(controller);
        super.setImageDrawable(holder.getTopLevelDrawable());
    }

    public DraweeController getController() {
        return holder == null ? null : holder.getController();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        holder.onAttach();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        holder.onDetach();
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        holder.onDetach();
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        holder.onAttach();
    }

    /**
     * A plain drawable replaces the controller's image, as in Fresco.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        init();
        holder.setController(null);
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        init();
        holder.setController(null);
        super.setImageBitmap(bm);
    }

    @Override
    public void setImageResource(int resId) {
        init();
        holder.setController(null);
        super.setImageResource(resId);
    }

    @Override
    public void setImageURI(Uri uri) {
        init();
        holder.setController(null);
        super.setImageURI(uri);
    }
}
