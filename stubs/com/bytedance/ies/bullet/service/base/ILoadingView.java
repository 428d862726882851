// Stand-in for the bullet container's loading view type: a page's custom view shown while it loads.
package com.bytedance.ies.bullet.service.base;

public interface ILoadingView {
}
