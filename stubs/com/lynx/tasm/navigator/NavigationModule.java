// Stand-in for the Lynx renderer's NavigationModule: the module templates navigate with; it records the routes asked for.
package com.lynx.tasm.navigator;

import android.content.Context;

import com.lynx.jsbridge.LynxMethod;
import com.lynx.jsbridge.LynxModule;

import java.util.ArrayDeque;
import java.util.Deque;

public class NavigationModule extends LynxModule {
    public static final String NAME = "NavigationModule";

    private final Deque<String> routes = new ArrayDeque<>();

    public NavigationModule(Context context) {
        super(context);
    }

    public NavigationModule(Context context, Object param) {
        super(context, param);
    }

    @LynxMethod
    public void navigateTo(String url) {
        routes.push(url);
    }

    @LynxMethod
    public void goBack() {
        routes.poll();
    }
}
