package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.live.base.model.user.User;

/**
 * A user's place in a ranking: rank, previous rank and score.
 */
public class UserRankInfo {
    public long rank;
    public long previousRank;
    public long score;
    public User user;
}
