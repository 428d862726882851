/*
 * Implements UrlOpener by passing each call unchanged to static helpers: NewYearSchemaHelper
 * decides scheme support, OpenUrlHelper opens and amends URLs, and SchemaHandleUtils handles
 * opening with extras and the local-URL check.
 */
package com.alvabex.tv.plugin.schema.openurl

import android.content.Context
import android.os.Bundle
import com.alvabex.tv.plugin.schema.NewYearSchemaHelper
import com.alvabex.tv.plugin.schema.OpenUrlHelper
import com.alvabex.tv.plugin.schema.SchemaHandleUtils
import com.alvabex.tv.plugin.service.urlopen.UrlOpener

class OpenUrlServiceImpl : UrlOpener {

    override fun isSchemeSupported(url: String?): Boolean {
        return NewYearSchemaHelper.shouldOpenNewYearLynx(url)
    }

    override fun tryOpenUrl(context: Context?, url: String?): Boolean {
        return OpenUrlHelper.handleOpenUrl(context, url)
    }

    override fun resolveUrl(url: String?, categoryName: String?): String {
        return OpenUrlHelper.amendUriCategoryInfo(url, categoryName)
    }

    override fun tryOpenUrlWithExtras(context: Context?, openUrl: String, extras: Bundle?): Boolean {
        return SchemaHandleUtils.openSchema(context, openUrl, extras)
    }

    /**
     * A URL counts as local here exactly when SchemaHandleUtils reports it as a live-room schema;
     * no other check is made.
     */
    override fun isLocalUrl(url: String?): Boolean {
        return SchemaHandleUtils.isLiveRoomSchema(url)
    }
}
