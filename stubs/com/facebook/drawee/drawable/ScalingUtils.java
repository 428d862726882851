// Replacement for Fresco's ScalingUtils: the scale types that place a drawable inside its bounds.
package com.facebook.drawee.drawable;

import android.graphics.Matrix;
import android.graphics.Rect;

public class ScalingUtils {

    /**
     * Computes the matrix that maps a child of the given size into the parent rectangle; the focus
     * point (fractions of the child size) is used by FOCUS_CROP.
     */
    public interface ScaleType {
        ScaleType FIT_XY = new FitXY();
        ScaleType FIT_START = new Fit(0f);
        ScaleType FIT_CENTER = new Fit(0.5f);
        ScaleType FIT_END = new Fit(1f);
        ScaleType CENTER = new Center();
        ScaleType CENTER_INSIDE = new CenterInside();
        ScaleType CENTER_CROP = new CenterCrop();
        ScaleType FOCUS_CROP = new FocusCrop();

        Matrix getTransform(Matrix outTransform, Rect parentRect, int childWidth, int childHeight,
                            float focusX, float focusY);
    }

    private abstract static class Base implements ScaleType {
        @Override
        public Matrix getTransform(Matrix out, Rect parent, int childWidth, int childHeight, float focusX, float focusY) {
            out.reset();
            if (childWidth <= 0 || childHeight <= 0) {
                return out;
            }
            float scaleX = (float) parent.width() / childWidth;
            float scaleY = (float) parent.height() / childHeight;
            apply(out, parent, childWidth, childHeight, focusX, focusY, scaleX, scaleY);
            return out;
        }

        abstract void apply(Matrix out, Rect parent, int childWidth, int childHeight, float focusX, float focusY,
                            float scaleX, float scaleY);
    }

    private static final class FitXY extends Base {
        @Override
        void apply(Matrix out, Rect parent, int cw, int ch, float fx, float fy, float sx, float sy) {
            out.setScale(sx, sy);
            out.postTranslate(parent.left, parent.top);
        }

        @Override
        public String toString() {
            return "fit_xy";
        }
    }

    private static final class Fit extends Base {
        private final float align;

        Fit(float align) {
            this.align = align;
        }

        @Override
        void apply(Matrix out, Rect parent, int cw, int ch, float fx, float fy, float sx, float sy) {
            float scale = Math.min(sx, sy);
            float dx = parent.left + (parent.width() - cw * scale) * align;
            float dy = parent.top + (parent.height() - ch * scale) * align;
            out.setScale(scale, scale);
            out.postTranslate(Math.round(dx), Math.round(dy));
        }

        @Override
        public String toString() {
            return align == 0f ? "fit_start" : (align == 1f ? "fit_end" : "fit_center");
        }
    }

    private static final class Center extends Base {
        @Override
        void apply(Matrix out, Rect parent, int cw, int ch, float fx, float fy, float sx, float sy) {
            out.setTranslate(Math.round(parent.left + (parent.width() - cw) * 0.5f),
                    Math.round(parent.top + (parent.height() - ch) * 0.5f));
        }

        @Override
        public String toString() {
            return "center";
        }
    }

    private static final class CenterInside extends Base {
        @Override
        void apply(Matrix out, Rect parent, int cw, int ch, float fx, float fy, float sx, float sy) {
            float scale = Math.min(Math.min(sx, sy), 1f);
            out.setScale(scale, scale);
            out.postTranslate(Math.round(parent.left + (parent.width() - cw * scale) * 0.5f),
                    Math.round(parent.top + (parent.height() - ch * scale) * 0.5f));
        }

        @Override
        public String toString() {
            return "center_inside";
        }
    }

    private static final class CenterCrop extends Base {
        @Override
        void apply(Matrix out, Rect parent, int cw, int ch, float fx, float fy, float sx, float sy) {
            float scale = Math.max(sx, sy);
            out.setScale(scale, scale);
            out.postTranslate(Math.round(parent.left + (parent.width() - cw * scale) * 0.5f),
                    Math.round(parent.top + (parent.height() - ch * scale) * 0.5f));
        }

        @Override
        public String toString() {
            return "center_crop";
        }
    }

    private static final class FocusCrop extends Base {
        @Override
        void apply(Matrix out, Rect parent, int cw, int ch, float fx, float fy, float sx, float sy) {
            float scale = Math.max(sx, sy);
            // The focus point is kept as near the parent's centre as the crop allows.
            float dx = parent.width() * 0.5f - fx * cw * scale;
            dx = Math.max(Math.min(dx, 0), parent.width() - cw * scale);
            float dy = parent.height() * 0.5f - fy * ch * scale;
            dy = Math.max(Math.min(dy, 0), parent.height() - ch * scale);
            out.setScale(scale, scale);
            out.postTranslate(Math.round(parent.left + dx), Math.round(parent.top + dy));
        }

        @Override
        public String toString() {
            return "focus_crop";
        }
    }
}
