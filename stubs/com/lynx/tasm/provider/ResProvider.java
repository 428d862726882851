// Stand-in for the Lynx renderer's ResProvider: the loader a LynxEnv asks for resources (fonts, scripts, files) by url.
package com.lynx.tasm.provider;

public interface ResProvider {
    void request(LynxResRequest request, LynxResCallback callback);
}
