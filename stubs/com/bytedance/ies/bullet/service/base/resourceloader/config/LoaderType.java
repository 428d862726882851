// Stand-in for the bullet resource loader's LoaderType: the places a resource can be loaded from.
package com.bytedance.ies.bullet.service.base.resourceloader.config;

public enum LoaderType {
    GECKO,
    CDN,
    BUILTIN
}
