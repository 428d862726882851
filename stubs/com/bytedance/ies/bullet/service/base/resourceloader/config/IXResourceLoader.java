// Stand-in for the bullet resource loader's IXResourceLoader: one loader in the loader chain.
package com.bytedance.ies.bullet.service.base.resourceloader.config;

public abstract class IXResourceLoader {
}
