/*
 * Gives each banner page a curved-carousel look as the pager scrolls. For every page,
 * transformPage turns it about the Y axis, sets its mask and text alpha, and scales it toward the
 * size its EcommerceBannerHolder asks for. It then shifts the other pages sideways so they make
 * room for the enlarged centre page. The centre and previous pages come from the
 * BannerPagerAdapter set on the pager, which updates them in setPrimaryItem. lastCenterView and
 * lastTranslation carry over from one call to the next, so the centre page's shift depends on the
 * sign it had when it became centre.
 */
package com.alvabex.tv.plugin.longvideo.base.item.ecommercebanner.viewpager;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.alvabex.tv.plugin.longvideo.base.item.ecommercebanner.EcommerceBannerController;
import com.alvabex.tv.plugin.longvideo.base.item.ecommercebanner.EcommerceBannerHolder;

public class BannerPageTransformer implements ViewPager.PageTransformer {
    private final int angleLarge = 25;
    private final int angleMedium = 19;
    private final int angleSmall = 9;
    /**
     * Degrees of Y rotation at |position| 1, and part of the base angle for pages farther out; it
     * is public, so changing it affects the next transformPage call.
     */
    public int rotationFactor = 11;//旋转角度
    public int spacing = 1;
    /**
     * The centre page's translationX at the moment it became centre; later frames compare signs
     * against it before moving that page.
     */
    private float lastTranslation = 0;
    private Object lastCenterView = null;
    private ViewPager viewPager;

    public BannerPageTransformer(final ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public void transformPage(View page, float position) {
        // Scale is applied before translation because translateSiblings and getSiblingOffset read
        // the scaleX values that applyScale has just set.
        applyRotation(page, position);
        applyAlpha(page, position);
        applyScale(page, position);
        translateSiblings(page, position);
    }

    private void translateSiblings(View page, float position) {
        View centerView = getCenterView();
        View previousView = getAdjacentView();
        int translation_ = 0;
        if (previousView != null) {
            // The previous page's extra width, halved. For example, scaleX 1.4 and width 300 give
            // 0.5 * 0.4 * 300 = 60 px; with no previous page the shift is 0.
            translation_ = (int) (0.5f * (previousView.getScaleX() - 1) * previousView.getWidth());
        }
        final int translation = translation_;


        if (page == centerView) {
            // The baseline is re-read only when the centre view changes, so frames of the same
            // settle keep the first sign.
            if (lastCenterView != centerView) {
                lastCenterView = centerView;
                lastTranslation = page.getTranslationX();
            }
            // A centre page at exactly position 0 always sits unshifted.
            if (position == 0) {
                page.setTranslationX(0);
            } else {
                // The shift is applied only when its sign matches both the page's present offset
                // and the recorded baseline. If only the baseline disagrees, the page snaps to 0,
                // and if the present offset disagrees, it is left where it is.
                if ((page.getTranslationX() >= 0 && translation >= 0) ||
                        (page.getTranslationX() <= 0 && translation <= 0)) {
                    if ((lastTranslation >= 0 && translation >= 0) ||
                            (lastTranslation <= 0 && translation <= 0)) {
                        page.setTranslationX(translation);
                    } else {
                        page.setTranslationX(0);
                    }
                }
            }
        }


        // Every non-centre child is re-positioned on each transformPage call, whichever page that
        // call was for.
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            if (viewPager.getChildAt(i) == centerView) {
                continue;
            }

            float offset = getSiblingOffset(i);
            // The clamp receives the position of the page being transformed, not the position of
            // this child.
            viewPager.getChildAt(i).setTranslationX(clampOffset(viewPager.getChildAt(i), position, offset));
        }
    }

    private void applyScale(View view, float position) {
        applyScaleX(view, position);
        applyScaleY(view, position);
    }

