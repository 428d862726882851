// Stand-in for the Wasu video SDK's player view interface.
package com.nornezo.player;

public interface IPlayerView {
    void start();
}
