// Stand-in for the APM SDK's widget interface (a pluggable APM feature).
package com.bytedance.services.apm.api;

public interface IWidget {
}
