// Stand-in for the voice assistant's request processor, which the app extends to answer the assistant.
package com.xiaomi.voicecontrol.aigency;

import android.os.Bundle;

public abstract class AgencyProcessor {
    public abstract void onGetRequestAsync(String op, Bundle extra, IAgencyListener listener);

    public abstract Bundle onQueryData(String key, Bundle extra);
}
