/*
 * Builds display text for an album: an info line of year, areas, tags, episode progress and play
 * count joined by " · ", celebrity lines, a rating line joined by " / ", an episode title and a
 * type name. The album kind comes from the first entry of album_type_list. It decides which pieces
 * each builder adds and whether progress is counted in 集 or 期, and formatLatestUpdate is shared by
 * the info and rating lines. Most builders start from an empty SpannableTextBuilder and place a
 * separator only between pieces that are present. Two volatile static fields hold category info
 * written by setCategoryInfo.
 */
package com.alvabex.tv.plugin.library.common.utility;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.library.common.model.ActorListBean;
import com.alvabex.tv.plugin.library.common.model.Album;
import com.alvabex.tv.plugin.library.common.model.CelebrityListBean;
import com.alvabex.tv.plugin.library.common.model.Episode;
import com.alvabex.tv.plugin.library.common.model.SearchCategoryInfoBean;
import com.alvabex.tv.plugin.library.common.utility.spannable.SpannableTextBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AlbumTextHelper {

    /**
     * Category info stored for any category other than the child key. It is volatile so that a
     * value written on one thread is seen by readers on another.
     */
    private static volatile SearchCategoryInfoBean defaultCategoryInfo;

    /**
     * Category info stored only for the child category key passed to setCategoryInfo.
     */
    private static volatile SearchCategoryInfoBean childCategoryInfo;

    /**
     * A null album gives an empty result. Otherwise the pieces are gathered into a list first, so
     * the join at the end places " · " only between them.
     */
    public static SpannableStringBuilder buildInfoLine(Album album) {
        SpannableTextBuilder.SpannableBuilder builder = SpannableTextBuilder.of("");
        if (album == null) {
            return builder.append("").build();
        }
        // Both flags read only the first type code: 1 marks a movie, which gets no episode
        // progress, and 4 switches progress to the 期 form.
        boolean isMovie = album.album_type_list != null && album.album_type_list.size() > 0 && album.album_type_list.get(0) == 1;
        boolean isDailyUpdate = album.album_type_list != null && album.album_type_list.size() > 0 && album.album_type_list.get(0) == 4;
        // The label text itself is not appended. Any of the seven listed texts maps to a level
        // from 0 to 6 and adds just a leading " · ", while other texts leave the level at -1 and
        // add nothing.
        if (album.label != null && !TextUtils.isEmpty(album.label.text)) {
            String properties = album.label.text;
            int level = -1;
            switch (properties) {
                case "预告":
                    level = 0;
                    break;
                case "限时免费":
                    level = 1;
                    break;
                case "限免":
                    level = 2;
                    break;
                case "会员":
                    level = 3;
                    break;
                case "更新":
                    level = 5;
                    break;
                case "付费":
                    level = 4;
                    break;
                case "独播":
                    level = 6;
                    break;
            }
            switch (level) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    builder.append(" · ");
                    break;
            }
        }
        List<String> outputData = new ArrayList<>();

        // A year of 0 is treated as absent.
        if (album.year != 0) {
            outputData.add(album.year + "");
        }
        // Empty or null area and tag entries are skipped, and the list order is kept.
        if (album.area_list != null && album.area_list.size() > 0) {
            for (int i = 0; i < album.area_list.size(); i++) {
                if (!TextUtils.isEmpty((CharSequence) album.getArea_list().get(i))) {
                    outputData.add(album.area_list.get(i));
                }
            }
        }
        if (album.tag_list != null && album.tag_list.size() > 0) {
            for (int i = 0; i < album.tag_list.size(); i++) {
                if (!TextUtils.isEmpty(album.tag_list.get(i))) {
                    outputData.add(album.tag_list.get(i));
                }
            }
        }
        if (!isMovie) {
            // release_status 1 shows the latest episode reached and 2 shows the total. For
            // example, status 1 with latest_seq 12 and no daily update gives 更新至12集, and status 2
            // with 40 episodes gives 40集全. Other statuses, or a zero count, add nothing.
            if (album.release_status == 1) {
                if (album.latest_seq > 0) {
                    if (isDailyUpdate) {
                        outputData.add(formatLatestUpdate(album.seq_type, album.latest_seq));
                    } else {
                        outputData.add("更新至" + album.latest_seq + "集");
                    }
                }
            } else if (album.release_status == 2) {
                if (album.total_episodes > 0) {
                    outputData.add(album.total_episodes + (isDailyUpdate ? "期全" : "集全"));
                }
            }
        }
        if (album.play_count > 0) {
            outputData.add(album.play_count + "");
        }
        // Joins the gathered pieces, so [X, A, B] becomes X · A · B.
        for (int i = 0; i < outputData.size(); i++) {
            builder.append(outputData.get(i));
            if (i != outputData.size() - 1) {
                builder.append(" · ");
            }
        }
        return builder.build();
    }

    /**
     * Returns the latest-update text for a positive seq. seqType 0 or 1 counts episodes, so 12
     * gives 更新至12集, while seqType 2 counts issues. Any other type, or a seq of 0 or below, gives
     * an empty string.
     */
    public static String formatLatestUpdate(int seqType, int seq) {
        if (seq <= 0) {
            return "";
        }
        switch (seqType) {
            case 0:
            case 1:
                return "更新至" + seq + "集";
            case 2:
                StringBuilder builder = new StringBuilder("更新至");
                // Values above 10000000 are read as a yyyyMMdd day. It is shown as MM-dd when its
                // year matches the current year, or as yyyy-MM-dd otherwise. Smaller values are
                // plain issue numbers, so 35 gives 更新至35期.
                if (seq > 10000000) {
                    Calendar calendar = Calendar.getInstance();
                    int currentYear = calendar.get(Calendar.YEAR);
                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                        // The parsed day is read back from the format's own calendar, which parse
                        // fills in. Calendar.MONTH counts from 0, hence the + 1, and month and day
                        // are padded to two digits.
                        sdf.parse(String.valueOf(seq));
                        int year = sdf.getCalendar().get(Calendar.YEAR);
                        int month = sdf.getCalendar().get(Calendar.MONTH) + 1;
                        int day = sdf.getCalendar().get(Calendar.DAY_OF_MONTH);
                        String monthStr = month < 10 ? "0" + month : String.valueOf(month);
                        String dayStr = day < 10 ? "0" + day : String.valueOf(day);
                        if (year == currentYear) {
                            builder.append(monthStr);
                            builder.append("-");
                            builder.append(dayStr);
                            builder.append("期");
                        } else {
                            builder.append(year);
                            builder.append("-");
                            builder.append(monthStr);
                            builder.append("-");
                            builder.append(dayStr);
                            builder.append("期");
                        }
                    } catch (Throwable t) {
                        builder = new StringBuilder("");
                    }
                } else {
                    builder.append(seq);
                    builder.append("期");
                }
                return builder.toString();
        }
        return "";
    }

    /**
     * For kind 4 this lists celebrities of type 5 and 6. For any other kind it lists type-4
     * celebrities, with actors as the fallback. Names are joined by " / " and capped at 25. The
     * album must be non-null, since its type list is read before any check.
     */
    public static SpannableStringBuilder buildCelebrityLine(Context context, Album album) {
        boolean isNewVideoType = album.album_type_list != null && album.album_type_list.size() > 0
                && album.album_type_list.get(0) == 4;
        if (isNewVideoType) {
            return joinWithSeparator(collectSpecialNames(album, context));
        } else {
            return joinWithSeparator(collectCelebrityNames(album));
        }
    }


    /**
     * Chooses names the same way as buildCelebrityLine, but joins them by two spaces and cuts them
     * to maxCount. maxCount must be non-null because it is unboxed in the comparison.
     */
    public static SpannableStringBuilder buildLimitedCelebrityLine(Context context, Album album, Integer maxCount) {
        boolean isNewVideoType = album.album_type_list != null && album.album_type_list.size() > 0
                && album.album_type_list.get(0) == 4;
        if (isNewVideoType) {
            return joinLimited(collectSpecialNames(album, context), maxCount);
        } else {
            return joinLimited(collectCelebrityNames(album), maxCount);
        }
    }

    /**
     * Keeps non-empty names of celebrity_type 4 in list order. Only when none qualify does it fall
     * back to every non-empty actor name, so the two sources are never mixed. A null album gives
     * an empty list.
     */
    private static List<String> collectCelebrityNames(Album album) {
        List<String> list = new ArrayList<>();
        if (album == null) {
            return list;
        }
        if (album.celebrity_list != null && album.celebrity_list.size() > 0) {
            for (int i = 0; i < album.celebrity_list.size(); i++) {
                CelebrityListBean bean = album.celebrity_list.get(i);
                if (bean != null && !TextUtils.isEmpty(bean.name)) {
                    if (bean.celebrity_type == 4) {
                        list.add(bean.name);
                    }
                }
            }
        }
        if (list.size() == 0) {
            if (album.actor_list != null && album.actor_list.size() > 0) {
                for (int i = 0; i < album.actor_list.size(); i++) {
                    ActorListBean bean = album.actor_list.get(i);
                    if (bean != null && !TextUtils.isEmpty(bean.name)) {
                        list.add(bean.name);
                    }
                }
            }
        }
        return list;
    }


    /**
     * Keeps names of celebrity_type 5 or 6 in list order and skips null entries. The names
     * themselves are not checked, so null or empty names are kept.
     */
    private static List<String> collectSpecialNames(Album album, Context context) {
        List<String> list = new ArrayList<>();
        if (album != null && album.celebrity_list != null) {
            for (CelebrityListBean bean : album.celebrity_list) {
                if (bean == null) {
                    continue;
                }
                if (bean.celebrity_type == 5) {
                    list.add(bean.name);
                } else if (bean.celebrity_type == 6) {
                    list.add(bean.name);
                }
            }
        }
        return list;
    }

    /**
     * Appends at most 25 names, so 30 names give the first 25 with 24 separators. The colour call
     * is chained on each separator, which is set to white at alpha 75. A null or empty list gives
     * an empty result.
     */
    private static SpannableStringBuilder joinWithSeparator(List<String> data) {
        SpannableTextBuilder.SpannableBuilder builder = SpannableTextBuilder.of("");
        if (data != null && data != null && data.size() > 0) {
            int size = data.size();
            if (data.size() > 25) {
                size = 25;
            }
            for (int i = 0; i < size; i++) {
                builder.append(data.get(i));
                if (i != size - 1) {
                    builder.append(" / ").setForegroundColor(Color.argb(75, 255, 255, 255));
                }
            }
        }
        return builder.build();
    }


    /**
     * Appends min(size, maxCount) names separated by two spaces, so five names with maxCount 3
     * give a  b  c. A maxCount of 0 or less appends nothing.
     */
    private static SpannableStringBuilder joinLimited(List<String> data, Integer maxCount) {
        SpannableTextBuilder.SpannableBuilder builder = SpannableTextBuilder.of("");
        if (data != null && data != null && data.size() > 0) {
            int size = data.size();
            if (data.size() > maxCount) {
                size = maxCount;
            }
            for (int i = 0; i < size; i++) {
                builder.append(data.get(i));
                if (i != size - 1) {
                    builder.append("  ");
                }
            }
        }
        return builder.build();
    }

    /**
     * Every tag, the last included, is followed by two spaces, so a non-empty result ends in two
     * spaces. An empty list gives an empty string.
     */
    public static String joinWithSpaces(List<String> tags) {
        if (CollectionUtils.isEmpty(tags)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < tags.size(); i++) {
            builder.append(tags.get(i) + "  ");
        }
        return builder.toString();
    }

    /**
     * Maps only the first type code. A missing list, or any code not listed such as 8, keeps the
     * default 其他.
     */
    public static String getAlbumTypeName(List<Integer> albumTypeList) {
        String result = "其他";
        if (albumTypeList == null || albumTypeList.size() == 0) {
            return result;
        }
        int type_id = albumTypeList.get(0);
        switch (type_id) {
            case 1:
                result = "电影";
                break;
            case 2:
                result = "电视剧";
                break;
            case 3:
                result = "动漫";
                break;
            case 4:
                result = "综艺";
                break;
            case 5:
                result = "纪录片";
                break;
            case 6:
                result = "短片";
                break;
            case 13:
                result = "儿童";
                break;
            case 14:
                result = "游戏";
                break;
            case 15:
                result = "新闻";
                break;
            case 16:
                result = "体育";
                break;
            case 21:
                result = "戏曲";
                break;
            case 17:
                result = "音乐";
                break;
            case 7:
                result = "微电影";
                break;
        }
        return result;
    }

    /**
     * A null categoryInfo is ignored and the stored value stays as it was. The child key selects
     * childCategoryInfo, and every other category, null included, overwrites defaultCategoryInfo.
     */
    public static void setCategoryInfo(SearchCategoryInfoBean categoryInfo, String category) {
        if (categoryInfo == null) {
            return;
        }
        if ("subv_xg_lvideo_tv_child".equals(category)) {
            childCategoryInfo = categoryInfo;
        } else {
            defaultCategoryInfo = categoryInfo;
        }
    }

    /**
     * Appends the score, up to three tags, the year, the first area, then kind-specific
     * celebrities or progress, all joined by " / ". The album must be non-null because
     * rating_score is read first.
     */
    public static SpannableStringBuilder buildRatingLine(Album album) {
        SpannableTextBuilder.SpannableBuilder builder = SpannableTextBuilder.of("");
        boolean hasScore = false;
        int score = album.rating_score;
        // The score is stored in tenths and shown only from 50 up, so 78 gives 7.8 in the orange
        // colour. Lower scores are left out.
        if (score >= 50) {
            builder.append(String.valueOf((float) score / 10)).setForegroundColor(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.orange_90));
            hasScore = true;
        }

        // hasPrevious is true while nothing has been appended, and the first piece clears it
        // instead of adding a separator. After a score it starts false, so the next piece gets " /
        // ".
        boolean hasPrevious = !hasScore;
        String tags = joinTopNames(album.tag_list, 3);
        if (!TextUtils.isEmpty(tags)) {
            if (hasPrevious) {
                hasPrevious = false;
            } else {
                builder.append(" / ");
            }
            builder.append(tags);
        }

        if (album.year > 0) {
            if (hasPrevious) {
                hasPrevious = false;
            } else {
                builder.append(" / ");
            }
            builder.append(String.valueOf(album.year));
        }

        // Only the first non-empty area is used.
        String areaJoined = joinTopNames(album.area_list, 1);
        if (!TextUtils.isEmpty(areaJoined)) {
            if (hasPrevious) {
                hasPrevious = false;
            } else {
                builder.append(" / ");
            }
            builder.append(areaJoined);
        }

        int albumType = getAlbumType(album);
        // Kind 4 adds up to four celebrities of type 5 and progress in 期. Kinds 3, 13 and 5 add
        // only progress in 集. Every other kind adds up to four type-4 celebrities, falling back to
        // actors.
        if (albumType == 4) {
            String celebrities = joinCelebrityNamesByType(album, 4);
            if (!TextUtils.isEmpty(celebrities)) {
                if (hasPrevious) {
                    hasPrevious = false;
                } else {
                    builder.append(" / ");
                }
                builder.append(celebrities);
            }
            // Progress needs latest_seq above 0 even in the finished case, which then shows
            // total_episodes. For example, release_status 2 with latest_seq 20 and total 20 gives
            // 20期全.
            if (album.latest_seq > 0) {
                if (album.release_status == 1) {
                    if (hasPrevious) {
                        hasPrevious = false;
                    } else {
                        builder.append(" / ");
                    }
                    builder.append(formatLatestUpdate(album.seq_type, album.latest_seq));
                } else if (album.release_status == 2) {
                    if (hasPrevious) {
                        hasPrevious = false;
                    } else {
                        builder.append(" / ");
                    }
                    if (album.total_episodes > 0) {
                        builder.append(String.valueOf(album.total_episodes)).append("期全");
                    }
                }
            }
        } else if (albumType == 3 || albumType == 13 || albumType == 5) {
            if (album.latest_seq > 0) {
                if (album.release_status == 1) {
                    if (hasPrevious) {
                        hasPrevious = false;
                    } else {
                        builder.append(" / ");
                    }
                    builder.append("更新至").append(String.valueOf(album.latest_seq)).append("集");
                } else if (album.release_status == 2) {
                    if (hasPrevious) {
                        hasPrevious = false;
                    } else {
                        builder.append(" / ");
                    }
                    if (album.total_episodes > 0) {
                        builder.append(String.valueOf(album.total_episodes)).append("集全");
                    }
                }
            }
        } else {
            String celebrities = joinCelebrityNames(album, 4);
            if (!TextUtils.isEmpty(celebrities)) {
                if (hasPrevious) {
                    hasPrevious = false;
                } else {
                    builder.append(" / ");
                }
                builder.append(celebrities);
            }
        }
        return builder.build();
    }

    /**
     * Collects up to limit type-4 celebrity names joined by " / ". Only when none were found does
     * it use actor names; count is still 0 then, so actors get the full limit. For example, types
     * 4 A, 2 B and 4 C with limit 4 give A / C.
     */
    private static String joinCelebrityNames(Album album, int limit) {
        StringBuilder sb = new StringBuilder();
        int count = 0;
        if (!CollectionUtils.isEmpty(album.celebrity_list)) {
            for (CelebrityListBean bean : album.celebrity_list) {
                if (count >= limit) {
                    break;
                }
                if (bean != null && !TextUtils.isEmpty(bean.name) && bean.celebrity_type == 4) {
                        if (sb.length() > 0) {
                            sb.append(" / ");
                        }
                        sb.append(bean.name);
                        count++;
                    }
                }
            }
        if (sb.length() > 0) {
            return sb.toString();
        }
        if (!CollectionUtils.isEmpty(album.actor_list)) {
            for (ActorListBean bean : album.actor_list) {
                if (count >= limit) {
                    break;
                }
                if (bean != null && !TextUtils.isEmpty(bean.name)) {
                    if (sb.length() > 0) {
                        sb.append(" / ");
                    }
                    sb.append(bean.name);
                    count++;
                }
            }
        }
        return sb.toString();
    }

    /**
     * Empty entries are skipped and do not count toward the limit, so ["", X, Y] with limit 1
     * gives X. Kept names are joined by " · ".
     */
    private static String joinTopNames(List<String> names, int limit) {
        if (CollectionUtils.isEmpty(names)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        int count = 0;
        for (String n : names) {
            if (count >= limit) {
                break;
            }
            if (!TextUtils.isEmpty(n)) {
                if (sb.length() > 0) {
                    sb.append(" · ");
                }
                sb.append(n);
                count++;
            }
        }
        return sb.toString();
    }

    /**
     * Works like joinCelebrityNames but takes only celebrity_type 5 and has no actor fallback.
     */
    private static String joinCelebrityNamesByType(Album album, int limit) {
        if (CollectionUtils.isEmpty(album.celebrity_list)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        int count = 0;
        for (CelebrityListBean bean : album.celebrity_list) {
            if (count >= limit) {
                break;
            }
            if (bean != null && !TextUtils.isEmpty(bean.name) && bean.celebrity_type == 5) {
                if (sb.length() > 0) {
                    sb.append(" / ");
                }
                sb.append(bean.name);
                count++;
            }
        }
        return sb.toString();
    }

    /**
     * Returns -1 for a null album or a missing or empty type list, and -1 matches no kind code the
     * callers test.
     */
    private static int getAlbumType(Album album) {
        if (album != null && album.album_type_list != null && album.album_type_list.size() > 0) {
            return album.album_type_list.get(0);
        }
        return -1;
    }

    /**
     * Starts from album.title; album, episode and the title must be non-null, since StringBuilder
     * rejects a null string. Kinds other than 1 and 4 get 第N集 when the album has more than one
     * episode or is not finished. Then a child episode adds its title, else the episode name is
     * added, else a kind-1 album adds its sub_title, after a full-width colon. For example, title
     * T, kind 2, 10 episodes, seq 3 and name N give T 第3集：N.
     */
    public static String buildEpisodeTitle(Album album, Episode episode) {
        boolean isMovieOrVariety = (getAlbumType(album) == 1 || getAlbumType(album) == 4);
        StringBuilder titleBuilder = new StringBuilder(album.title);
        if (!isMovieOrVariety && (album.total_episodes > 1 || album.release_status != 2)) {
            if (titleBuilder.length() > 0) {
                titleBuilder.append(" ");
            }
            titleBuilder.append("第");
            titleBuilder.append(episode.getSeq());
            titleBuilder.append("集");
        }
        boolean childEpisodeTitle = (episode.parent_episode_id != 0);
        String episodeTitle = null;
        if (childEpisodeTitle) {
            episodeTitle = episode.getTitle();
        } else if (!TextUtils.isEmpty(episode.getName())) {
            episodeTitle = episode.getName();
        } else if (getAlbumType(album) == 1) {
            episodeTitle = album.sub_title;
        }
        if (!TextUtils.isEmpty(episodeTitle)) {
            if (titleBuilder.length() > 0) {
                titleBuilder.append("：");
            }
            titleBuilder.append(episodeTitle);
        }
        return titleBuilder.toString();
    }
    /**
     * Tests one bit by its index, so value 262144 with index 18 gives true. Java uses only the low
     * six bits of a long shift count, so index 64 tests bit 0.
     */
    public static boolean hasBit(long value, int bitIndex) {
        return (value & (1L << bitIndex)) != 0L;
    }

}
