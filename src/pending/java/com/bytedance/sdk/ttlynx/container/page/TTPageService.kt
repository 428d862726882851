package com.bytedance.sdk.ttlynx.container.page

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri

import com.bytedance.ies.bullet.service.base.x30_o
import com.bytedance.ies.bullet.service.base.x30_p
import com.bytedance.ies.bullet.service.base.api.x30_m
import com.bytedance.ies.bullet.service.base.impl.x30_a

/**
 * Opens a schema in the Activity given by the page config.
 */
class TTPageService(private val pageConfig: x30_o) : x30_a(), x30_p {
    /**
     * Returns the BID of this service.
     */
    override fun getBid(): String {
        return "ttlynx"
    }

    override fun getPageConfig(): x30_o {
        return pageConfig
    }

    /**
     * Show and launch a new Activity.
     */
    override fun show(context: Context, schema: Uri, config: x30_m): Boolean {
        val activityClazz = getPageConfig().getActivityClazz()
        // Without an Activity class nothing is launched and false is returned.
        return if (activityClazz == null) {
            // no activity, return
            false
        } else {
            val intent = Intent()
            intent.component = ComponentName(context, activityClazz)
            intent.data = schema
            // Both calls to a() must yield the same bundle for x_bid to reach the intent.
            val bundle = config.a()
            config.a().putString("x_bid", getBid())
            intent.putExtras(bundle)
            // A non-Activity context has no task to start into, so a new task is requested.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
            true
        }
    }
}
