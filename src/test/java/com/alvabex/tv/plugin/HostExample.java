/*
 * Robolectric test that prints its findings to standard output and writes one PNG rather than
 * asserting. The class-level setup runs once before the single test and sets the API host and
 * scheme properties that the plug-in's network code reads. The test leans on helpers from
 * HomeActivityStartTest to start home, wait for the feed and find the player. It then renders the
 * decor view offscreen.
 */
package com.alvabex.tv.plugin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvabex.localserver.LocalApiServer;
import com.alvabex.tv.plugin.feed.home.view.HomeActivity;
import com.alvabex.tv.plugin.feed.home.view.HomeActivityStartTest;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.bytedance.scene.Scene;
import com.ss.android.videoshop.mediaview.SimpleMediaView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Plays the host's part: starts the local content server, points the plug-in at it, lets Robolectric create
 * PluginApplication from the manifest; the host's splash hands itself to the plug-in's IPluginService, whose splash
 * controller starts the main page; opens that intent, waits until the feed plays, prints the activity the plug-in
 * starts over home and what the home screen shows, and draws it.
 * Run: mvn -B test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostExample {
    @BeforeClass
    public static void startServer() throws Exception {
        // Unlike the other test classes, this one sets both properties unconditionally, so it
        // always starts a fresh local server and overwrites any host set earlier in the same JVM.
        System.setProperty("alvabex.api.host", LocalApiServer.start().getHost());
        System.setProperty("alvabex.api.scheme", "http");
    }

    @Test
    public void startHome() throws Exception {
        // This prints the Application class Robolectric built from the manifest, which shows
        // whether the plug-in's own application class was used.
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        HomeActivity activity = HomeActivityStartTest.startFromHostSplash();
        System.out.println("the host's splash opened: " + activity.getClass().getName());
        StreamBean playing = HomeActivityStartTest.waitForFeed();
        SimpleMediaView player = HomeActivityStartTest.playingPlayer(activity);
        Scene top = activity.getCurrentScene();
        System.out.println("scene on top: " + (top == null ? null : top.getClass().getName()));
        System.out.println("feed plays: " + (playing == null ? null : playing.getTitle())
                + (player != null && player.isPlaying() ? " (player playing)" : " (player not playing)"));
        // startedOverHome can return null when nothing was started over home, and the print then
        // shows null.
        Intent over = HomeActivityStartTest.startedOverHome(activity);
        System.out.println("started over home: " + (over == null ? null : over.getComponent().getClassName()));
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // 1920 by 1080 is the configured screen in pixels: 960dp by 540dp at xhdpi, which is a
        // density of 2. Measuring with EXACTLY forces that size whatever the views request.
        root.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1920, 1080);
        // With native graphics mode the Canvas draws real pixels, so the PNG shows the actual
        // rendering.
        Bitmap bitmap = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        // The path is relative to the working directory. If target does not exist, the
        // FileOutputStream constructor throws and the test fails.
        File out = new File("target/home.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so Android ignores the quality argument of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    /**
     * Walks the tree depth-first in pre-order, printing each non-empty TextView's text. Any view
     * that is not VISIBLE stops the walk for its whole subtree.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
