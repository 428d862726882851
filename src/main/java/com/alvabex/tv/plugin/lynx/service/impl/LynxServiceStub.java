/*
 * Empty final class whose only role is implementing TvServiceMarker.
 */
package com.alvabex.tv.plugin.lynx.service.impl;

import com.alvabex.tv.plugin.service.lynx.TvServiceMarker;

public final class LynxServiceStub implements TvServiceMarker {
}
