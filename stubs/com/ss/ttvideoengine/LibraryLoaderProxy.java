// Stand-in for the video engine's native library loader hook.
package com.ss.ttvideoengine;

public interface LibraryLoaderProxy {
    boolean loadLibrary(String name);
}
