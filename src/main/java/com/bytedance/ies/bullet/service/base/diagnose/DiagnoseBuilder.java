/*
 * Starts diagnostics for one session, as returned by IDiagnoseService.with. Shared params may be
 * added before one event or one timed span is begun.
 */
package com.bytedance.ies.bullet.service.base.diagnose;

import com.bytedance.ies.bullet.service.base.diagnose.event.EventBuilder;
import com.bytedance.ies.bullet.service.base.diagnose.event.SpanEventBuilder;

import java.util.Map;

public interface DiagnoseBuilder {
    /**
     * Returns a DiagnoseBuilder, so calls can be chained.
     */
    DiagnoseBuilder withParams(Map<String, ? extends Object> map);

    EventBuilder beginEvent(String type, String type2);

    SpanEventBuilder beginSpan(String type, String type2);
}
