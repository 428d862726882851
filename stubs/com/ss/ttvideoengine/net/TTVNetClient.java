// Stand-in for the video engine's network client hook; the engine here makes no requests through it.
package com.ss.ttvideoengine.net;

public abstract class TTVNetClient {
}
