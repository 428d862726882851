// Stand-in for the Lynx renderer's AbsTemplateProvider: the source a LynxView asks for a template's bytes by url.
package com.lynx.tasm.provider;

public abstract class AbsTemplateProvider {
    public interface Callback {
        void onSuccess(byte[] template);

        void onFailed(String message);
    }

    public abstract void loadTemplate(String url, Callback callback);

    public boolean syncLoad() {
        return false;
    }
}
