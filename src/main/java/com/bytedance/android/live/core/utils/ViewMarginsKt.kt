/*
 * Exposes each side of a view's layout margin as a readable and writable Int extension property.
 * Getters return 0 when the layout params are not MarginLayoutParams, and setters then do nothing.
 * Otherwise a setter edits the params object and assigns it back to the view.
 */
package com.bytedance.android.live.core.utils

import android.view.View
import android.view.ViewGroup

/**
 * 修改margin
 */
inline var View.layoutMarginLeft : Int
    get() = (layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0
    set(value){
        // The local copy lets the is-check below smart-cast it, which the view property itself
        // would not allow.
        val layoutParams = layoutParams

        if(layoutParams is ViewGroup.MarginLayoutParams){
            layoutParams.leftMargin = value
            // Assigning the params back through setLayoutParams makes the view request a new
            // layout, so the new margin is applied.
            this.layoutParams = layoutParams
        }
    }

inline var View.layoutMarginTop : Int
    get() = (layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
    set(value){
        val layoutParams = layoutParams

        if(layoutParams is ViewGroup.MarginLayoutParams){
            layoutParams.topMargin = value
            this.layoutParams = layoutParams
        }
    }

inline var View.layoutMarginRight : Int
    get() = (layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0
    set(value){
        val layoutParams = layoutParams

        if(layoutParams is ViewGroup.MarginLayoutParams){
            layoutParams.rightMargin = value
            this.layoutParams = layoutParams
        }
    }

inline var View.layoutMarginBottom : Int
    get() = (layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
    set(value){
        val layoutParams = layoutParams

        if(layoutParams is ViewGroup.MarginLayoutParams){
            layoutParams.bottomMargin = value
            this.layoutParams = layoutParams
        }
    }
