// Stand-in for the live SDK's EmojiModel model.
package com.bytedance.android.live.liveinteract.videotalk.emoji.model;

public class EmojiModel {
}
