/*
 * Walks the Lynx UI tree behind a LynxView and classifies each on-screen rectangle as 0, 1 or 2
 * for a blank-screen check, writing each result into the LayerView map. onCheck is the entry point
 * and hands the root UI to onCheckInner, which recurses depth-first and clips every child to its
 * parent's visible rectangle before descending. Hidden nodes are cut off early by assertVisible.
 * Leaves are judged by their text, image or drawable, and every drawable is reduced to a code by
 * checkDrawable and checkColor. Any nonzero code, and any hidden node, is also logged as an
 * Element through LynxViewBlankRecoder.
 */
package com.bytedance.android.monitorV2.lynx.blank

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.android.monitorV2.util.ExceptionUtil
import com.bytedance.android.monitorV2.util.ReflectUtils
import com.bytedance.ugc.blankcheck.LayerView
import com.bytedance.ugc.blankcheck.NextEpisodeLayerBase
import com.lynx.tasm.LynxView
import com.lynx.tasm.behavior.ui.LynxBaseUI
import com.lynx.tasm.behavior.ui.LynxFlattenUI
import com.lynx.tasm.behavior.ui.LynxUI
import com.lynx.tasm.behavior.ui.background.BackgroundLayerManager
import com.lynx.tasm.behavior.ui.text.AndroidText
import com.lynx.tasm.behavior.ui.text.FlattenUIText
import com.lynx.tasm.behavior.ui.text.UIText
import com.lynx.tasm.behavior.ui.utils.BackgroundDrawable
import com.lynx.tasm.ui.image.FlattenUIImage
import com.lynx.tasm.ui.image.FrescoImageView
import com.lynx.tasm.ui.image.UIImage

/**
 * Singleton callback with no state of its own except the reflection lookup below, so the same
 * instance can check any number of LynxViews.
 */
object LynxViewChecker : NextEpisodeLayerBase.CheckCallback() {

    private const val TAG = "LynxViewBlankChecker"
    /**
     * Looked up once when the object is initialised; when it holds a method, children are placed
     * by originLeft/originTop instead of left/top.
     */
    private val canUseHigherApi = ReflectUtils.getMethod(LynxBaseUI::class.java, "getOriginLeft", null)

    override fun onCheck(mapInfo: LayerView,
                         view: View,
                         useLeft: Int,
                         useTop: Int,
                         formatLeft: Int,
                         formatTop: Int,
                         formatRight: Int,
                         formatBottom: Int,
                         callback: NextEpisodeLayerBase.CheckCallback?
    ): Boolean {
        // Only LynxView is handled, and it returns true; for any other view it returns false and
        // records nothing.
        if (view is LynxView) {
            try {
                onCheckInner(
                    view,
                    mapInfo,
                    view.lynxUIRoot,
                    useLeft,
                    useTop,
                    formatLeft,
                    formatTop,
                    formatRight,
                    formatBottom,
                    callback,
                    "-"
                )
            } catch (t: Throwable) {
                // If the tree walk throws, the whole requested rectangle is recorded as 1, so a
                // failure never adds 0 or 2 results for that area.
                mapInfo.record(formatLeft, formatTop, formatRight, formatBottom, 1)
                ExceptionUtil.handleException(t)
            }
            return true
        }
        return false
    }

