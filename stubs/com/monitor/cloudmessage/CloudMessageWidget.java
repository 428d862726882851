// Stand-in for the APM SDK's cloud-message widget (remote commands to the device): it is registered but takes no commands.
package com.monitor.cloudmessage;

import com.bytedance.services.apm.api.IWidget;

public class CloudMessageWidget implements IWidget {
}
