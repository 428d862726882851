/*
 * Builds drawables in code: icon bitmaps decoded from files, solid or two-color linear-gradient
 * GradientDrawables, a focused/normal StateListDrawable for buttons, and bordered variants. An int
 * type constant chooses which corners are rounded. Each corner-radii array holds eight values as
 * x,y pairs in the order top-left, top-right, bottom-right, bottom-left. The color-string
 * overloads parse with Color.parseColor and delegate to the int versions, and the selector and
 * bordered builders reuse the gradient and solid shape builders.
 */
package com.alvabex.tv.plugin.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import com.alvabex.tv.plugin.library.common.ui.RoundRectBorderDrawable;

public class DrawableUtils {

    /**
     * These codes select corners for the type parameter. ALL rounds every corner, OVAL and RING
     * replace the shape itself, and the rest name the rounded corners. Only the solid makeShape
     * handles every code; the gradient builder handles codes 0 through 6 only.
     */
    public static final int ALL = 0;
    public static final int LEFT = 0x1;
    public static final int RIGHT = 0x2;
    public static final int TOP = 0x3;
    public static final int BOTTOM = 0x4;
    public static final int OVAL = 0x5;
    public static final int RING = 0x6;
    public static final int LT_RB = 0x7;
    public static final int RT = 0x8;
    public static final int RB = 0x9;
    public static final int LB_RT = 0xa;
    public static final int LT = 0xb;
    public static final int LB = 0xc;

    /**
     * 创建一个独立的icon drawable
     */
    public static Drawable makeTabIconDrawable(String iconPath) {

        if (iconPath == null || "".equals(iconPath)) {
            return null;
        }

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // A file that cannot be decoded yields a null bitmap. The density is set only on a decoded
        // bitmap, but a drawable is returned in either case.
        Bitmap bitmap = BitmapFactory.decodeFile(iconPath, opts);
        if (bitmap != null) {
            bitmap.setDensity(320); // 设置密度
        }
        return new BitmapDrawable(bitmap);
    }

