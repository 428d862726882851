// Stand-in for the bullet container's PopupService: shows and dismisses popups from a schema.
package com.bytedance.ies.bullet.service.base;

import android.content.Context;
import android.net.Uri;

import com.bytedance.ies.bullet.service.base.api.BulletOptions;
import com.bytedance.ies.bullet.service.base.api.BulletService;

import java.util.List;

public interface PopupService extends BulletService {
    List<PopupItem> getPopupStack();

    boolean show(Context context, Uri schema, BulletOptions config);

    boolean dismiss(String containerId);
}
