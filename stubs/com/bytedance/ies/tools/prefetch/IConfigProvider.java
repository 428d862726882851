// Stand-in for the prefetch tool's IConfigProvider: supplies the prefetch configs (JSON strings).
package com.bytedance.ies.tools.prefetch;

import java.util.List;

public interface IConfigProvider {
    List<String> getConfigString();
}
