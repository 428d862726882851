// Stand-in for the Lynx renderer's LynxResourceProvider: a typed resource source registered on a LynxViewBuilder.
package com.lynx.tasm.provider;

public abstract class LynxResourceProvider<T, R> {
    public abstract void request(LynxResourceRequest<T> request, LynxResourceCallback<R> callback);
}
