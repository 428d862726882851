/*
 * Backs a MainViewPager with one scene per CategoryBean and picks the scene kind from the category
 * string. instantiateItem looks up a scene in sceneGroup by a tag made from the position, and it
 * calls createScene only when that lookup returns null. currentScene is shared between
 * instantiateItem and setPrimaryItem: that scene is passed a(true) and the others a(false), and
 * updatePrimaryState checks h() first to skip a call whose value already matches. setCategories
 * must run before any page is built, because createScene and getPageTitle index categories
 * directly.
 */
package com.alvabex.tv.plugin.feed.home.category;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.scene.Scene;
import com.bytedance.scene.group.x30_b;
import com.bytedance.scene.group.x30_f;
import com.alvabex.hostcommon.proxy.utils.MonitorVideo;
import com.alvabex.tv.plugin.app.framework.constant.TvConstants;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.feed.category.view.CategoryFeedScene;
import com.alvabex.tv.plugin.feed.category.view.ChannelCategoryScene;
import com.alvabex.tv.plugin.feed.category.view.DefaultSceneFactory;
import com.alvabex.tv.plugin.feed.category.view.FeedSceneFactory;
import com.alvabex.tv.plugin.feed.category.view.HotTopicSceneFragment;
import com.alvabex.tv.plugin.feed.category.view.ImmersiveSVPageScene;
import com.alvabex.tv.plugin.feed.category.view.NoMoreLiveScene;
import com.alvabex.tv.plugin.feed.category.view.PendingStreamCategoryScene;
import com.alvabex.tv.plugin.feed.category.view.refactor.ImmersiveSvSceneRefactor;
import com.alvabex.tv.plugin.feed.home.view.SessionState;
import com.alvabex.tv.plugin.feed.widget.MainViewPager;
import com.alvabex.tv.plugin.library.common.model.CategoryBean;
import com.alvabex.utility.CollectionUtils2;
import com.alvabex.tv.plugin.service.longvideo.LongVideoService;
import com.alvabex.tv.plugin.service.player2.SmallVideoDetailProvider;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryPagerAdapter extends PagerAdapter {
    /**
     * Null until setCategories receives a non-empty list; until then getCount reports 0, so the
     * pager requests no pages.
     */
    private List<CategoryBean> categories;
    private x30_b sceneGroup;
    /**
     * The scene treated as primary. It stays null until a page built at the pager's current item
     * claims it or setPrimaryItem runs.
     */
    private x30_f currentScene;

    public CategoryPagerAdapter(x30_b sceneGroup) {
        this.sceneGroup = sceneGroup;
        reportEmptyCategories(AbsPluginApplication.getInst());
    }

    public Scene getCurrentScene() {
        return currentScene;
    }

    public void setCategories(List<CategoryBean> categories) {
        // A list that CollectionUtils2 reports as empty is ignored and the previous categories
        // stay in place.
        if (CollectionUtils2.isEmpty(categories)) {
            return;
        }
        this.categories = categories;
    }

    public String getCategoryName(int position) {
        // An unset list or an out-of-range position gives "unknown" instead of throwing.
        if (categories != null && position >= 0 && position < categories.size()) {
            return categories.get(position).category;
        }
        return "unknown";
    }

    public CategoryBean getCategoryBean(int position) {
        if (categories != null && position >= 0 && position < categories.size()) {
            return categories.get(position);
        }
        // A bad position gets a fresh CategoryBean rather than null.
        return new CategoryBean();
    }

    private void reportEmptyCategories(Context context) {
        if (CollectionUtils2.size(categories) == 0) {
            JSONObject extra = new JSONObject();
            try {
                extra.put("exception", "get empty category list");
                MonitorVideo.monitorException("category_list_empty", extra);
            } catch (JSONException e) {
                //ignore
            }
        }
    }

    public x30_f createScene(int position) {
        // No bounds check here, unlike getCategoryName, so position must lie within categories.
        CategoryBean category = categories.get(position);
        String categoryName = category.category;
        String name = category.name;
        long channelId = category.channelID;

        // Null or empty names become "", so the equals and startsWith checks below never run on
        // null.
        categoryName = TextUtils.isEmpty(categoryName) ? "" : categoryName;
        x30_f fragment;

        // The checks run top to bottom and the first match wins. A name matched by none of them
        // goes to isHotCategory, e.g. "xg_tv_familiar" gets a CategoryFeedScene and any other
        // unmatched name a DefaultSceneFactory scene.
        if (categoryName.equals("xg_tv_feed")) {
            fragment = FeedSceneFactory.newInstance(name, categoryName, channelId, categories.get(position).categoryUiConf);
        } else if (categoryName.equals(TvConstants.CATEGORY_IMMERSIVE_TAB)
                || categoryName.equals("xg_tv_immersive_feed_teen_mode")) {
            // An exception from reading the setting or from building the refactored scene falls
            // back to ImmersiveSVPageScene.
            try {
                fragment = PluginSettings.inst().mEnableImmersiveRefactor.enable()
                        ? ImmersiveSvSceneRefactor.newInstance(name, categoryName, channelId, categories.get(position).categoryUiConf)
                        : ImmersiveSVPageScene.newInstance(name, categoryName, channelId, categories.get(position).categoryUiConf);
            } catch (Exception e) {
                fragment = ImmersiveSVPageScene.newInstance(name, categoryName, channelId, categories.get(position).categoryUiConf);
            }
        } else if (categoryName.startsWith("subv_xg_lvideo_")) {
            // The service lookup result is used directly, so a LongVideoService has to be
            // available; the same holds for SmallVideoDetailProvider below.
            fragment = PluginServiceLocator.obtainService(LongVideoService.class).createChannelScene(name, categoryName, channelId, categories.get(position).categoryUiConf);
        } else if (categoryName.equals(TvConstants.CATEGORY_SMALL_VIDEO)) {
            fragment = PluginServiceLocator.obtainService(SmallVideoDetailProvider.class).createGroupScene(channelId, categories.get(position).categoryUiConf);
        } else if (categoryName.equals("xg_tv_hotnews")) {
            fragment = HotTopicSceneFragment.newInstance(name, categoryName, categories.get(position).categoryUiConf,
                    SessionState.sessionStartMillis, SessionState.lastEventMillis, SessionState.sessionId);
            // SessionState.reset() runs only after its three fields have been passed into the new
            // scene.
            SessionState.reset();
        } else if (categoryName.equals("xg_tv_hot")) {
            fragment = PendingStreamCategoryScene.Companion.newInstance(name, categoryName, categories.get(position).categoryUiConf);
        } else if (categoryName.equals("xg_tv_smallvideo_immersive")) {
            fragment = ChannelCategoryScene.Companion.newInstance(name, categoryName, categories.get(position).categoryUiConf, channelId);
        } else if (categoryName.equals("xg_tv_lsquare")) {
            fragment = NoMoreLiveScene.Companion.newInstance(name, categoryName, categories.get(position).categoryUiConf);
        } else {
            if (isHotCategory(category)) {
                fragment = CategoryFeedScene.Companion.newInstance(category);
            } else {
                fragment = DefaultSceneFactory.newInstance(name, categoryName, channelId, categories.get(position).categoryUiConf);
            }
        }

        return fragment;
    }

    private boolean isHotCategory(CategoryBean category) {
        if (category == null) {
            return false;
        }
        // A categoryStyle of 2 makes a category hot whatever its name.
        if (category.categoryStyle == 2) {
            return true;
        }
        if ("xg_tv_hot".equals(category.category)
                || "xg_tv_smallvideo_immersive".equals(category.category)
                || "xg_tv_familiar".equals(category.category)) {
            return true;
        }
        return false;
    }

    @Override
    public int getCount() {
        return categories == null ? 0 : categories.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page's view matches its object only when it is that same Scene's view, compared by
        // reference.
        return ((Scene) object).getView() == view;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Indexes categories directly, so setCategories must already have supplied a list that
        // covers position.
        return categories.get(position).name;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Scene fragment = (Scene) object;
        sceneGroup.a(fragment);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Ids equal positions (see getItemId), so page 2 gets the tag "android:switcher:2".
        final long itemId = getItemId(position);

        // Do we already have this fragment?
        String name = makeSwitcherTag(itemId);
        MainViewPager vp = (MainViewPager) container;
        // A non-null result from the tag lookup is reused instead of calling createScene.
        x30_f fragment = (x30_f) sceneGroup.a(name);

        if (fragment != null) {
            // Primary state is set before the scene is handed back to sceneGroup, and this holds
            // in both branches.
            updatePrimaryState(vp, fragment, position);
            sceneGroup.c(fragment);
        } else {
            fragment = createScene(position);
            updatePrimaryState(vp, fragment, position);
            sceneGroup.a(container.getId(), fragment, name);
        }
        return fragment;
    }

    private void updatePrimaryState(MainViewPager vp, x30_f fragment, int position) {
        // Only an empty currentScene is filled here, so the first page built at the pager's
        // current item becomes primary even before setPrimaryItem runs.
        if (currentScene == null && vp.getCurrentItem() == position) {
            currentScene = fragment;
        }
        boolean isPrimaryItem = fragment == currentScene;
        // a(boolean) is called only when h() differs from the wanted value, so no call repeats the
        // same value.
        if (fragment.h() != isPrimaryItem) {
            fragment.a(isPrimaryItem);
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        x30_f fragment = (x30_f) object;
        // On a page change the old primary gets a(false) before the new one gets a(true), and then
        // currentScene moves; repeated calls for the same page do nothing.
        if (fragment != currentScene) {
            if (currentScene != null) {
                currentScene.a(false);
            }
            if (fragment != null) {
                fragment.a(true);
            }
            currentScene = fragment;
        }
    }

    private static String makeSwitcherTag(long id) {
        return "android:switcher:" + id;
    }

    public long getItemId(int position) {
        // Position doubles as id, so tags follow positions, not categories.
        return position;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells PagerAdapter that no existing page keeps its place, so after
        // notifyDataSetChanged the pager destroys and rebuilds every page.
        return POSITION_NONE;
    }
}
