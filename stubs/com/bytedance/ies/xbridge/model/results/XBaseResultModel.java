// Stand-in for the xbridge SDK's XBaseResultModel: the base of typed bridge results.
package com.bytedance.ies.xbridge.model.results;

public class XBaseResultModel {
}
