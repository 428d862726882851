/*
 * Helpers for search result cards. They find which direct child of a view contains a given
 * descendant, compute card widths from the screen size and dimension resources, and build the
 * label strings and corner marks for an album. The album helpers branch on the numeric albumType,
 * updateStatus and rating values. The text builders return null when there is nothing to show and
 * share joinNames for prefixed, separator-joined lists. Layout sizes are cached in static fields
 * after the first getCardWidth call.
 */
package com.alvabex.tv.plugin.search.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.library.common.utility.NumberFormatUtils;
import com.alvabex.tv.plugin.library.common.widget.LeftBottomLabel;
import com.alvabex.tv.plugin.search.data.SearchLongVideoBean;
import com.alvabex.tv.plugin.ui.VUIUtils;

import java.util.List;

public class SearchViewUtils {

    /**
     * Both values are computed once by getCardWidth and reused while both are nonzero.
     */
    private static float spacing;      //item间隔
    private static float span;         //两个item的宽度总和 + spacing

    /**
     * Walks up from child until it reaches parent and returns the ancestor that sits directly
     * under parent. It returns null if child is null or parent is not an ancestor. For a chain
     * parent, row, cell, passing cell returns row.
     */
    public static View findChildUnder(final View parent, View child) {
        if (child == null) {
            return null;
        }
        ViewParent p = child.getParent();
        // The walk stops when it reaches a parent that is not a View, such as the view root.
        while (p != parent && p instanceof View) {
            child = (View) p;
            p = child.getParent();
        }
        return p == parent ? child : null;
    }

    /**
     * 获取列表VH需要设置的宽度
     */
    public static float getCardWidth(int cellType) {
        // Takes the portrait height as the screen width. The space left after two side paddings
        // and four items is split into three gaps.
        if (span == 0 || spacing == 0) {
            Context context = AbsPluginApplication.getInst();
            float screenWidth = VUIUtils.getScreenPortraitHeight(context);
            float listLeftPadding = context.getResources().getDimension(R.dimen.search_result_list_padding_left);
            float itemWidth = context.getResources().getDimension(R.dimen.search_sv_item_width);

            // For example, with screen 1920, padding 96 and item 400: spacing = (1920 - 192 -
            // 1600) / 3 ≈ 42.7, and span = 800 + 42.7 ≈ 842.7.
            spacing = (screenWidth - listLeftPadding * 2 - itemWidth * 4) / 3;
            span = itemWidth * 2 + spacing;
        }
        // Cell type 5 gets the gap width; every other type gets span, which is two items wide plus
        // one gap.
        if (cellType
                == 5) {
            return spacing;
        }
        return span;
    }

