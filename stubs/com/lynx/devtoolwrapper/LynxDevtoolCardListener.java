// Stand-in for the Lynx devtool's LynxDevtoolCardListener: asked to open a card the debugger sends.
package com.lynx.devtoolwrapper;

public interface LynxDevtoolCardListener {
    void open(String url);
}
