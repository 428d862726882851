// Stand-in for the bullet container's page service: opens a schema as a page.
package com.bytedance.ies.bullet.service.base;

import android.content.Context;
import android.net.Uri;

import com.bytedance.ies.bullet.service.base.api.BulletOptions;
import com.bytedance.ies.bullet.service.base.api.BulletService;

public interface IPageService extends BulletService {
    IPageConfig getPageConfig();

    /** Opens the schema; false when nothing could show it. */
    boolean show(Context context, Uri schema, BulletOptions options);
}
