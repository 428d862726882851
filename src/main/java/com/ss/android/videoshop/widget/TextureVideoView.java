/*
 * Wraps a TextureView so that one external SurfaceTextureListener receives texture events. An
 * internal listener manages a cached Surface and SurfaceTexture that, when reuse is on, can
 * outlive the texture the view currently holds. When a texture becomes available, the internal
 * listener either builds a fresh Surface from it or puts a still-live cached texture back into the
 * view. The external listener is then given the cached texture, which may differ from the one
 * passed in. On destruction a valid cached texture is kept alive, becoming visible again
 * reattaches it, and releaseSurface marks the pair invalid and can free both objects.
 */
package com.ss.android.videoshop.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.bytedance.common.utility.reflect.ReflectUtils;
import com.alvabex.tv.plugin.daydream.DayDreamManager;
import com.ss.android.videoshop.log.VideoLogger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TextureVideoView extends TextureView {

    private final String TAG = "TextureVideoView";

    /**
     * Surface built over mSurfaceTexture and returned by getSurface.
     */
    Surface mCachedSurface;
    /**
     * Set true after an availability callback under reuse and false by releaseSurface; while
     * false, the cached pair is discarded on the next availability or destruction callback under
     * reuse.
     */
    boolean mTextureValid;
    /**
     * Texture that the cached Surface wraps; under reuse it may differ from the texture the view
     * currently holds.
     */
    SurfaceTexture mSurfaceTexture;
    /**
     * Stored here rather than in TextureView, because setSurfaceTextureListener is overridden to
     * only keep this reference.
     */
    TextureView.SurfaceTextureListener mSurfaceTextureListener;
    /**
     * Defaults to false here, unlike SurfaceVideoView.
     */
    boolean reuseSurfaceTexture = false;

    public TextureVideoView(Context context) {
        this(context, null);
    }

    public void setReuseSurfaceTexture(boolean reuse) {
        reuseSurfaceTexture = reuse;
    }

    public boolean isReuseSurfaceTexture() {
        return reuseSurfaceTexture;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        try {
            super.onVisibilityChanged(changedView, visibility);
        } catch (Exception e) {
        }
        // Only a change to this view's own visibility triggers reattachment; a change reported for
        // an ancestor is ignored here.
        if (changedView == TextureVideoView.this) {
            if (visibility == View.VISIBLE) {
                setSurfaceTextureIfAvailable();
            }
        }
    }

    @Override
    public void setKeepScreenOn(boolean keepScreenOn) {
        if (!DayDreamManager.dreamOpen) {
            super.setKeepScreenOn(keepScreenOn);
        }
        VideoLogger.d(TAG, "keep_screen_on:" + (Boolean.valueOf(keepScreenOn)).toString());
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initListener();
    }

    private void initListener() {
        // super is needed because this class's override of setSurfaceTextureListener only stores
        // the external listener and installs nothing.
        super.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {

                if (reuseSurfaceTexture) {
                    // A cached Surface is dropped if releaseSurface marked the pair invalid or the
                    // Surface itself reports invalid, so a fresh one is built just below.
                    if (mCachedSurface != null) {
                        if (!mTextureValid || !mCachedSurface.isValid()) {
                            mCachedSurface.release();
                            mCachedSurface  = null;
                            mSurfaceTexture = null;
                        }
                    }

                    if (mCachedSurface == null) {
                        mCachedSurface = new Surface(surface);
                        mSurfaceTexture = surface;
                    } else {
                        // Reaching this point means the cached Surface is still valid, and this
                        // branch decides whether to keep its texture or adopt the new one.
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                if (mSurfaceTexture == null || isSurfaceTextureReleased(mSurfaceTexture)) {
                                    // 如果内存中的SurfaceTexture失效了
                                    mSurfaceTexture = surface;
                                    mCachedSurface = new Surface(surface);
                                } else {
                                    // If the view already holds the cached texture, nothing
                                    // changes; otherwise the cached texture is put back into the
                                    // view, so the existing Surface stays in use.
                                    if (mSurfaceTexture == getSurfaceTexture()) {
                                        VideoLogger.writeVideoLog("onSurfaceTextureAvailable surface equal.");
                                        VideoLogger.d(TAG, "surface_texture_available surface equal");
                                    } else {
                                        setSurfaceTexture(mSurfaceTexture);
                                    }
                                }
                            } else {
                                // Below JELLY_BEAN, setSurfaceTexture is not available, so a
                                // non-null cached texture is replaced by the new one with a fresh
                                // Surface.
                                if (mSurfaceTexture != null) {
                                    mCachedSurface = new Surface(surface);
                                    mSurfaceTexture = surface;
                                }
                            }
                        } catch (Exception e) {
                            // Any failure while checking or reattaching falls back to the new
                            // texture with a fresh Surface over it.
                            VideoLogger.writeVideoLog("onSurfaceTextureAvailable:" + e.getMessage());
                            VideoLogger.d(TAG, "surface_texture_available:" + e.getMessage());
                            mSurfaceTexture = surface;
                            mCachedSurface = new Surface(surface);
                        }
                    }

                    mTextureValid = true;
                } else {
                    // Without reuse, each availability builds a new Surface over the texture
                    // passed in.
                    mCachedSurface = new Surface(surface);
                    mSurfaceTexture = surface;
                }

                if (mSurfaceTextureListener != null) {
                    // Passes mSurfaceTexture, which under reuse may be the cached texture rather
                    // than the surface argument.
                    mSurfaceTextureListener.onSurfaceTextureAvailable(mSurfaceTexture, width, height);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                if (mSurfaceTextureListener != null) {
                    mSurfaceTextureListener.onSurfaceTextureSizeChanged(surface, width, height);
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {

                if (reuseSurfaceTexture) {
                    // A still-valid cached pair survives destruction so it can be reattached
                    // later.
                    if (!mTextureValid) {
                        // 如果mTextureValid为false，则surface无效，释放它
                        if (mCachedSurface != null) {
                            mCachedSurface.release();
                            mCachedSurface = null;
                            mSurfaceTexture = null;
                        }
                    }
                }

                if (mSurfaceTextureListener != null) {
                    mSurfaceTextureListener.onSurfaceTextureDestroyed(surface);
                }

                // Runs after the external listener, so that listener can still use getSurface
                // during teardown; releaseSurface(false) only drops the references.
                if (!reuseSurfaceTexture) {
                    // 不复用SurfaceTexture则需要释放它
                    releaseSurface(false);
                }

                // Returning true lets TextureView release the SurfaceTexture itself; under reuse
                // false keeps a still valid texture alive for the next onSurfaceTextureAvailable.
                return !reuseSurfaceTexture || !mTextureValid;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                if (mSurfaceTextureListener != null) {
                    mSurfaceTextureListener.onSurfaceTextureUpdated(surface);
                }
            }
        });
    }

    private int videoWidth;
    private int videoHeight;
    private int textureLayout = 0;

    /**
     * Relayout happens only when the size actually changes.
     */
    public void setVideoSize(int videoWidth, int videoHeight) {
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

    /**
     * Null counts as released. From API level O the public isReleased is used; earlier it is
     * looked up by reflection, and a null lookup, a caught invoke failure or a non-Boolean result
     * leaves the answer false.
     */
    boolean isSurfaceTextureReleased(SurfaceTexture st) {
        boolean released = false;

        if (st == null) {
            return true;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            released = st.isReleased();
        } else {
            Method isReleasedMethod = ReflectUtils.getMethod(SurfaceTexture.class, "isReleased", null);

            if (isReleasedMethod != null) {
                Object result = null;

                try {
                    result = isReleasedMethod.invoke(st);
                } catch (IllegalAccessException e) {

                } catch (InvocationTargetException e) {
                }

                if (result instanceof Boolean) {
                    released = (boolean)result;
                }
            }
        }

        return released;
    }

    /**
     * Keeps the listener only; the internal listener installed by initListener stays in place and
     * forwards events to it.
     */
    @Override
    public void setSurfaceTextureListener(TextureView.SurfaceTextureListener listener) {
        mSurfaceTextureListener = listener;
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
        super.onWindowVisibilityChanged(visibility);
        int currentVisibility = getVisibility();
        // Reattachment happens only when both the view and its window are visible.
        if (currentVisibility == View.VISIBLE) {
            if (visibility == View.VISIBLE) {
                setSurfaceTextureIfAvailable();
            }
        }
    }

    /**
     * Under reuse on JELLY_BEAN and later, a valid cached pair whose texture is not already in the
     * view and is not released is put back with setSurfaceTexture, and the listener is then
     * notified with a width and height of 0.
     */
    private void setSurfaceTextureIfAvailable() {
        if (reuseSurfaceTexture) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                if (mSurfaceTexture != null && mTextureValid) {
                    if (mCachedSurface != null && mCachedSurface.isValid()) {
                        if (mSurfaceTexture != getSurfaceTexture() && !isSurfaceTextureReleased(mSurfaceTexture)) {
                            setSurfaceTexture(mSurfaceTexture);
                            VideoLogger.d(TAG, "onWindowVisibilityChanged setSurfaceTexture");

                            if (mSurfaceTextureListener != null) {
                                mSurfaceTextureListener.onSurfaceTextureAvailable(mSurfaceTexture, 0, 0);
                            }
                        }
                    }
                }
            }
        }
    }

    public boolean isAttached() {
        return attached;
    }

    public void releaseSurface(boolean shouldCallRelease) {
        // Both objects are released only when shouldCallRelease and reuse are both set, and the
        // texture is released before the Surface built over it.
        if (shouldCallRelease && reuseSurfaceTexture) {
            if (mSurfaceTexture != null) {
                mSurfaceTexture.release();
                mSurfaceTexture = null;
            }

            if (mCachedSurface != null) {
                mCachedSurface.release();
                mCachedSurface = null;
            }
        }

        // Marking the pair invalid makes the next availability or destruction callback under reuse
        // discard any cached pair that remains.
        mTextureValid = false;
        // Without reuse, the references are only dropped here and never released.
        if (!reuseSurfaceTexture) {
            mCachedSurface = null;
            mSurfaceTexture = null;
        }
    }

    public Surface getSurface() {
        return mCachedSurface;
    }
}
