/*
 * Holds the settings for one Lynx dialog: the channel and template key to load, the URL, data and
 * JSON extra data, mode, status bar, position, focus and animation, plus an optional Lynx view
 * builder, view client, event interceptor and lifecycle wrapper. Each setter writes its field and
 * returns the same instance, so TTPopupService builds one in a single chain and passes it to
 * LynxDialog.
 */
package com.bytedance.sdk.ttlynx.container.dialog

import com.bytedance.sdk.ttlynx.core.intercept.ITemplateEventInterceptor
import com.bytedance.sdk.ttlynx.core.monitor.LynxLifeCycleWrapper
import com.lynx.tasm.LynxViewBuilder
import com.lynx.tasm.LynxViewClient
import org.json.JSONObject

/**
 * channel and templateKey are set only through the constructor but stay writable; every other
 * field keeps the default below until a setter or direct assignment changes it.
 */
class LynxDialogOption(channel: String, templateKey: String) {
    var channel = channel
    var templateKey = templateKey
    var data: String? = null
    var url: String = ""
    var extraData: JSONObject? = null
    /**
     * Defaults to 0; TTPopupService overrides it only when the schema's mode is zero or more.
     */
    var dialogMode = 0
    var showStatusBar = true
    /**
     * x and y stay null unless set, and their setters accept null, so a chained call can clear a
     * position again.
     */
    var x: Int? = null
    var y: Int? = null
    var requestFocus = true
    var animRes: Int? = null
    var lynxViewBuilder: LynxViewBuilder? = null
    var lynxViewClient: LynxViewClient? = null
    var interceptor: ITemplateEventInterceptor? = null
    var lynxLifeCycle: LynxLifeCycleWrapper? = null

    fun interceptor(interceptor: ITemplateEventInterceptor): LynxDialogOption {
        this.interceptor = interceptor
        return this
    }

    fun lynxViewClient(lynxViewClient: LynxViewClient): LynxDialogOption {
        this.lynxViewClient = lynxViewClient
        return this
    }

    fun lynxViewBuilder(lynxViewBuilder: LynxViewBuilder): LynxDialogOption {
        this.lynxViewBuilder = lynxViewBuilder
        return this
    }

    fun url(url: String): LynxDialogOption {
        this.url = url
        return this
    }

    fun data(data: String?): LynxDialogOption {
        this.data = data
        return this
    }

    fun extraData(extraData: JSONObject?): LynxDialogOption {
        this.extraData = extraData
        return this
    }

    fun dialogMode(dialogMode: Int): LynxDialogOption {
        this.dialogMode = dialogMode
        return this
    }

    fun showStatusBar(showStatusBar: Boolean): LynxDialogOption {
        this.showStatusBar = showStatusBar
        return this
    }

    fun x(x: Int?): LynxDialogOption {
        this.x = x
        return this
    }

    fun y(y: Int?): LynxDialogOption {
        this.y = y
        return this
    }

    fun requestFocus(requestFocus: Boolean): LynxDialogOption {
        this.requestFocus = requestFocus
        return this
    }

    fun animRes(animRes: Int?): LynxDialogOption {
        this.animRes = animRes
        return this
    }

    /**
     * Unlike x and y, this setter takes a non-null value, so it cannot clear a wrapper once set.
     */
    fun lynxLifeCycle(lynxLifeCycle: LynxLifeCycleWrapper): LynxDialogOption {
        this.lynxLifeCycle = lynxLifeCycle
        return this
    }
}
