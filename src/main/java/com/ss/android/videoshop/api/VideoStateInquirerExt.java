// Replacement for the player shell's extended state inquirer: adds whether the playback has completed.
package com.ss.android.videoshop.api;

public interface VideoStateInquirerExt extends VideoStateInquirer {
    boolean isCompleted();
}