    private void applyScaleX(View view, float position) {
        if (view == null)
            return;
        float startScale = getNeedScaleX(view);
        if (Math.abs(position) < 1) {
            // Inside one page of centre, the scale moves linearly from the target at 0 to 1 at
            // |position| 1. With a target of 1.5 and position 0.4: 0.4 * (1 - 1.5) + 1.5 = 1.3.
            view.setScaleX(Math.min(startScale, Math.abs(position) * (1 - startScale) + startScale));
        } else {
            // Farther pages shrink by 0.1 per page with a floor of 0.9. Position 1 gives 1.0, and
            // position 2 or more gives 0.9.
            view.setScaleX(Math.max(0.9f, 1.1f - Math.abs(position) * 0.100000024f));
        }

        // Above 1.3 times its width the page shows its blurred cover; otherwise its normal cover
        // is refreshed, and the holder then updates its scale state.
        if (view.getScaleX() > 1.3f) {
            ((EcommerceBannerHolder) view).loadBlurCover();
        } else {
            ((EcommerceBannerHolder) view).refreshCover();
        }
        ((EcommerceBannerHolder) view).updateScaleState();
    }

    private void applyScaleY(View view, float position) {
        if (view == null)
            return;
        float startScale = getNeedScaleY(view);
        if (Math.abs(position) < 1) {
            view.setScaleY(
                    Math.abs(position) * (1 - startScale) + startScale);
        } else {
            // Unlike the X scale this has no floor, so position 3 gives 1.1 - 0.3 = 0.8.
            view.setScaleY(1.1f - Math.abs(position) * 0.100000024f);
        }
    }

    private float getSiblingOffset(int _index) {
        int index = _index;
        View selfView = viewPager.getChildAt(index);
        View centerView = getCenterView();
        // A page's shift adds up the extra width of the pages pushing it. The centre and the page
        // itself each count half their extra width. Another page counts in full only when the live
        // and isCellBefore tests for it fall on the branch chosen by this page's own live state.
        boolean isCurrentLive = EcommerceBannerController.INSTANCE.isCurrentLive(((EcommerceBannerHolder) selfView).getLiveData());
        int num = 0;
        float offset = 0;
        if (!isCurrentLive) {
            while (num < viewPager.getChildCount()) {
                View kV = viewPager.getChildAt(num);
                boolean kCurrentLive =
                        EcommerceBannerController.INSTANCE.isCurrentLive(((EcommerceBannerHolder) kV).getLiveData());
                boolean kPreviousCurrentLive = EcommerceBannerController.INSTANCE.isCellBefore(
                        ((EcommerceBannerHolder) kV).getLiveData(),
                        ((EcommerceBannerHolder) selfView).getLiveData());

                if (kV == centerView || kV == selfView) {
                    offset = offset + (kV.getScaleX() - 1) * kV.getWidth() / 2;
                } else if (!kCurrentLive && kPreviousCurrentLive) {
                    offset = offset + (kV.getScaleX() - 1) * kV.getWidth();
                }
                num++;
            }
        } else {
            while (num < viewPager.getChildCount()) {
                View kV = viewPager.getChildAt(num);
                boolean kCurrentLive =
                        EcommerceBannerController.INSTANCE.isCurrentLive(((EcommerceBannerHolder) kV).getLiveData());
                boolean kPreviousCurrentLive = EcommerceBannerController.INSTANCE.isCellBefore(
                        ((EcommerceBannerHolder) kV).getLiveData(),
                        ((EcommerceBannerHolder) selfView).getLiveData());

                if (kV == centerView || kV == selfView) {
                    offset = offset + (kV.getScaleX() - 1) * kV.getWidth() / 2;
                } else if (kCurrentLive && !kPreviousCurrentLive) {
                    offset = offset + (kV.getScaleX() - 1) * kV.getWidth();
                }
                num++;
            }

        }

        // The sign is chosen by the combined extra scale of the centre and this page. For example,
        // a centre at 1.5 and width 300 with this page at 1.0 gives 0.5 * 300 / 2 = 75; this stays
        // +75 for a non-live page and becomes -75 for a live one.
        offset = Math.abs(offset);
        if (isCurrentLive) {
            if (getCenterView().getScaleX() - 1 + selfView.getScaleX() - 1 > 0) {
                offset = -offset;
            }
        } else {
            if (getCenterView().getScaleX() - 1 + selfView.getScaleX() - 1 < 0) {
                offset = -offset;
            }
        }

        return offset;
    }


    private void applyRotation(View page, float position) {
        // Rotation is 0 at the centre. Within one page it is linear, so position 0.5 gives -5.5
        // degrees.
        if (position == 0) {
            page.setRotationY(0);
        } else if (Math.abs(position) <= 1) {
            page.setRotationY(-position * rotationFactor);
        } else {
            // Beyond one page the angle is 2|position| + rotationFactor + 6, capped at 38.
            // Position 2 gives 21, which becomes -21 on the right side and +21 on the left; the
            // cap is reached at |position| 10.5.
            float rotation = Math.min(2 * Math.abs(position) + rotationFactor + 6, 38);
            page.setRotationY(position > 0 ? -rotation : rotation);
        }
    }

