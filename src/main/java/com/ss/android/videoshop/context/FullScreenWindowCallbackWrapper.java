// Replacement for the player shell's full-screen window callback: while a video is in full screen, keys go to its layers as down/up/click/long-press events. A page that wraps its window itself (the cast player, which always plays full screen) hands every key to its video.
package com.ss.android.videoshop.context;

import android.view.KeyEvent;
import android.view.Window;

import com.ss.android.videoshop.mediaview.LayerHostMediaLayout;
import com.ss.android.videoshop.widget.WindowCallbackWrapper;

import java.util.List;

public class FullScreenWindowCallbackWrapper extends WindowCallbackWrapper {

    /**
     * Returns true to claim a key; the answer of the force listener is ignored, while a true from
     * the custom listener ends dispatch.
     */
    public interface IKeyEventListener {
        boolean dispatchKeyEvent(KeyEvent event);
    }

    private final VideoContext videoContext;
    private final boolean whileFullScreenOnly;
    /**
     * Key whose repeated ACTION_DOWN fired a long press, so its ACTION_UP sends up but no click;
     * KEYCODE_UNKNOWN when none.
     */
    private int longPressedKeyCode = KeyEvent.KEYCODE_UNKNOWN;

    public FullScreenWindowCallbackWrapper(Window.Callback callback, VideoContext videoContext) {
        this(callback, videoContext, false);
    }

    /** The wrapper enterFullScreen installs, which hands keys on only while the video is in full screen. */
    FullScreenWindowCallbackWrapper(Window.Callback callback, VideoContext videoContext, boolean whileFullScreenOnly) {
        super(callback);
        this.videoContext = videoContext;
        this.whileFullScreenOnly = whileFullScreenOnly;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Passes straight to the wrapped callback when there is no context, or when this wrapper
        // was installed for full screen and the video is not in it.
        if (videoContext == null || whileFullScreenOnly && !videoContext.isFullScreen()) {
            return super.dispatchKeyEvent(event);
        }
        IKeyEventListener forceListener = videoContext.getForceDispatchListener();
        if (forceListener != null) {
            forceListener.dispatchKeyEvent(event);
        }
        // In focus mode the layout sees the raw event first and the window gets it only if the
        // layout declines; no down, up or click translation happens.
        if (videoContext.isFocusMode()) {
            LayerHostMediaLayout layout = videoContext.getLayerHostMediaLayout();
            if (layout != null) {
                return layout.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
            }
            return super.dispatchKeyEvent(event);
        }
        IKeyEventListener customListener = videoContext.getFullScreenCustomDispatchListener();
        if (customListener != null && customListener.dispatchKeyEvent(event)) {
            return true;
        }
        int keyCode = event.getKeyCode();
        List<Integer> supported = videoContext.getSupportKeyCodeList();
        List<Integer> longPress = videoContext.getSupportLongPressKeyCodeList();
        // Example: holding a long-press key sends down at repeat 0, then long press on each
        // repeat; on release up goes out but no click, since longPressedKeyCode matches. A quick
        // tap sends down, up, then click.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getRepeatCount() == 0) {
                longPressedKeyCode = KeyEvent.KEYCODE_UNKNOWN;
                videoContext.dispatchKeyCodeDown(keyCode);
            } else if (longPress.contains(keyCode)) {
                longPressedKeyCode = keyCode;
                videoContext.dispatchKeyCodeLongPress(keyCode);
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            videoContext.dispatchKeyCodeUp(keyCode);
            if (longPressedKeyCode != keyCode) {
                videoContext.dispatchKeyCodeClick(keyCode);
            }
            longPressedKeyCode = KeyEvent.KEYCODE_UNKNOWN;
            // Back also goes to the page handlers, after up and click reached the layers.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                videoContext.onBackPressed();
            }
        }
        // Listed keys are consumed so the window does not act on them too; others fall through to
        // the wrapped callback.
        if (supported.contains(keyCode) || longPress.contains(keyCode)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
