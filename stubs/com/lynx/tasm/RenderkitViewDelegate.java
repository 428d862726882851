// Stand-in for the Lynx renderer's RenderkitViewDelegate: the render modes of the renderkit backend.
package com.lynx.tasm;

public class RenderkitViewDelegate {
    public enum RenderMode {
        SURFACE,
        TEXTURE,
        SYNC
    }
}
