// Replacement for the player shell's layer command: what a layer asks its host to do.
package com.ss.android.videoshop.command;

public interface IVideoLayerCommand {
    int getCommand();

    Object getParams();
}
