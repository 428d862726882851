/*
 * Declares nothing of its own and carries every BattleInfo field under the same JSON keys.
 */
package com.bytedance.android.livesdkapi.depend.model.live;

public class BattleDetail extends BattleInfo {
}
