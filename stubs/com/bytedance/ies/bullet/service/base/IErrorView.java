// Stand-in for the bullet container's error view type: a page's custom view shown when loading fails.
package com.bytedance.ies.bullet.service.base;

public interface IErrorView {
}