    /**
     * Joins the type name, the year and the first area with " · " separators, skipping any part
     * that is missing.
     */
    public static String buildAlbumInfo(SearchLongVideoBean.DisplayBean.AlbumContentBean album) {
        if (album == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        if (album.albumTypeName != null) {
            sb.append(album.albumTypeName);
            sb.append(" · ");
        }
        if (album.year != 0) {
            sb.append(album.year);
            sb.append(" · ");
        }
        if (album.area != null && album.area.size() >= 1) {
            if (!TextUtils.isEmpty(album.area.get(0))) {
                sb.append(album.area.get(0));
                sb.append(" · ");
            }
        }
        // Each appended part ends with the three-character separator, so cutting the last three
        // characters removes the trailing one. An empty builder returns null. For example, "Movie
        // · 2020 · " becomes "Movie · 2020".
        int len = sb.length();
        if (len >= 3) {
            sb.delete(len - 3, len);
            return sb.toString();
        }
        return null;
    }

    public static String formatWatchingCount(Long count) {
        return NumberFormatUtils.formatCountChinese(count) + "人观看中";
    }

    /**
     * Type 4 lists presenters, types 1 and 5 list directors, and any other type returns null.
     */
    public static String buildPresenterText(SearchLongVideoBean.DisplayBean.AlbumContentBean album) {
        if (album == null) {
            return null;
        }
        List<String> presenterList;
        String prefix;
        if (album.albumType == 1 || album.albumType == 4 || album.albumType == 5) {
            if (album.albumType == 4) {
                presenterList = album.presenterList;
                prefix = "主持人：";
            } else {
                presenterList = album.directorList;
                prefix = "导演：";
            }
            return joinNames(prefix, presenterList);
        } else {
            return null;
        }
    }


    /**
     * Type 4 lists judges and guests, types 1 and 2 list main actors, and any other type returns
     * null.
     */
    public static String buildCastText(SearchLongVideoBean.DisplayBean.AlbumContentBean album) {
        if (album == null) {
            return null;
        }
        if (album.albumType == 1 || album.albumType == 2 || album.albumType == 4) {
            List<String> actorList;
            String prefix;
            if (album.albumType == 4) {
                actorList = album.judgeAndGuest;
                prefix = "评委/嘉宾：";
            } else {
                actorList = album.mainActorList;
                prefix = "主演：";
            }
            return joinNames(prefix, actorList);
        } else {
            return null;
        }
    }

    public static String buildTypeText(List<String> typeContents) {
        if (typeContents == null) {
            return null;
        }
        // At most the first three types are shown; subList is a view of the caller's list.
        List<String> types = (typeContents.size() > 3) ? typeContents.subList(0, 3) : typeContents;
        return joinNames("类型：", types);
    }


    /**
     * 获取左下角文案
     */
    public static LeftBottomLabel createCornerMark(SearchLongVideoBean.DisplayBean.AlbumContentBean album) {
        // The album must not be null. Type 1 shows the rating times ten, truncated to an int, only
        // when it is at least 5; for example, 7.5 gives "75". Other types show "更新至" N plus the
        // suffix when updateStatus is 1 and lastSeq > 0, or the count plus "全" when updateStatus
        // is 2 and seqsCount > 0. Otherwise the method returns null.
        if (album.albumType == 1) {
            if (album.ratingScore >= 5) {
                String ratingScore = "" + (int) (album.ratingScore * 10);
                return new LeftBottomLabel(2, ratingScore);
            }
        } else {
            String suffix;
            if (album.albumType == 4) {
                suffix = "期";
            } else {
                suffix = "集";
            }
            if (album.updateStatus == 1 && album.lastSeq > 0) {
                String leftBottomText = "更新至" + album.lastSeq + suffix;
                return new LeftBottomLabel(3, leftBottomText);
            } else if (album.updateStatus == 2 && album.seqsCount > 0) {
                String leftBottomText = album.seqsCount + suffix + "全";
                return new LeftBottomLabel(3, leftBottomText);
            }
        }
        return null;
    }

    /**
     * Shows both views first, then hides them again when there is no rating of at least 5 or no
     * status text, so the layout only appears when it has text. Unlike createCornerMark, the
     * rating is shown as is, so 7.5 stays "7.5", in a fixed orange.
     */
    public static void bindStatusText(Context context, TextView tvStatus, View layoutStatus,
                                      SearchLongVideoBean.DisplayBean.AlbumContentBean album) {
        if (tvStatus == null || layoutStatus == null || album == null) {
            return;
        }

        tvStatus.setVisibility(View.VISIBLE);
        layoutStatus.setVisibility(View.VISIBLE);

        if (album.albumType == 1) {
            if (album.ratingScore < 5) {
                layoutStatus.setVisibility(View.GONE);
                tvStatus.setVisibility(View.GONE);
            } else {
                tvStatus.setText(String.valueOf(album.ratingScore));
                tvStatus.setTextColor(Color.parseColor("#E6721E"));
            }
        } else {
            String suffix;
            if (album.albumType == 4) {
                suffix = "期";
            } else {
                suffix = "集";
            }
            // Non-rating text takes its colors from a selector, so the color can follow the view's
            // state.
            ColorStateList colorStateList = context.getResources().getColorStateList(R.drawable.search_long_cover_info_color_selector);
            tvStatus.setTextColor(colorStateList);

            if (album.updateStatus == 1 && album.lastSeq > 0) {
                tvStatus.setText("更新至" + album.lastSeq + suffix);
            } else if (album.updateStatus == 2 && album.seqsCount > 0) {
                tvStatus.setText(album.seqsCount + suffix + "全");
            } else {
                layoutStatus.setVisibility(View.GONE);
                tvStatus.setVisibility(View.GONE);
            }

        }
    }

    public static String formatFanCount(Long count) {
        return NumberFormatUtils.formatCountChinese(count) + "粉丝";
    }

    /**
     * Returns null if either argument is null, and just the prefix for an empty list. Otherwise
     * the names follow the prefix, separated by "、"; for example, prefix "导演：" with [A, B] gives
     * "导演：A、B".
     */
    private static String joinNames(String prefix, List<String> names) {
        if (prefix == null || names == null) {
            return null;
        }
        if (names.size() == 0) {
            return prefix;
        }

        StringBuilder sb = new StringBuilder(prefix);
        for (String s : names) {
            sb.append(s);
            sb.append("、");
        }
        // Drops the separator left after the last name; it is one char, so deleteCharAt is enough.
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }


}
