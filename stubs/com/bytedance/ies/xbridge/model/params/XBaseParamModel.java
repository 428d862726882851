// Stand-in for the xbridge SDK's XBaseParamModel: the base of typed bridge parameters.
package com.bytedance.ies.xbridge.model.params;

public class XBaseParamModel {
}