    /**
     * Uses the same decode as makeTabIconDrawable but returns the bitmap itself, or null when
     * decoding fails.
     */
    public static Bitmap makeTabIconBitmap(String iconPath) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        Bitmap bitmap = BitmapFactory.decodeFile(iconPath, opts);
        if (bitmap != null) {
            bitmap.setDensity(320); // 设置密度
        }
        return bitmap;
    }

    /**
     * 创建一个纯色圆角图像
     *
     * @param tlRadius 左上角的圆角大小
     * @param trRadius 右上角
     * @param blRadius 左下角
     * @param brRadius 右下角
     */
    public static GradientDrawable makeShape(int color, float tlRadius, float trRadius, float blRadius, float brRadius) {
        GradientDrawable shapeDrawable = new GradientDrawable();
        // A color of 0 skips setColor, which leaves the drawable with no fill.
        if (color != 0) {
            shapeDrawable.setColor(color);
        }

        // Puts the arguments into the API's clockwise order, so bottom-right comes before
        // bottom-left: tl=4, tr=6, bl=8, br=10 becomes {4,4,6,6,10,10,8,8}.
        float[] corners = {tlRadius, tlRadius, trRadius, trRadius, brRadius, brRadius, blRadius, blRadius};

        shapeDrawable.setShape(GradientDrawable.RECTANGLE);
        shapeDrawable.setCornerRadii(corners);
        return shapeDrawable;
    }

    /**
     * 创建进度条进度圆角 或 按钮背景
     *
     * @param type       需要圆角的地方
     * @param color      颜色
     * @param cornerSize 圆角的大小
     */
    public static GradientDrawable makeShape(int type, int color, int cornerSize) {
        GradientDrawable shapeDrawable = new GradientDrawable();
        if (color != 0) {
            shapeDrawable.setColor(color);
        }
        // An unknown type leaves a plain rectangle with square corners, and OVAL and RING ignore
        // cornerSize.
        switch (type) {
            case OVAL:
                shapeDrawable.setShape(GradientDrawable.OVAL);
                break;
            case RING:
                shapeDrawable.setShape(GradientDrawable.RING);
                break;
            case ALL:
                shapeDrawable.setCornerRadius(cornerSize);
                shapeDrawable.setShape(GradientDrawable.RECTANGLE);
                break;
            case LEFT: // 左边两个圆角
                // Radii are x,y pairs per corner, so LEFT fills the first and last pairs (top-left
                // and bottom-left).
                shapeDrawable.setCornerRadii(new float[]{cornerSize, cornerSize, 0, 0, 0, 0, cornerSize, cornerSize});
                shapeDrawable.setShape(GradientDrawable.RECTANGLE);
                break;
            case RIGHT: // 右边两个圆角
                // RIGHT fills the second and third pairs, top-right and bottom-right.
                shapeDrawable.setCornerRadii(new float[]{0, 0, cornerSize, cornerSize, cornerSize, cornerSize, 0, 0});
                shapeDrawable.setShape(GradientDrawable.RECTANGLE);
                break;
            case TOP: // 上边两个圆角
                shapeDrawable.setCornerRadii(new float[]{cornerSize, cornerSize, cornerSize, cornerSize, 0, 0, 0, 0});
                shapeDrawable.setShape(GradientDrawable.RECTANGLE);
                break;
            case BOTTOM: // 下边两个圆角
                shapeDrawable.setCornerRadii(new float[]{0, 0, 0, 0, cornerSize, cornerSize, cornerSize, cornerSize});
                shapeDrawable.setShape(GradientDrawable.RECTANGLE);
                break;
            case LT_RB: // 左上&右下
                // The diagonal types LT_RB and LB_RT round opposite corners, filling pairs one and
                // three or pairs two and four.
                shapeDrawable.setCornerRadii(new float[]{cornerSize, cornerSize, 0, 0, cornerSize, cornerSize, 0, 0});
                shapeDrawable.setShape(GradientDrawable.RECTANGLE);
                break;
            case RT:
                // The single-corner types RT, RB, LT and LB each fill only one x,y pair.
                shapeDrawable.setCornerRadii(new float[]{0, 0, cornerSize, cornerSize, 0, 0, 0, 0});
                shapeDrawable.setShape(GradientDrawable.RECTANGLE);
                break;
            case RB:
                shapeDrawable.setCornerRadii(new float[]{0, 0, 0, 0, cornerSize, cornerSize, 0, 0});
                shapeDrawable.setShape(GradientDrawable.RECTANGLE);
                break;
            case LB_RT:
                shapeDrawable.setCornerRadii(new float[]{0, 0, cornerSize, cornerSize, 0, 0, cornerSize, cornerSize});
                shapeDrawable.setShape(GradientDrawable.RECTANGLE);
                break;
            case LT:
                shapeDrawable.setCornerRadii(new float[]{cornerSize, cornerSize, 0, 0, 0, 0, 0, 0});
                shapeDrawable.setShape(GradientDrawable.RECTANGLE);
                break;
            case LB:
                shapeDrawable.setCornerRadii(new float[]{0, 0, 0, 0, 0, 0, cornerSize, cornerSize});
                shapeDrawable.setShape(GradientDrawable.RECTANGLE);
                break;
        }
        return shapeDrawable;
    }

    /**
     * 创建进度条进度圆角 或 按钮背景
     *
     * @param type       需要圆角的地方
     * @param strColor   颜色字符串
     * @param cornerSize 圆角的大小
     */
    public static GradientDrawable makeShape(int type, String strColor, int cornerSize) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so a bad
        // value fails here before any drawable is built.
        int color = Color.parseColor(strColor);
        return makeShape(type, color, cornerSize);
    }

    /**
     * 创建进度条进度渐变圆角 或按钮背景
     *
     * @param type        需要圆形的类型
     * @param orientation 渐变方向
     * @param startColor  开始颜色
     * @param endColor    结束颜色
     * @param cornerSize  圆角的大小
     */
    public static GradientDrawable makeGradientRectShapeWithOrientation(int type, int startColor, int endColor, int cornerSize, GradientDrawable.Orientation orientation) {

        // Delegates unchanged to the five-argument makeGradientRectShape, which takes its
        // parameters in the same order.
        return makeGradientRectShape(type, startColor, endColor, cornerSize, orientation);

    }

    /**
     * 创建进度条进度渐变圆角 或 按钮背景 默认向左右渐变
     *
     * @param type       需要圆角的地方
     * @param shader0    开始位置颜色
     * @param shader1    结束位置颜色
     * @param cornerSize 圆角的大小
     */
    public static GradientDrawable makeGradientRectShape(int type, int shader0, int shader1, int cornerSize) {

        return makeGradientRectShape(type, shader0, shader1, cornerSize, GradientDrawable.Orientation.LEFT_RIGHT);

    }

    public static GradientDrawable makeGradientRectShape(int type, String strShader0, String strShader1, int cornerSize) {
        // Both colors are parsed before anything is built, so either invalid string throws first;
        // this overload fixes the orientation to left to right.
        int startClr = Color.parseColor(strShader0);
        int endClr = Color.parseColor(strShader1);
        return makeGradientRectShape(type, startClr, endClr, cornerSize, GradientDrawable.Orientation.LEFT_RIGHT);
    }

    public static GradientDrawable makeGradientRectShape(int type, String strShader0, String strShader1, int cornerSize, GradientDrawable.Orientation
            orientation) {
        int startClr = Color.parseColor(strShader0);
        int endClr = Color.parseColor(strShader1);
        return makeGradientRectShape(type, startClr, endClr, cornerSize, orientation);
    }

    /**
     * 创建进度条进度渐变圆角 或 按钮背景
     *
     * @param type       需要圆角的地方
     * @param shader0    开始位置颜色
     * @param shader1    结束位置颜色
     * @param cornerSize 圆角的大小
     */
    public static GradientDrawable makeGradientRectShape(int type, int shader0, int shader1, int cornerSize, GradientDrawable.Orientation orientation) {
        GradientDrawable drawable = new GradientDrawable();
        // 指定颜色数组
        drawable.setColors(new int[]{shader0, shader1});
        // 指定渐变方向
        drawable.setOrientation(orientation);
        // 指定渐变类型为线性渐变
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        // 指定形状为矩形
        drawable.setShape(GradientDrawable.RECTANGLE);

        // The shape is set to rectangle before the switch so corner types keep it, while OVAL and
        // RING override it. LT_RB and the other codes above RING match no case and leave square
        // corners.
        switch (type) {
            case ALL:
                drawable.setCornerRadius(cornerSize);
                break;
            case LEFT: // 左边两个圆角
                drawable.setCornerRadii(new float[]{cornerSize, cornerSize, 0, 0, 0, 0, cornerSize, cornerSize});
                break;
            case RIGHT: // 右边两个圆角
                drawable.setCornerRadii(new float[]{0, 0, cornerSize, cornerSize, cornerSize, cornerSize, 0, 0});
                break;
            case TOP: // 上边两个圆角
                drawable.setCornerRadii(new float[]{cornerSize, cornerSize, cornerSize, cornerSize, 0, 0, 0, 0});
                break;
            case BOTTOM: // 下边两个圆角
                drawable.setCornerRadii(new float[]{0, 0, 0, 0, cornerSize, cornerSize, cornerSize, cornerSize});
                break;
            case OVAL: // 椭圆
                drawable.setShape(GradientDrawable.OVAL);
                break;
            case RING: // 圆环
                drawable.setShape(GradientDrawable.RING);
                break;

        }

        return drawable;
    }

    /**
     * 创建圆形渐变图像 一般用于图片占位
     *
     * @param shader0    开始位置颜色
     * @param shader1    结束位置颜色
     * @param cornerSize 图像的宽高
     */

    public static GradientDrawable makeGradientRoundShape(int shader0, int shader1, int cornerSize) {
        // Unlike the rect builders, this one always uses a left-to-right orientation and an oval
        // shape.
        GradientDrawable drawable = new GradientDrawable();
        // 指定颜色数组
        drawable.setColors(new int[]{shader0, shader1});

        // 指定渐变类型为线性渐变
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // 指定渐变方向
        drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        // 指定形状为椭圆
        drawable.setShape(GradientDrawable.OVAL);

        // Here cornerSize is the intrinsic width and height, not a radius, so 48 gives a 48x48
        // circle when drawn at intrinsic size.
        drawable.setSize(cornerSize, cornerSize);

        return drawable;
    }

    /**
     * 按钮背景selector
     *
     * @param type       需要圆角的地方
     * @param cornerSize 圆角的大小
     */
    public static StateListDrawable makeButtonSelector(int type, int cornerSize) {

        return makeButtonSelector(type, cornerSize, GradientDrawable.Orientation.LEFT_RIGHT);
    }

    public static StateListDrawable makeButtonSelector(int type, int cornerSize, GradientDrawable.Orientation orientation) {

        // The default colors are fixed strings parsed on every call, and each call builds new
        // drawables.
        return makeButtonSelector(type, cornerSize, orientation, Color.parseColor("#e71e35"), Color.parseColor("#e61e6b"),
                Color.parseColor("#22ffffff"), Color.parseColor("#33ffffff"));
    }

    public static StateListDrawable makeButtonSelector(int type, int cornerSize, GradientDrawable.Orientation orientation, int focusStartColor, int focusEndColor, int normalStartColor, int normalEndColor) {
        // Both states use the same type, corners and orientation; only the colors differ.
        GradientDrawable drawable = makeGradientRectShape(type, focusStartColor, focusEndColor, cornerSize, orientation);

        GradientDrawable normalDrawable = makeGradientRectShape(type, normalStartColor, normalEndColor, cornerSize, orientation);

        StateListDrawable selector = new StateListDrawable();

        // StateListDrawable checks entries in the order they were added. This one applies when the
        // view is focused and not pressed, because a negated attribute requires that state to be
        // absent.
        selector.addState(new int[]{android.R.attr.state_focused, -android.R.attr.state_pressed}, drawable);

        // Added after the focused entry, so it is consulted only when that entry does not match.
        selector.addState(new int[]{0}, normalDrawable);

        return selector;
    }

    /**
     * 短视频view的边框
     *
     * @param strokeWidth  边框大小
     * @param cornerRadius 圆角大小
     */
    public static Drawable makeSmallVideoBorder(float strokeWidth, float cornerRadius) {
        return new RoundRectBorderDrawable(strokeWidth, cornerRadius);
    }


    /**
     * @param strokeWidth 边框大小
     * @param strokeColor 边框颜色
     * @return GradientDrawable对象
     */
    public static GradientDrawable makeSmallVideoBorder(int strokeWidth, int strokeColor) {
        // The corner radius is fixed at 2dp through VUIUtils.dp2px whatever the caller passes. No
        // fill color is set, so only the stroke is drawn.
        GradientDrawable shapeDrawable = new GradientDrawable();
        shapeDrawable.setStroke(strokeWidth, strokeColor); // 边框粗细及颜色
        shapeDrawable.setCornerRadius(VUIUtils.dp2px(2.0F)); // 边框圆角弧度
        shapeDrawable.setShape(GradientDrawable.RECTANGLE);
        return shapeDrawable;

    }

    /**
     * 创建一个带边框的圆角矩形
     *
     * @param type        需要圆角的地方
     * @param solidColor  填充颜色
     * @param strokeColor 描边颜色
     * @param cornerSize  圆角的大小
     */
    public static Drawable makeShapeWithBorder(int type, int solidColor, int strokeColor, int cornerSize, int strokeWidth) {
        // Starts from the solid makeShape, so a solidColor of 0 leaves no fill and only the stroke
        // shows; the stroke follows the same corner type.
        GradientDrawable drawable = makeShape(type, solidColor, cornerSize);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }
}
