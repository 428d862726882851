/*
 * Checks that the SDK's entry, config, callback and player classes can be resolved by name and
 * prints each one. The first class that cannot be found throws ClassNotFoundException, and no
 * further lookups run after it.
 */
package com.alvabex.tv.plugin.wasusdk.support;

public class SdkClassProbe {

    public static void loadSdkClasses() throws ClassNotFoundException {
        System.out.println("wasu_sdk 测试 class for name");
        System.out.println(Class.forName("com.nornezo.sdk2third.WasuSDK"));
        System.out.println(Class.forName("com.nornezo.sdk2third.bean.InitConfig"));
        System.out.println(Class.forName("com.nornezo.sdk2third.intf.onQueryResult"));
        System.out.println(Class.forName("com.nornezo.sdk2third.play.WasuPlayerView"));
        System.out.println(Class.forName("com.nornezo.sdk2third.play.intf.IPlayControl"));
        System.out.println(Class.forName("com.nornezo.sdk2third.play.intf.IPlayerListener"));
        System.out.println(Class.forName("com.nornezo.sdk2third.play.bean.gsonFromPlayinfo.WcmsPlayParams"));
    }
}
