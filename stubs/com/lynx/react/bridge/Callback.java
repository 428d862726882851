// Stand-in for the Lynx bridge's Callback: answers a template's call to a native module method.
package com.lynx.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
