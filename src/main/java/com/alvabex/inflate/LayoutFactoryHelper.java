/*
 * Chooses the Factory2 to install: AsyncInflateViewLayoutFactory alone when there is no depend or
 * it supplies no factory, the depend's factory alone when useFactoryDirectly is true, otherwise a
 * CompositeLayoutFactory that asks the depend's factory first.
 */
package com.alvabex.inflate;

import android.view.LayoutInflater;

public class LayoutFactoryHelper {

    public static LayoutInflater.Factory2 createFactory() {
        LayoutInflater.Factory2 asyncFactory = new AsyncInflateViewLayoutFactory();
        //没有预加载依赖则只使用原生Factory2
        if (!ResourcePreloadUtil.isDependReady()) {
            return asyncFactory;
        }
        ResourcePreloadDepend depend = ViewPreLoadFacade.depend;
        LayoutInflater.Factory2 factory2 = depend != null ? depend.getFactory() : null;
        if (factory2 == null) {
            return asyncFactory;
        }
        if (depend.useFactoryDirectly()) {
            return factory2;
        }
        return new CompositeLayoutFactory(factory2, factory2, asyncFactory, asyncFactory);
    }
}