    /**
     * useLeft/useTop are the node's unclipped origin in the checked coordinate space, while the
     * format bounds are that node's area already clipped to every ancestor; records always use the
     * clipped bounds.
     */
    private fun onCheckInner(
        lynxView: LynxView,
        mapInfo: LayerView,
        ui: LynxBaseUI,
        useLeft: Int,
        useTop: Int,
        formatLeft: Int,
        formatTop: Int,
        formatRight: Int,
        formatBottom: Int,
        callback: NextEpisodeLayerBase.CheckCallback?,
        tag: String
    ) {
        // A hidden node ends the recursion, so none of its descendants are recorded.
        if (assertVisible(lynxView, ui)) {
            return
        }
        val child = ui.children
        if (child.size > 0) {
            // 非叶子分支，检查一个Rect范围，并且递归子node的范围
            val result = checkDrawable(ui.lynxBackground.drawable)

            // The parent's own background is recorded before any child, so child results come
            // later over the same or a smaller area.
            mapInfo.record(formatLeft, formatTop, formatRight, formatBottom, result)

            if (result != 0) {
                val element = BlankDetectData.Element()
                element.left = formatLeft
                element.right = formatRight
                element.top = formatTop
                element.bottom = formatBottom
                element.className = ui.javaClass.name
                element.result = result
                LynxViewBlankRecoder.addElement(lynxView, element)
            }
            // Each child's box is the parent origin plus the child offset, minus the parent's
            // scroll, plus the child's translation; e.g. useLeft 100, left 20, scrollX 10,
            // translationX 5 and width 50 give uiLeft 115 and uiRight 165.
            for (i in 0 until ui.children.size) {
                val it = ui.getChildAt(i)
                if (it != null) {
                    var tempLeft = it.left
                    var tempTop = it.top
                    if (canUseHigherApi != null) {
                        tempLeft = it.originLeft
                        tempTop = it.originTop
                    }
                    val uiLeft = useLeft + tempLeft - ui.scrollX + it.translationX.toInt()
                    val uiTop = useTop + tempTop - ui.scrollY + it.translationY.toInt()
                    val uiRight =
                        useLeft + tempLeft + it.width - ui.scrollX + it.translationX.toInt()
                    val uiBottom =
                        useTop + tempTop + it.height - ui.scrollY + it.translationY.toInt()
                    // Children lying completely outside the parent's clipped area are skipped.
                    if (uiLeft >= formatRight || uiTop >= formatBottom || uiRight <= formatLeft || uiBottom <= formatTop) {
                        continue
                    }
                    // Zero-width or zero-height boxes, or boxes with inverted edges, are skipped
                    // as well.
                    if (uiLeft >= uiRight || uiTop >= uiBottom) {
                        continue
                    }
                    // The child's format bounds are its box intersected with the parent's; with
                    // formatRight 150, the box from 115 to 165 becomes 115 to 150.
                    onCheckInner(
                        lynxView,
                        mapInfo,
                        it,
                        uiLeft,
                        uiTop,
                        Math.max(formatLeft, uiLeft),
                        Math.max(formatTop, uiTop),
                        Math.min(formatRight, uiRight),
                        Math.min(formatBottom, uiBottom),
                        callback,
                        "$tag-"
                    )
                }
            }
        } else {
            // 叶子分支，检查一个Rect范围
            var result: Int
            // The first matching branch wins, so the specific text and image types are tested
            // before the generic LynxUI and LynxFlattenUI cases; for text, any characters give 1
            // and an empty string gives 2.
            if (ui is UIText) {
                val text = (ui.view as AndroidText).text
                val c = text.isNotEmpty()
                result = if (c) 1 else 2
            } else if (ui is FlattenUIText) {
                val text = ui.text
                val c = text.isNotEmpty()
                result = if (c) 1 else 2
            } else if (ui is UIImage) {
                // An image with no src is judged only by its background.
                if (TextUtils.isEmpty((ui.view as FrescoImageView).src)) {
                    result = checkDrawable(ui.lynxBackground.drawable)
                } else {
                    var imageWidth = 0
                    var imageHeight = 0
                    // The decoded source size is read from private fields; if reflection fails,
                    // both values stay 0 and the image counts as 2.
                    try {
                        val heightField =
                            (ui.view as FrescoImageView).javaClass.getDeclaredField("mSourceImageHeight")
                        val widthField =
                            (ui.view as FrescoImageView).javaClass.getDeclaredField("mSourceImageWidth")
                        heightField.isAccessible = true
                        widthField.isAccessible = true
                        imageHeight = heightField[ui.view] as Int
                        imageWidth = widthField[ui.view] as Int
                    } catch (e: Exception) {
                    }
                    result = if (imageWidth > 0 && imageHeight > 0) {
                        1
                    } else {
                        2
                    }
                }
            } else if (ui is FlattenUIImage) {
                // The source is read from a private field; a missing field or a non-String value
                // leaves it null, so the background is checked instead of the image drawable.
                var uriSource: String? = null
                try {
                    val sourceField =
                        FlattenUIImage::class.java.getDeclaredField("mSources")
                    sourceField.isAccessible = true
                    uriSource = sourceField[ui] as String
                } catch (e: Exception) {
                }
                if (!uriSource.isNullOrEmpty()) {
                    result = checkDrawable(ui.imageDrawable)
                } else {
                    result = checkDrawable(ui.lynxBackground.drawable)
                }
            } else if (ui is LynxUI<*>) {
                // Plain native views are judged by the drawable of an ImageView, the text of a
                // TextView, or else the view background, giving 0 when none applies.
                if (ui.view is ImageView) {
                    result = checkDrawable((ui.view as ImageView).drawable)
                } else if (ui.view is TextView) {
                    val text = (ui.view as TextView).text
                    val c = text.isNotEmpty()
                    result = if (c) 1 else 2
                } else if (ui.view.background != null) {
                    result = checkDrawable(ui.view.background)
                } else {
                    result = 0
                }
            } else if (ui is LynxFlattenUI) {
                if (ui.lynxBackground != null) {
                    result = checkDrawable(ui.lynxBackground.drawable)
                } else {
                    result = 0
                }
            } else {
                // Node types not matched above record 0.
                result = 0
            }

            mapInfo.record(formatLeft, formatTop, formatRight, formatBottom, result)
            // Only nonzero results are logged as elements; zero results go only into the map.
            if (result != 0) {
                val element = BlankDetectData.Element()
                element.left = formatLeft
                element.right = formatRight
                element.top = formatTop
                element.bottom = formatBottom
                element.className = ui.javaClass.name
                element.result = result
                LynxViewBlankRecoder.addElement(lynxView, element)
            }
        }
    }

