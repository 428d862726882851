// Replacement for the Android support library's PlaybackStateCompat, written on android.media.session.PlaybackState.
package android.support.v4.media.session;

import android.media.session.PlaybackState;
import android.os.SystemClock;

public final class PlaybackStateCompat {
    public static final int STATE_NONE = PlaybackState.STATE_NONE;
    public static final int STATE_PAUSED = PlaybackState.STATE_PAUSED;
    public static final int STATE_PLAYING = PlaybackState.STATE_PLAYING;

    final PlaybackState mState;

    PlaybackStateCompat(PlaybackState state) {
        mState = state;
    }

    public static final class Builder {
        private final PlaybackState.Builder mBuilder = new PlaybackState.Builder();

        public Builder() {
        }

        public Builder setState(int state, long position, float playbackSpeed) {
            mBuilder.setState(state, position, playbackSpeed, SystemClock.elapsedRealtime());
            return this;
        }

        public PlaybackStateCompat build() {
            return new PlaybackStateCompat(mBuilder.build());
        }
    }
}
