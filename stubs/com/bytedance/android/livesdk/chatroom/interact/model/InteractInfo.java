// Stand-in for the live SDK's InteractInfo model.
package com.bytedance.android.livesdk.chatroom.interact.model;

public class InteractInfo {
}
