/*
 * Holds only two enums, one for portal status and one for portal user type.
 */
package com.bytedance.android.livesdk.gift.model;

public class Portal {
    public enum PortalStatus {
        NONE, CREATED, INVITED, REWARDED, FINISHED
    }
    public enum PortalUserType {
        AUDIENCE, SENDER, ANCHOR
    }
}
