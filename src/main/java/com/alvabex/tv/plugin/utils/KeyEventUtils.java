/*
 * Helpers for D-pad input on focus-driven screens. Arrow key codes map to View focus directions
 * and back, with -1 for anything else. hasReachBorder first asks FocusFinder for the next view and
 * falls back to canScrollInDirection only when none is found. Long-press tracking keeps one shared
 * KeyEventState, so onKeyDown and onKeyUp must be called from the key handlers for isLongPress to
 * report anything.
 */
package com.alvabex.tv.plugin.utils;

import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

public class KeyEventUtils {
    //无箭头
    private static final int NO_ARROW = -1;

//无键码
    private static final int NO_KEY_CODE = -1;

//左上可滚动
    private static final int CAN_SCROLL_UP_LEFT = -1;

//右下可滚动
    private static final int CAN_SCROLL_RIGHT_BOTTOM = 1;

//长按标志位
    private static KeyEventState mEntry = new KeyEventState();

    private KeyEventUtils() {
    }

    /**
     *
     * @param keyCode 事件的键码
     * @return 方向是否水平
     */
    public static boolean isHorizontal(int keyCode) {
        // Keys other than the four arrows map to NO_ARROW and give false; isVertical works the
        // same way.
        int direction = arrowKeyCode2Direction(keyCode);
        return direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT;
    }

    /**
     *
     * @param keyCode 事件的键码
     * @return 方向是否垂直
     */
    public static boolean isVertical(int keyCode) {
        int direction = arrowKeyCode2Direction(keyCode);
        return direction == View.FOCUS_UP || direction == View.FOCUS_DOWN;
    }

    /**
     * 滚动区域是否无法再滚动
     * @param root 容器
     * @param direction 方向
     * @return 是否无法再滚动
     */
    public static boolean hasReachBorder(ViewGroup root,
            int direction) {
        // A null root or a non-arrow direction is never treated as a border.
        if (root == null || direction == NO_ARROW) {
            return false;
        }
        View currentFocused = null;
        View nextFocus = null;
        // Any exception leaves nextFocus null, so the decision falls through to the scroll check.
        try {
            currentFocused = root.findFocus();
            nextFocus = FocusFinder.getInstance().findNextFocus(root, currentFocused, direction);
        } catch (Exception e) {
        }
        // A focus search that returns the focused view itself means focus cannot move, so the
        // border is reached.
        if (currentFocused != null && currentFocused == nextFocus) {
            return true;
        }
        if (nextFocus != null) {
            return false;
        }
        // With no view to move to, the border is reached only if the container cannot scroll
        // further that way.
        return canScrollInDirection(root, direction);
    }

    /**
     * 依照方向判断能否滚动
     * @param direction 滚动的方向
     * @return 是否无法在该方向滚动
     */
    public static boolean canScrollInDirection(ViewGroup viewGroup, int direction) {
        // Returns true when scrolling is no longer possible; -1 probes left or up, 1 probes right
        // or down, and other directions give false.
        int scrollAxis;
        switch (direction) {
            case View.FOCUS_LEFT:
                scrollAxis = CAN_SCROLL_UP_LEFT;
                return !viewGroup.canScrollHorizontally(scrollAxis);
            case View.FOCUS_UP:
                scrollAxis = CAN_SCROLL_UP_LEFT;
                return !viewGroup.canScrollVertically(scrollAxis);
            case View.FOCUS_RIGHT:
                scrollAxis = CAN_SCROLL_RIGHT_BOTTOM;
                return !viewGroup.canScrollHorizontally(scrollAxis);
            case View.FOCUS_DOWN:
                scrollAxis = CAN_SCROLL_RIGHT_BOTTOM;
                return !viewGroup.canScrollVertically(scrollAxis);
            default:
                return false;
        }
    }

    /**
     * 按键是否按下的确认键
     * @param event 事件
     * @return 是否按下确认键
     */
    public static boolean isConfirmKeyPressed(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Only the key release counts, so holding the key triggers once when it is let go.
        return event.getAction() == KeyEvent.ACTION_UP &&
                (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER);
    }

    /**
     * 保存长按标志位
     * @param keyEvent 事件
     */
    public static void onKeyDown(KeyEvent keyEvent) {
        // The first down has repeat count 0 and the first auto-repeat 1, so the flag is set from
        // the second auto-repeat on.
        if (keyEvent.getRepeatCount() > 1) {
            mEntry.lastEvent = keyEvent;
            mEntry.longPressed = true;
        }
    }

    /**
     * 重置长按标志位
     * @param keyEvent 事件
     */
    public static void onKeyUp(KeyEvent keyEvent) {
        // Any key up clears the flag and records that key, so isLongPress stays false until a new
        // long press.
        mEntry.lastEvent = keyEvent;
        mEntry.longPressed = false;
    }

    /**
     * 检查标志位是否在长按
     * @param keyCode 事件代码
     * @return 是否长按
     */
    public static boolean isLongPress(int keyCode) {
        if (mEntry.lastEvent == null) {
            return false;
        }
        // The flag belongs only to the last recorded key; other key codes get false.
        if (keyCode != mEntry.lastEvent.getKeyCode()) {
            return false;
        }
        return mEntry.longPressed;
    }

    /**
     * 将key转为方向
     * @param keyCode 键码
     * @return 方向 left-17, right-66, up-33, down-130
     */
    public static int arrowKeyCode2Direction(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                return View.FOCUS_UP;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return View.FOCUS_DOWN;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return View.FOCUS_LEFT;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return View.FOCUS_RIGHT;
            default:
                return NO_ARROW;
        }
    }

    /**
     * 将方向转为key
     * @param direction left-17, right-66, up-33, down-130
     * @return keycode
     */
    public static int direction2ArrowKeyCode(int direction) {
        // Inverse of arrowKeyCode2Direction; other values give NO_KEY_CODE.
        switch (direction) {
            case View.FOCUS_UP:
                return KeyEvent.KEYCODE_DPAD_UP;
            case View.FOCUS_DOWN:
                return KeyEvent.KEYCODE_DPAD_DOWN;
            case View.FOCUS_LEFT:
                return KeyEvent.KEYCODE_DPAD_LEFT;
            case View.FOCUS_RIGHT:
                return KeyEvent.KEYCODE_DPAD_RIGHT;
            default:
                return NO_KEY_CODE;
        }
    }

    /**
     * One shared instance holds the latest event and flag, so two keys held at once overwrite each
     * other.
     */
    static class KeyEventState {
        KeyEvent lastEvent;
        boolean longPressed;
    }
}
