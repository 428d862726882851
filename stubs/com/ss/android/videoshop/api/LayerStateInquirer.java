// Replacement for the player shell's layer state inquirer: marks what a layer lets others ask about it.
package com.ss.android.videoshop.api;

public interface LayerStateInquirer {
}
