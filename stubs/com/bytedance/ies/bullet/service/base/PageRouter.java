// Stand-in for the bullet container's PageRouter: the route opener for full pages.
package com.bytedance.ies.bullet.service.base;

import com.bytedance.ies.bullet.service.base.api.RouteOpener;

public interface PageRouter extends RouteOpener {
}
