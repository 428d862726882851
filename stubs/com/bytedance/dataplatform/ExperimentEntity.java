// Stand-in for the experiment SDK's ExperimentEntity (one experiment known to the client).
package com.bytedance.dataplatform;

public class ExperimentEntity {
}
