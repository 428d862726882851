// Replacement for the maker's host-base library: the host's own settings service.
package com.alvabex.android.tv.hostbase.service;

import java.util.List;
import java.util.Map;

public interface IAppSettingService {
    void tryGetSettings();

    List<?> getAppSettingsItemList();

    Map<String, String> getAppSettingsItemDescs();
}
