// Stand-in for the bullet container's monitor report service interface: the service a container hands its monitor events to.
package com.bytedance.ies.bullet.service.base;

import com.bytedance.ies.bullet.service.base.api.BulletService;

import org.json.JSONObject;

public interface IMonitorReportService extends BulletService {
    void report(ReportInfo info);

    void generalReport(String event, int category, JSONObject value, JSONObject extra);

    MonitorConfig getMonitorConfig();
}
