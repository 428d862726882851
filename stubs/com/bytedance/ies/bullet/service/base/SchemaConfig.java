// Stand-in for the bullet container's SchemaConfig: the url prefixes a schema handles.
package com.bytedance.ies.bullet.service.base;

import java.util.List;

public interface SchemaConfig {
    List<String> getPrefixes();
}
