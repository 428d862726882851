/*
 * Picks a badge image for an album and shows or hides the given ImageView to match. showAlbumLabel
 * pulls the label text out of an Album and hands it to showLabel. showLabel matches the text
 * against a fixed set of strings, loads the matching drawable through ResourcesKt and makes the
 * view visible; any text that doesn't match leaves the view gone.
 */
package com.alvabex.tv.plugin.longvideo.utils;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bytedance.common.utility.UIUtils;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.library.common.model.Album;
import com.alvabex.tv.plugin.ui.ResourcesKt;

public class AlbumLabelHelper {
    /**
     * Hides the badge when the album, its label or the label text is null or empty, so callers can
     * pass a partly filled Album without checking it first.
     */
    public static void showAlbumLabel(Album album, ImageView albumLabel) {
        if (album == null || album.label == null || TextUtils.isEmpty(album.label.text)) {
            UIUtils.setViewVisibility(albumLabel, View.GONE);
        } else {
            showLabel(album.label.text, albumLabel);
        }
    }

    public static void showLabel(String label, ImageView albumLabel) {
        // Null has to be filtered out here because a switch on a null String throws
        // NullPointerException.
        if (label == null || TextUtils.isEmpty(label)) {
            UIUtils.setViewVisibility(albumLabel, View.GONE);
        } else {
            // The match is exact and case-sensitive. Two pairs of texts share an icon (the vip and
            // the limit-time-free drawables) and the other four each have their own. Each matching
            // branch sets the image before making the view visible.
            switch (label) {
                case "会员":
                case "免费看":
                    albumLabel.setImageDrawable(ResourcesKt.getDrawable(R.drawable.icon_label_vip));
                    UIUtils.setViewVisibility(albumLabel, View.VISIBLE);
                    break;
                case "限免":
                case "限时免费":
                    albumLabel.setImageDrawable(ResourcesKt.getDrawable(R.drawable.icon_label_limit_time_free));
                    UIUtils.setViewVisibility(albumLabel, View.VISIBLE);
                    break;

                case "付费":
                    albumLabel.setImageDrawable(ResourcesKt.getDrawable(R.drawable.icon_label_pay));
                    UIUtils.setViewVisibility(albumLabel, View.VISIBLE);
                    break;

                case "更新":
                    albumLabel.setImageDrawable(ResourcesKt.getDrawable(R.drawable.icon_label_update));
                    UIUtils.setViewVisibility(albumLabel, View.VISIBLE);
                    break;

                case "预告":
                    albumLabel.setImageDrawable(ResourcesKt.getDrawable(R.drawable.icon_label_notice));
                    UIUtils.setViewVisibility(albumLabel, View.VISIBLE);
                    break;

                case "独播":
                    albumLabel.setImageDrawable(ResourcesKt.getDrawable(R.drawable.icon_label_exclude));
                    UIUtils.setViewVisibility(albumLabel, View.VISIBLE);
                    break;
                // Any other text hides the view; the drawable set earlier stays on the ImageView
                // but is not shown.
                default:
                    UIUtils.setViewVisibility(albumLabel, View.GONE);
            }
        }
    }
}
