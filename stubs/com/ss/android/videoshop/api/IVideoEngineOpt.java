// Replacement for the player shell's optional engine factory settings.
package com.ss.android.videoshop.api;

public interface IVideoEngineOpt {
    String getVideoEngineType();

    int getHardwareDecode();
}
