// Stand-in for the video engine's seek completion listener.
package com.ss.ttvideoengine;

public interface SeekCompletionListener {
    void onCompletion(boolean success);
}
