/*
 * Wraps a SurfaceView so that one external SurfaceHolder.Callback receives surface lifecycle
 * events through an internal callback registered at construction. The internal callback records
 * the current holder on creation and clears it after destruction. On each size change with
 * non-zero width and height, it pins the holder's buffer to that size and requests layout. Video
 * size and layout mode are stored and trigger relayout, and keep-screen-on requests are not
 * applied while DayDreamManager.dreamOpen is set. releaseSurface drops the cached holder and
 * surface, and releases the surface only when asked and reuse is on.
 */
package com.ss.android.videoshop.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.bytedance.common.utility.Logger;
import com.alvabex.tv.plugin.daydream.DayDreamManager;
import com.ss.android.videoshop.log.VideoLogger;

public class SurfaceVideoView extends SurfaceView {

    private final String TAG = "SurfaceVideoView";
    /**
     * Returned by getSurface; releaseSurface releases it only when release is requested and reuse
     * is on, and always sets it to null.
     */
    private Surface mCachedSurface;
    /**
     * Holder from the latest surfaceCreated; null before creation, after surfaceDestroyed and
     * after releaseSurface.
     */
    SurfaceHolder mSurfaceHolder;
    /**
     * Single external receiver of forwarded surface events; setting a new one replaces the old,
     * and null turns forwarding off.
     */
    SurfaceHolder.Callback mSurfaceHolderCallback;
    /**
     * Defaults to true here, so releaseSurface(true) releases the cached surface unless reuse is
     * switched off.
     */
    private boolean reuseSurfaceTexture = true;

    private int videoWidth;
    private int videoHeight;
    private int textureLayout = 0;

    public SurfaceVideoView(Context context) {
        this(context, null);
    }

    public void setReuseSurfaceTexture(boolean reuse) {
        reuseSurfaceTexture = reuse;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // Exceptions from the framework's visibility handling are swallowed, so a visibility
        // change cannot propagate a crash to the caller.
        try {
            super.onVisibilityChanged(changedView, visibility);
        } catch (Exception e) {
        }
    }

    @Override
    public void setKeepScreenOn(boolean keepScreenOn) {
        // While the DayDreamManager.dreamOpen flag is set, the request is not passed to the view,
        // but it is still logged.
        if (!DayDreamManager.dreamOpen) {
            super.setKeepScreenOn(keepScreenOn);
        }
        VideoLogger.d(TAG, "keep_screen_on:" + (Boolean.valueOf(keepScreenOn)).toString());
    }

    public SurfaceVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The one-argument constructor delegates here, so every construction path installs the
        // forwarding callback.
        initListener();
    }

    private void initListener() {
        getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                // mSurfaceHolder is set before the external callback runs, so getSurfaceHolder()
                // inside it returns the new holder.
                mSurfaceHolder = surfaceHolder;
                if (mSurfaceHolderCallback != null) {
                    mSurfaceHolderCallback.surfaceCreated(surfaceHolder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // The external callback runs before the fixed size is applied, so it sees the size
                // as the holder reported it.
                if (mSurfaceHolderCallback != null) {
                    mSurfaceHolderCallback.surfaceChanged(holder, format, width, height);
                }

                try {
                    // A zero width or height is skipped, so a degenerate size is never pinned; for
                    // example 1920x1080 fixes the buffer at 1920x1080 and triggers relayout.
                    if (width != 0 && height != 0 && getHolder() != null) {
                        getHolder().setFixedSize(width, height);
                        Logger.i(TAG, "surfaceChanged holder setFixedSize, width:" + width + ", height:" + height);
                        VideoLogger.d(TAG, "holder setFixedSize, width:" + width + ", height:" + height);
                        requestLayout();
                    }
                } catch (Exception e) {
                }

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (mSurfaceHolderCallback != null) {
                    mSurfaceHolderCallback.surfaceDestroyed(holder);
                }
                // Cleared only after forwarding, so the external callback can still read
                // getSurfaceHolder during teardown.
                mSurfaceHolder = null;
            }
        });
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        // Relayout happens only on an actual change; repeating the same size does nothing.
        if (this.videoWidth != videoWidth || this.videoHeight != videoHeight) {
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            VideoLogger.d(TAG, "setVideoSize videoWidth:" + videoWidth + " videoHeight:" + videoHeight);
            requestLayout();
        }
    }

    public void setTextureLayout(int layout) {
        textureLayout = layout;
        requestLayout();
    }

    public void setSurfaceHolderCallback(SurfaceHolder.Callback surfaceHolderCallback) {
        mSurfaceHolderCallback = surfaceHolderCallback;
    }


    private boolean attached;

    @Override
    protected void onAttachedToWindow() {
        attached = true;
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        try {
            super.onWindowVisibilityChanged(visibility);
        } catch (Exception e) {
            Logger.e("onWindowVisibilityChanged throw exception="+e.getMessage());
        }
        int currentVisibility = getVisibility();

    }

    public boolean isAttached() {
        return attached;
    }

    public void releaseSurface(boolean shouldCallRelease) {
        // With shouldCallRelease false or reuse off, the surface is not released, only dropped by
        // the null assignment below.
        if (shouldCallRelease && reuseSurfaceTexture) {
            if (mCachedSurface != null) {
                mCachedSurface.release();
                mCachedSurface = null;
            }
        }

        mSurfaceHolder = null;
        mCachedSurface = null;
    }

    public Surface getSurface() {
        return mCachedSurface;
    }

    public SurfaceHolder getSurfaceHolder() {
        return mSurfaceHolder;
    }


    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }
}
