// Stand-in for the live SDK's animated toolbar button controller.
package com.bytedance.android.livesdk.chatroom.viewmodule.toolbar;

public interface IAnimatedButtonController {
}
