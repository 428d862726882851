// Stand-in for the Lynx bridge's LynxModule: a native module registered under a name, holding its context and parameter.
package com.lynx.jsbridge;

import android.content.Context;

public abstract class LynxModule {
    protected Context mContext;
    protected Object mParam;

    public LynxModule(Context context) {
        this(context, null);
    }

    public LynxModule(Context context, Object param) {
        mContext = context;
        mParam = param;
    }

    public Context getContext() {
        return mContext;
    }

    public void destroy() {
    }
}
