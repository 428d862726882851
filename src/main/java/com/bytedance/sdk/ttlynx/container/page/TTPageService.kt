package com.bytedance.sdk.ttlynx.container.page

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri

import com.bytedance.ies.bullet.service.base.IPageConfig
import com.bytedance.ies.bullet.service.base.IPageService
import com.bytedance.ies.bullet.service.base.api.BulletOptions
import com.bytedance.ies.bullet.service.base.impl.BaseBulletService

/**
 * Opens a schema in the Activity given by the page config.
 */
class TTPageService(private val pageConfig: IPageConfig) : BaseBulletService(), IPageService {
    /**
     * Returns the BID of this service.
     */
    override fun getBid(): String {
        return "ttlynx"
    }

    override fun getPageConfig(): IPageConfig {
        return pageConfig
    }

    /**
     * Show and launch a new Activity.
     */
    override fun show(context: Context, schema: Uri, config: BulletOptions): Boolean {
        val activityClazz = getPageConfig().getActivityClazz()
        // Without an Activity class nothing is launched and false is returned.
        return if (activityClazz == null) {
            // no activity, return
            false
        } else {
            val intent = Intent()
            intent.component = ComponentName(context, activityClazz)
            intent.data = schema
            // extras is the same bundle on each read, so x_bid reaches the intent.
            val bundle = config.extras
            config.extras.putString("x_bid", getBid())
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
