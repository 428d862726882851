/*
 * Static helpers for Android views and screen metrics, used by the plugin's UI code; none of them
 * keep state. One group measures a view against an ancestor by walking up the parent chain and
 * adding offsets. Another group edits padding, margins, layout rules, dividers, focus, touch areas
 * and drawables in place. The rest convert dp to pixels, read orientation, screen and
 * navigation-bar sizes, and unwrap a Context to its Activity. Calls that take no Context fall back
 * to the plugin application instance from AbsPluginApplication.getInst().
 */
package com.alvabex.tv.plugin.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.reflect.Reflect;
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;

import java.lang.ref.Reference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class VUIUtils {
    /**
     * Marker for updatePadding meaning "keep this side's current padding"; any other value,
     * including 0, is applied as given.
     */
    public static final int KEEP = -3;
    /**
     * Long-to-short screen side ratio at or above which isFullAspectRatio reports a tall screen.
     */
    private static final float FULL_ASCPET_RATIO = 1.88f;

    /**
     * Selects which edge getPositionInternal measures; only these four values change the result.
     */
    private static final int TYPE_LEFT = 1;
    private static final int TYPE_TOP = 2;
    private static final int TYPE_RIGHT = 3;
    private static final int TYPE_BOTTOM = 4;

    public static int getTopMargin(View v) {
        // Returns 0 both for a null view and for layout params without margins, so callers cannot
        // tell these cases from a real zero margin.
        if (v == null) return 0;

        int margin = 0;
        ViewGroup.LayoutParams old = v.getLayoutParams();
        if (old instanceof ViewGroup.MarginLayoutParams) {
            margin = ((ViewGroup.MarginLayoutParams)old).topMargin;
        }
        return margin;
    }

    public static int getBottomMargin(View v) {
        if (v == null) return 0;

        int margin = 0;
        ViewGroup.LayoutParams old = v.getLayoutParams();
        if (old instanceof ViewGroup.MarginLayoutParams) {
            margin = ((ViewGroup.MarginLayoutParams)old).bottomMargin;
        }
        return margin;
    }

    /**
     * Get target view vertical position in parent view.
     *
     * @param parent Parent view
     * @param target Target view
     * @return Target view vertical position
     */
    public static int getTop(View parent, View target) {
        // Example: with parent A, child B at top 30 (scrollY 10) and B's child target at top 5
        // (scrollY 0), the result is 5 + (30 - 10) = 25.
        return getPositionInternal(TYPE_TOP, parent, target);
    }

    /**
     * Get target view horizontal position in parent view.
     *
     * @param parent Parent view
     * @param target Target view
     * @return Target view horizontal position
     */
    public static int getLeft(View parent, View target) {
        return getPositionInternal(TYPE_LEFT, parent, target);
    }

    /**
     * Get target view right position in parent view.
     *
     * @param parent Parent view
     * @param target Target view
     * @return Target view horizontal position
     */
    public static int getRight(View parent, View target) {
        // Computed as the target's width plus its accumulated left offset, so right = left + width
        // in parent coordinates.
        return getPositionInternal(TYPE_RIGHT, parent, target);
    }

    /**
     * Get target view bottom position in parent view.
     *
     * @param parent Parent view
     * @param target Target view
     * @return Target view vertical position
     */
    public static int getBottom(View parent, View target) {
        // Computed as the target's height plus its accumulated top offset, so bottom = top +
        // height in parent coordinates.
        return getPositionInternal(TYPE_BOTTOM, parent, target);
    }

    /**
     * Sums each view's left or top minus its own scroll, starting at target and moving up until
     * the next parent is `parent`; the parent's own offset is never added. If the chain ends at a
     * non-View, such as the window root, before `parent` is found, the result is 0.
     */
    private static int getPositionInternal(int type, View parent, View target) {
        int position = 0;
        if (parent != null && target != null) {
            ViewParent p = null;
            View v = target;

            // Right and bottom start from the target's size; left and top start from 0.
            switch (type) {
                case TYPE_LEFT:
                    position += 0;
                    break;
                case TYPE_TOP:
                    position += 0;
                    break;
                case TYPE_RIGHT:
                    position += target.getWidth();
                    break;
                case TYPE_BOTTOM:
                    position += target.getHeight();
                    break;
                default:
                    break;
            }

            // p starts as null so the loop always runs at least once, even if target's parent is
            // already `parent`.
            while (p != parent) {
                switch (type) {
                    case TYPE_LEFT:
                        position -= v.getScrollX();
                        position += v.getLeft();
                        break;
                    case TYPE_TOP:
                        position -= v.getScrollY();
                        position += v.getTop();
                        break;
                    case TYPE_RIGHT:
                        position -= v.getScrollX();
                        position += v.getLeft();
                        break;
                    case TYPE_BOTTOM:
                        position -= v.getScrollY();
                        position += v.getTop();
                        break;
                    default:
                        break;
                }
                p = v.getParent();
                // Also reached when target is detached (parent null) or is `parent` itself, since
                // walking up from `parent` never meets `parent`.
                if (!(p instanceof View)) {
                    return 0;
                }
                v = (View)p;
            }
        }
        return position;
    }

    /**
     * Get target view position in parent view.
     * istore[0] left in parent
     * istore[1] top in parent
     * @param istore          int array , must be >= 2
     * @param parent        Parent view
     * @param target        Target view
     */
    public static void getPosition(int[] istore, View parent, View target) {
        // Validated before the null-view check, so a short array throws even when the views are
        // null.
        if (istore == null || istore.length < 2) {
            throw new IllegalArgumentException("location must be an array of two integers");
        }
        istore[0] = 0;
        istore[1] = 0;
        if (parent == null || target == null) {
            return;
        }
        ViewParent p = null;
        View v = target;
        // Same walk as getPositionInternal, but both axes are filled in one pass; index 0 gets
        // left minus scrollX and index 1 gets top minus scrollY, for each view from target up to
        // the child of `parent`.
        while (p != parent) {
            istore[0] -= v.getScrollX();
            istore[0] += v.getLeft();
            istore[1] -= v.getScrollY();
            istore[1] += v.getTop();
            p = v.getParent();
            if (!(p instanceof View)) {
                // Both entries go back to 0 when `parent` is not an ancestor, so a partial sum is
                // never left behind.
                istore[0] = 0;
                istore[1] = 0;
                return;
            }
            v = (View)p;
        }
    }

    /**
     * Returns true if target is a descendant of parent
     *
     * @param parent parent view
     * @param target target view
     */
    public static boolean isChildView(View parent, View target) {
        boolean result = false;
        if (parent == null || target == null) {
            return result;
        }

        ViewParent p = null;

        View v = target;
        View mainView = v.getRootView();

        // Stops as soon as `parent` is met; target itself does not count, so isChildView(v, v)
        // walks past v and returns false.
        while (p != parent) {
            p = v.getParent();
            if (!(p instanceof View)) {
                return false;
            }
            v = (View)p;
        }

        return true;
    }

    /**
     * set background alpha
     *
     * @param v     target view
     * @param alpha [0~255]
     */
    public static void setBackgroundAlpha(View v, int alpha) {
        if (v == null) {
            return;
        }
        Drawable drawable = v.getBackground();

        if (drawable == null) {
            return;
        }

        // Changes the alpha on the background drawable object itself; other views using the same
        // drawable state may also change unless it was mutated.
        drawable.setAlpha(alpha);
    }

    public static void requestFocus(View v) {
        if (v == null) {
            return;
        }
        // Focusability is switched on first, because requestFocus on a non-focusable view does
        // nothing.
        if (!v.isFocusable()) {
            v.setFocusable(true);
        }
        if (!v.hasFocus()) {
            v.requestFocus();
        }
    }

    public static void clearFocus(View v) {
        if (v == null) {
            return;
        }
        if (v.hasFocus()) {
            v.clearFocus();
        }
    }

    public static void updatePadding(View v, int left, int top, int right, int bottom) {
        if (v == null) {
            return;
        }

        int defaultLeft = v.getPaddingLeft();
        int defaultTop = v.getPaddingTop();
        int defaultRight = v.getPaddingRight();
        int defaultBottom = v.getPaddingBottom();

        // Each KEEP side takes the view's current padding, e.g. updatePadding(v, KEEP, 8, KEEP,
        // KEEP) changes only the top.
        if (left == KEEP) {
            left = defaultLeft;
        }
        if (top == KEEP) {
            top = defaultTop;
        }
        if (right == KEEP) {
            right = defaultRight;
        }
        if (bottom == KEEP) {
            bottom = defaultBottom;
        }

        // Returns early when no side would change, so an unchanged view gets no setPadding call.
        if (defaultLeft == left && defaultTop == top && defaultRight == right
            && defaultBottom == bottom) {
            return;
        }

        v.setPadding(left, top, right, bottom);
    }

    public static void updateMargin(View v, int left, int top, int right, int bottom) {
        if (v == null) {
            return;
        }

        Context context = v.getContext();
        if (context == null) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        // Arguments here are in dp and are converted with UIUtils.dip2Px, then truncated by the
        // int cast; the seven-argument overload takes raw pixels instead.
        left = (int)UIUtils.dip2Px(context, left);
        top = (int)UIUtils.dip2Px(context, top);
        right = (int)UIUtils.dip2Px(context, right);
        bottom = (int)UIUtils.dip2Px(context, bottom);

        // Margins are only written for MarginLayoutParams; other params are passed back to
        // setLayoutParams unchanged, which still asks for a new layout.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams)layoutParams).setMargins(left, top, right, bottom);
        }
        v.setLayoutParams(layoutParams);
    }

    public static void updateMargin(View v, int left, int top, int right, int bottom, int width,
        int height) {
        if (v == null) {
            return;
        }
        Context context = v.getContext();
        if (context == null) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();

        // width and height are used only when the view has no layout params yet; existing params
        // keep their size. Margins here are pixels, not dp.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.MarginLayoutParams(width, height);
        }

        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams)layoutParams).setMargins(left, top, right, bottom);
        }
        v.setLayoutParams(layoutParams);
    }

    /**
     * The background is checked before an ImageView's source drawable, so an animatable background
     * wins when both are animatable.
     */
    private static Animatable getAnimatable(View v) {
        if (v == null) {
            return null;
        }

        if (Animatable.class.isInstance(v.getBackground())) {
            return Animatable.class.cast(v.getBackground());
        }

        if (ImageView.class.isInstance(v)) {
            Drawable drawable = ImageView.class.cast(v).getDrawable();
            if (Animatable.class.isInstance(drawable)) {
                return Animatable.class.cast(drawable);
            }
        }
        return null;
    }

    public static void startAnimatable(View v) {
        Animatable animatable = getAnimatable(v);
        // isRunning guards make start and stop safe to call repeatedly without restarting a
        // running animation.
        if (animatable != null && !animatable.isRunning()) {
            animatable.start();
        }
    }

    public static void stopAnimatable(View v) {
        Animatable animatable = getAnimatable(v);
        if (animatable != null && animatable.isRunning()) {
            animatable.stop();
        }
    }

    @Deprecated
    public static Drawable getMaterialLoadingDrawable(Context context) {
        if (context == null) {
            return null;
        }

        // Returns null below Lollipop, where the Material progress style does not exist.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return null;
        }

        // Reads the indeterminateDrawable attribute of the framework's large light Material
        // progress bar style, i.e. its spinning loading drawable.
        TypedArray typedArray = context.obtainStyledAttributes(
                android.R.style.Widget_Material_Light_ProgressBar_Large,
                new int[] {
                        android.R.attr.indeterminateDrawable
                });
        Drawable mat = null;
        if (typedArray != null) {
            mat = typedArray.getDrawable(0);
            // The TypedArray is recycled right after the single drawable is read, as the platform
            // requires.
            typedArray.recycle();
            typedArray = null;
        }
        if (mat != null) {
            // mutate() gives the caller its own state, so later alpha or tint changes do not reach
            // other users of the same resource drawable.
            return mat.mutate();
        }
        return null;
    }

    /**
     * 复制 Drawable
     *
     * @param ctx      context
     * @param source   源drawable
     * @return 新的 drawable ，如果获取失败，返回原 drawable
     */
    public static Drawable newDrawable(Context ctx, Drawable source) {
        if (source == null) {
            return null;
        }
        if (ctx == null) {
            // A null context falls back to the plugin application, so its resources are used for
            // the copy.
            ctx = AbsPluginApplication.getInst();
        }

        Drawable.ConstantState c = source.getConstantState();

        if (c != null) {
            // Builds a new drawable instance from the shared constant state; if the drawable
            // exposes no constant state, the same object is returned, not a copy.
            return c.newDrawable(ctx.getResources());
        }
        return source;
    }

    /**
     * 采用 source 的 params 以及 ID ，将 target 替换 source 加入到 source 所在的目录树
     *
     * @param source      源view
     * @param target      目标控件
     * @return 替换成功返回target，否则返回source
     */
    public static View replaceView(View source, View target) {

        if (source == null || target == null || source == target) {
            return source;
        }
        ViewParent p = source.getParent();
        if (!(p instanceof ViewGroup)) {
            return source;
        }
        ViewGroup sp = (ViewGroup)p;
        // index < 0 means source is not really a child of its parent, so nothing is replaced.
        int index = sp.indexOfChild(source);
        if (index < 0) {
            return source;
        }
        int id = source.getId();
        if (id != View.NO_ID) {
            target.setId(id);
        }
        ViewGroup.LayoutParams lp = source.getLayoutParams();
        // Remove then add at the same index with source's LayoutParams object, so target takes
        // source's place among its siblings in the same order and size.
        sp.removeView(source);
        sp.addView(target, index, lp);
        return target;
    }

    /**
     * 自定义 EditText 光标，不影响原EditText的高度
     */
    public static boolean changeEditTextCursorDrawable(TextView tv, int resId) {
        // Only negative ids are rejected here; an id that cannot be resolved throws inside the try
        // and yields false.
        if (tv == null || resId < 0) {
            return false;
        }

        try {
            Drawable drawable = ContextCompat.getDrawable(tv.getContext(), resId);
            // Sets the hidden mCursorDrawableRes field through reflection, then also fills the
            // cached cursor drawables so the new cursor shows without reinflating.
            Reflect.on(tv).set("mCursorDrawableRes", resId);
            Object editor = null;
            Class<?> clazz;
            // Below Jelly Bean the mCursorDrawable array is a field of TextView itself; from Jelly
            // Bean on it lives on the hidden mEditor object, so the field is looked up on that
            // object's class.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                editor = tv;
                clazz = TextView.class;
            } else {
                Field editor_field = TextView.class.getDeclaredField("mEditor");
                editor_field.setAccessible(true);
                editor = editor_field.get(tv);
                clazz = editor.getClass();
            }
            Field field = clazz.getDeclaredField("mCursorDrawable");
            field.setAccessible(true);
            // The platform keeps two cursor drawables, the second for split cursors in
            // mixed-direction text; both slots get the same drawable.
            field.set(editor, new Drawable[] {drawable, drawable});
            return true;
        } catch (Throwable e) {

        }
        return false;
    }

    public static Bitmap getBitmap(View v) {
        if (v == null) {
            return null;
        }

        Drawable drawable = null;

        // An ImageView's source drawable comes first; the background is used only when there is no
        // source drawable or the view is not an ImageView.
        if (v instanceof ImageView) {
            drawable = ((ImageView)v).getDrawable();
        }

        if (drawable == null) {
            drawable = v.getBackground();
        }

        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
            // Recycled bitmaps are not returned, since drawing them throws.
            if (bitmap != null && !bitmap.isRecycled()) {
                return bitmap;
            }
        }

        return null;
    }

    /**
     * 不获取FullScreen的经过兼容化处理后的 density
     *
     * @param context
     * @param dpValue
     * @return
     */
    public static int dp2px(Context context, float dpValue) {
        // Uses the raw display density of the given context, not the host's adjusted density used
        // by the other two overloads.
        float scale = 0.0f;
        if (context == null) {
            scale = AbsPluginApplication.getInst().getResources().getDisplayMetrics().density;
        } else {
            scale = context.getResources().getDisplayMetrics().density;
        }
        // Adds 0.5 before the int cast to round to the nearest pixel, e.g. 3dp at density 1.5
        // gives 4.5 + 0.5 = 5. For negative input the cast truncates toward zero, e.g. -3dp gives
        // -4.
        return (int)(dpValue == 0 ? 0 : (dpValue * scale + 0.5f));
    }

    /**
     * 使用FullScreen 经过兼容化的density
     *
     * @param dpValue
     * @return
     */
    public static int dp2px(float dpValue) {
        // The density comes from HostApplicationUtils.getCompatDensity; a value of 0 or below
        // means none was given, and the plugin application's display density is used instead.
        float scale = HostApplicationUtils.getCompatDensity();
        if (scale <= 0f) {
            scale = AbsPluginApplication.getInst().getResources().getDisplayMetrics().density;
        }
        return (int)(dpValue == 0 ? 0 : (dpValue * scale + 0.5f));
    }

    /**
     * 使用FullScreen 经过兼容化的density
     *
     * @param dpValue
     * @return
     */
    public static int dp2px(float dpValue, float scale) {
        // A caller-supplied scale of 0 or below falls back to the plugin application's display
        // density, as in the one-argument overload.
        if (scale <= 0f) {
            scale = AbsPluginApplication.getInst().getResources().getDisplayMetrics().density;
        }
        return (int)(dpValue == 0 ? 0 : (dpValue * scale + 0.5f));
    }

    public static void addLinearLayoutDivider(LinearLayout linearLayout, int colorRes,
        int size, int showDividers) {
        if (linearLayout == null) {
            return;
        }
        int color = linearLayout.getResources().getColor(colorRes);
        PaintDrawable divider = new PaintDrawable(color);
        // size is set as both intrinsic height and width, so the same divider works for vertical
        // and horizontal layouts.
        divider.setIntrinsicHeight(size);
        divider.setIntrinsicWidth(size);
        linearLayout.setDividerDrawable(divider);
        linearLayout.setShowDividers(showDividers);
    }

    public static void addRuleForRelativeLayoutChild(View view, int... verbs) {
        if (view == null) {
            return;
        }
        // verbs are read as (verb, subject) pairs; a null, empty or odd-length array is ignored as
        // a whole rather than applying some of the pairs.
        int vlen = verbs != null ? verbs.length : -1;
        if (vlen <= 0 || vlen % 2 != 0) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (!(lp instanceof RelativeLayout.LayoutParams)) {
            return;
        }
        RelativeLayout.LayoutParams rll = (RelativeLayout.LayoutParams)lp;
        for (int i = 0; i + 1 < verbs.length; i += 2) {
            // Example: addRuleForRelativeLayoutChild(v, RelativeLayout.BELOW, anchorId,
            // RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE) adds two rules.
            rll.addRule(verbs[i], verbs[i + 1]);
        }
        // Passing the params back through setLayoutParams makes the added rules take effect in the
        // next layout pass.
        view.setLayoutParams(rll);
    }

    public static int getDimensionPixelSize(int resId) {
        // Always resolves against the plugin application's resources, not any Activity's
        // configuration.
        return AbsPluginApplication.getInst().getResources().getDimensionPixelSize(resId);
    }

    /**
     * 判断长短边，从而获取竖屏下的宽
     *
     * @param context
     * @return
     */
    public static int getScreenPortraitWidth(Context context) {
        if (context == null) {
            return 0;
        }
        int width = 0;
        Configuration configuration = context.getResources().getConfiguration();
        // In landscape the short side is the screen height, so it is returned as the portrait
        // width; e.g. a 1920x1080 landscape screen gives 1080.
        if (configuration != null && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 当前为横屏， screen 的height 才是对应竖屏下的宽
            width = UIUtils.getScreenHeight(context);
        } else {
            width = UIUtils.getScreenWidth(context);
        }
        return width;
    }

    /**
     * 判断长短边，从而获取竖屏下的高
     *
     * @param context
     * @return
     */
    public static int getScreenPortraitHeight(Context context) {
        if (context == null) {
            return 0;
        }
        int height = 0;
        Configuration configuration = context.getResources().getConfiguration();
        // In landscape the long side is the screen width, so it is returned as the portrait
        // height.
        if (configuration != null && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 当前为横屏， screen 的width 才是对应竖屏下的高
            height = UIUtils.getScreenWidth(context);
        } else {
            height = UIUtils.getScreenHeight(context);
        }
        return height;
    }

    public static boolean isLandscapeOrientation(Context context) {
        if (context == null) {
            return false;
        }
        Configuration configuration = context.getResources().getConfiguration();
        return configuration != null && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isScreenInteractive(Context context) {
        boolean interactive = false;
        try {
            // A null context or missing service throws inside the try and yields false.
            PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
            // isInteractive exists from API 20; isScreenOn is asked only when the first result is
            // false, and on older versions it is the only check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                interactive = pm.isInteractive();
            }
            if (!interactive) {
                interactive = pm.isScreenOn();
            }
        } catch (Throwable e) {

        }
        return interactive;
    }

    /**
     * 获取系统亮度
     */
    public static int getSystemBrightness() {
        // Returns -1 when the setting is missing; otherwise the 0-255 brightness is scaled to a
        // percentage and truncated, e.g. 128 gives (128 / 255) * 100 = 50.
        ContentResolver contentResolver = AbsPluginApplication.getInst().getContentResolver();
        int systemBrightNess = -1;
        try {
            //系统亮度的获取
            systemBrightNess = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            return -1;
        }
        return (int)((systemBrightNess / 255.0F) * 100);
    }

    public static DisplayMetrics getRealScreenSize(Context context) {
        if (context == null) {
            return null;
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // From API 17, getRealMetrics includes areas taken by system bars; older versions only
        // have getMetrics, which excludes them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(displayMetrics);
        } else {
            display.getMetrics(displayMetrics);
        }
        return displayMetrics;
    }

    public static boolean checkDeviceHasNavigationBar(Context context) {
        boolean hasNavigationBar = false;

        // Starts from the framework's config_showNavigationBar resource; it stays false if the
        // resource does not exist.
        int id = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = context.getResources().getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // The qemu.hw.mainkeys system property, read through the hidden SystemProperties
            // class, overrides the resource: "1" means hardware keys and no bar, "0" means a bar;
            // any other value, or a reflection failure, keeps the resource value.
            String navBarOverride = (String)m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
        }
        return hasNavigationBar;
    }

    /**
     * 获取底部虚拟导航栏栏的高度
     *
     * @param context
     * @return
     */
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height",
            "dimen", "android");
        // If the framework dimen does not exist, the identifier is 0 and getDimensionPixelSize
        // throws Resources.NotFoundException.
        return resources.getDimensionPixelSize(resourceId);
    }

    public static int getLangScapeNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height_landscape",
            "dimen", "android");
        // Reads the landscape variant of the framework navigation bar height; the same
        // missing-resource rule applies as in getNavigationBarHeight.
        return resources.getDimensionPixelSize(resourceId);
    }

    public static boolean isFullAspectRatio(Context ctx) {
        float width = getScreenPortraitWidth(ctx);
        float height = getScreenPortraitHeight(ctx);
        float ratio = 0;
        // The ratio is always long side over short side, so orientation does not matter; e.g.
        // 1080x2160 gives 2.0, which is a full ratio, and 1080x1920 gives about 1.78, which is
        // not. Equal sides leave the ratio at 0.
        if (height > width) {
            ratio = height / width;
        } else if (height < width) {
            ratio = width / height;
        }

        if (ratio >= FULL_ASCPET_RATIO) {
            return true;
        }
        return false;
    }

    public static <T> T deDef(Reference<T> reference) {
        if (reference == null) {
            return null;
        }
        // Null-safe dereference: a null reference, or one whose referent has been cleared, both
        // give null.
        return reference.get();
    }

    /**
     * 扩大点击区域
     */
    public static void expandClickRegion(final View v, final int expandSize) {
        if (v == null) {
            return;
        }
        // Posted so the hit rect is read after the pending layout pass, when the view's bounds are
        // known.
        v.post(new Runnable() {
            @Override
            public void run() {
                if (v == null) {
                    return;
                }
                Rect rect = new Rect();
                v.getHitRect(rect);
                // Grows the hit rect by expandSize pixels on every side; e.g. a 40x40 view with
                // expandSize 10 becomes touchable over 60x60.
                rect.top -= expandSize;
                rect.bottom += expandSize;
                rect.left -= expandSize;
                rect.right += expandSize;
                TouchDelegate delegate = new TouchDelegate(rect, v);
                if (View.class.isInstance(v.getParent())) {
                    // A parent holds only one TouchDelegate, so expanding a second child of the
                    // same parent replaces the first child's delegate.
                    View.class.cast(v.getParent()).setTouchDelegate(delegate);
                }
            }
        });
    }

    public static void bringToFront(View v) {
        if (v == null) {
            return;
        }
        // The last child of a ViewGroup draws on top, so bringToFront is skipped when the view is
        // already last.
        if (!isFront(v)) {
            v.bringToFront();
        }
    }

    public static boolean isFront(View v) {
        if (v == null) {
            return false;
        }
        boolean ret = false;
        if (v.getParent() instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup)v.getParent();
            // A view with no ViewGroup parent is never reported as in front.
            if (vg.indexOfChild(v) == vg.getChildCount() - 1) {
                ret = true;
            }
        }
        return ret;
    }

    public static Activity getActivity(Context context) {
        if (context == null) {
            return null;
        }
        // Walks down ContextWrapper base contexts until an Activity is found; a context that is
        // not a wrapper, for example an Application's base context, ends the search with null.
        if (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity)context;
            } else {
                return getActivity(((ContextWrapper)context).getBaseContext());
            }
        }
        return null;
    }

    /**
     * 根据Context所在的Activity获取窗口高度
     *
     * @param context
     * @return 窗口高度
     */
    public static int getWindowHeight(Context context) {
        Point out = new Point();
        Activity activity = getActivity(context);
        if (activity != null && activity.getWindowManager() != null
            && activity.getWindowManager().getDefaultDisplay() != null) {
            // Fills out with the size of the display the Activity's window manager reports, not
            // the view hierarchy's size.
            activity.getWindowManager().getDefaultDisplay().getSize(out);
        }

        // Returns 0 when no Activity can be found from the context, since the Point starts at (0,
        // 0).
        return out.y;
    }
}
