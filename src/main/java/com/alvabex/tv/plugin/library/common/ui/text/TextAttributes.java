/*
 * Holds a set of text style values as public mutable fields with defaults, such as end
 * ellipsizing, a 15.0 text size, left gravity and font padding on. clone makes a shallow copy, so
 * the copy shares the same paint, color list, typeface and text objects.
 */
package com.alvabex.tv.plugin.library.common.ui.text;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;

public class TextAttributes implements Cloneable {
    
    public TextPaint paint = null;
    public int shadowColor = 0;
    public CharSequence text = "";

 
    public TextUtils.TruncateAt ellipsize = TextUtils.TruncateAt.END;


    public float lineSpacingExtra = 0;
    public float lineSpacingMultiplier = 1.0f;


    public int maxLines = Integer.MAX_VALUE;

    public int maxLength = Integer.MAX_VALUE;

    public int maxWidth = Integer.MAX_VALUE;

    /**
     * Set through TextStyleController.setBorderColor: SimpleTextView stores its width there on measure.
     */
    public int borderColor = 0;

    public ColorStateList textColor = null;

    public float textSize = 15.0f;
    
    public float shadowRadius = -1.0f;
    public float shadowDx = -1.0f;

    public float shadowDy = -1.0f;
    public int shadowAlpha = -1;
    public Typeface typeface = null;
    public int leftOffset = -1;

    public int topOffset = -1;

    public int gravity = Gravity.LEFT;

    public boolean isBold = false;

    public boolean includeFontPadding = true;

    public int paddingLeft = 0;

    public int paddingTop = 0;

    public int paddingRight = 0;

    public int paddingBottom = 0;
    
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