    /**
     * Returns true when the subtree should be skipped and logs hidden nodes as elements. Note that
     * a UI that is neither LynxUI nor LynxFlattenUI also returns true, without logging.
     */
    private fun assertVisible(lynxView: LynxView, ui: LynxBaseUI): Boolean {
        // 不可见，那么不用检测了
        val isLynxUI = ui is LynxUI<*>
        // A native-backed node counts as hidden if it is not VISIBLE, its alpha is below 0.05, or
        // either scale is below 0.01; a flattened node is checked by alpha only.
        var invisible = if (isLynxUI) {
            val it = (ui as LynxUI<*>).view
            it.visibility != View.VISIBLE
                    || it.alpha < 0.05 || it.scaleX < 0.01 || it.scaleY < 0.01
        } else if (ui is LynxFlattenUI) {
            ui.alpha < 0.05
        } else {
            return true
        }

        if (invisible) {
            val element = BlankDetectData.Element()
            // Element bounds use the node's own left/top and size, not the clipped absolute
            // rectangle used for records.
            element.left = ui.left
            element.right = ui.left + ui.width
            element.top = ui.top
            element.bottom = ui.top + ui.height
            if (isLynxUI) {
                val it = (ui as LynxUI<*>).view
                element.className = ui.view.javaClass.name
                element.visibility = it.visibility
                element.alpha = it.alpha
                element.scaleX = it.scaleX
                element.scaleY = it.scaleY
            } else {
                // Flattened nodes have no View visibility, so INVISIBLE is stored to mark them
                // hidden.
                element.visibility = View.INVISIBLE
                if (ui is LynxFlattenUI) {
                    element.alpha = ui.alpha
                }
                element.className = ui.javaClass.name
            }
            LynxViewBlankRecoder.addElement(lynxView, element)
        }

        return invisible
    }


    /**
     * Maps a drawable to 0 when it is null or nearly transparent, 2 when it is near-white, and 1
     * otherwise.
     */
    private fun checkDrawable(drawable: Drawable?): Int {
        var bg = drawable
        // 可能是 selector 状态的背景
        while (bg is StateListDrawable) {
            bg = bg.current
        }
        if (bg == null) {
            return 0
        } else if (bg is ColorDrawable) {
            return checkColor(bg.color)
        } else if (bg is BackgroundDrawable) {
            // The layer manager is a private field; if it cannot be read, only the background
            // color is checked.
            var hasLayer: BackgroundLayerManager? = null
            try {
                val manager =
                    BackgroundDrawable::class.java.getDeclaredField("mBackgroundLayerManager")
                manager.isAccessible = true
                hasLayer = manager[bg] as BackgroundLayerManager
            } catch (e: Exception) {
            }

            // Any background layer, such as an image or gradient, counts as content regardless of
            // the color.
            if (hasLayer != null && hasLayer.hasBackgroundLayers()) {
                return 1
            } else {
                return checkColor(bg.color)
            }
        } else {
            // Any other drawable type is assumed to draw something.
            return 1
        }
    }

    private fun checkColor(color: Int): Int {
        if (color == android.graphics.Color.TRANSPARENT) {
            return 0
        }
        // An alpha of 4 or less out of 255 counts as transparent.
        if (android.graphics.Color.alpha(color) < 5) {
            return 0
        }
        val red = android.graphics.Color.red(color)
        val green = android.graphics.Color.green(color)
        val blue = android.graphics.Color.blue(color)
        // All three channels must exceed 240 to count as near-white: 0xFFF5F5F5 (245 each) gives
        // 2, while 0xFFEEEEEE (238) gives 1.
        if (red > 240 && green > 240 && blue > 240) {
            return 2
        }
        return 1
    }
}
