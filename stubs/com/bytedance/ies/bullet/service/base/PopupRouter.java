// Stand-in for the bullet container's PopupRouter: the route opener for popups.
package com.bytedance.ies.bullet.service.base;

import com.bytedance.ies.bullet.service.base.api.RouteOpener;

public interface PopupRouter extends RouteOpener {
}
