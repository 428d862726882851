// Stand-in for the Lynx renderer's INativeLibraryLoader: loads the renderer's native libraries.
package com.lynx.tasm;

public interface INativeLibraryLoader {
    void loadLibrary(String libraryName);
}
