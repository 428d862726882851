/*
 * Holds per-open settings: a logger holder, optional initial data, and extras.
 */
package com.bytedance.ies.bullet.service.base.api

import android.os.Bundle

class BulletOptions {

    var logger: ServiceHolder = ServiceHolder.DefaultServiceHolder()

    var initData: Bundle? = null
    var extras: Bundle = Bundle()

}
