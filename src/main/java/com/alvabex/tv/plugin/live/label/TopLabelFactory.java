/*
 * Builds the small top-right label for a live item from the label name in its extra data, or
 * returns null when there is nothing to show.
 */
package com.alvabex.tv.plugin.live.label;

import android.content.Context;
import android.widget.TextView;

import com.alvabex.tv.plugin.library.common.model.LiveBean;
import com.alvabex.tv.plugin.library.common.model.TvExtra;
import com.alvabex.tv.plugin.library.common.widget.TvLabelHelper;
import com.alvabex.tv.plugin.widget.RightTopLabel;
import com.alvabex.tv.plugin.widget.RightTopLabelStyle;

public final class TopLabelFactory {
    public static final TopLabelFactory instance = new TopLabelFactory();

    private TopLabelFactory() {}

    /**
     * A null context, null data, missing extra data or empty label name each return null, never an
     * empty label.
     */
    final public TextView buildTopLabel(Context context, LiveBean data) {
        

        if (context == null || data == null) {
            return null;
        }

        final TvExtra tvExtra = data.getTvExtra();
        final CharSequence labelStr = tvExtra != null ? tvExtra.getTvTopLabelName() : null;
        boolean unEmpty = !(labelStr == null || labelStr.length() == 0);
        
        if (!unEmpty) {
            return null;
        }
        RightTopLabel label = TvLabelHelper.instance.createRightTopLabel(context);
        
        // getTvExtra() cannot be null here, because a missing extra would have left the label
        // empty and returned above.
        label.setTextColor(
                TvLabelHelper.instance.parseLabelColor(data.getTvExtra())
        );
        
        label.setStyle(3); // RightTopLabelStyle.STYLE_3 (Vip)
        
        label.setText(labelStr);
        return label;
    }
}
