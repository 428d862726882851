/*
 * Adds nothing; it holds the ScoreBase open id and score unchanged.
 */
package com.bytedance.android.livesdkapi.depend.model.live;

public class ScoreEntry extends ScoreBase {
}
