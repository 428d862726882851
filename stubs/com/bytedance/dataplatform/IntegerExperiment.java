// Stand-in for the experiment SDK's IntegerExperiment: an experiment's default value and switch.
package com.bytedance.dataplatform;

public abstract class IntegerExperiment {
    /** The value used when no experiment group applies. */
    public abstract Integer getDefault();

    public boolean isEnable() {
        return true;
    }
}