    private void applyAlpha(View page, float position) {
        float alpha = 0;
        if ((0 <= Math.abs(position) && Math.abs(position) <= 1)) {
            // Within one page the mask darkens linearly, for example 0.25 at position 0.5, and the
            // text drops to 0.4 everywhere except exactly at the centre.
            alpha = 0.5f * Math.abs(position);
            if (position != 0) {
                ((EcommerceBannerHolder) page).setTextAlpha(0.4F);
            } else {
                ((EcommerceBannerHolder) page).setTextAlpha(1F);
            }

        } else if (Math.abs(position) >= 1) {
            // Beyond one page, position 2 gives a mask of 0.7 and text alpha 0.9 - 0.4 = 0.5.
            alpha = 0.3f + 0.2f * Math.abs(position);
            float textAlpha = 0.9f + -0.2f * Math.abs(position);
            ((EcommerceBannerHolder) page).setTextAlpha(textAlpha);
        }
        if (page instanceof EcommerceBannerHolder) {
            ((EcommerceBannerHolder) page).setMaskAlpha(alpha);
        }
    }

    private View getCenterView() {
        // Both lookups assume the pager's adapter is a BannerPagerAdapter. They return null until
        // setPrimaryItem has run at least once.
        return ((BannerPagerAdapter) viewPager.getAdapter()).getCurrentView();
    }

    private View getAdjacentView() {
        return ((BannerPagerAdapter) viewPager.getAdapter()).getPreviousView();
    }

    private float getNeedScaleX(View view) {
        return ((EcommerceBannerHolder) view).getNeedScaleXSize();
    }

    private float getNeedScaleY(View view) {
        return ((EcommerceBannerHolder) view).getNeedScaleYSize();
    }

    /**
     * Limits a sibling's shift so it does not exceed half the centre's extra width, less a
     * rotation allowance. These angles are in degrees and are converted to radians for Math.cos.
     */
    private float clampOffset(View view, float position, float offset) {
        // With no centre page yet, the sibling's offset passes through unchanged.
        View centerView = getCenterView();
        if (centerView == null) {
            return offset;
        }
        if (getNeedScaleX(centerView) > 2) {
            if (!(Math.abs(position) >= 0.98f) && !(Math.abs(position) <= 1.2f)) {
                return offset;
            }
            // With a target scale above 2, the cap allows for a 25-degree turn. For example, width
            // 300 and scale 2.5 give 225 - (1 - cos 25°) * 150, which is about 210.9 px.
            float maxOffset =
                    view.getWidth() * (getNeedScaleX(centerView) - 1) / 2 -
                            (1 - (float) Math.cos(Math.toRadians(angleLarge))) * view.getWidth() / 2;

            if (offset > 0) {
                return Math.min(offset, maxOffset);
            } else {
                return Math.max(offset, -maxOffset);
            }
        } else {
            if (!(Math.abs(position) >= 0.98f) && !(Math.abs(position) <= 1.2f)) {
                float maxOffset =
                        view.getWidth() * (getNeedScaleX(centerView) - 1) / 2 -
                                (1 - (float) Math.cos(angleMedium)) * view.getWidth() / 2 -
                                (1 - (float) Math.cos(28) * view.getWidth() / 2);
                if (offset > 0) {
                    return Math.min(offset, maxOffset);
                } else {
                    return Math.max(offset, -maxOffset);
                }
            }
        }
        // The default cap allows for a 19-degree turn. For example, width 300 and scale 1.5 give
        // 75 - (1 - cos 19°) * 150, which is about 66.8 px. Positive offsets are capped at this
        // value and negative ones at its negative.
        float maxOffset = view.getWidth() * (getNeedScaleX(centerView) - 1) / 2 -
                (1 - (float) Math.cos(Math.toRadians(angleMedium))) * view.getWidth() / 2;
        if (offset > 0) {
            return Math.min(offset, maxOffset);
        } else {
            return Math.max(offset, -maxOffset);
        }
    }
}
