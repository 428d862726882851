// Replacement for the Android support library's MediaSessionCompat, written on android.media.session.MediaSession.
package android.support.v4.media.session;

import android.content.Context;
import android.content.Intent;
import android.media.session.MediaSession;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.media.MediaMetadataCompat;

public class MediaSessionCompat {
    private final MediaSession mSession;

    public MediaSessionCompat(Context context, String tag) {
        mSession = new MediaSession(context, tag);
    }

    @SuppressWarnings("deprecation")
    public void setFlags(int flags) {
        mSession.setFlags(flags);
    }

    public void setCallback(Callback callback) {
        mSession.setCallback(callback == null ? null : callback.mFrameworkCallback);
    }

    public void setActive(boolean active) {
        mSession.setActive(active);
    }

    public boolean isActive() {
        return mSession.isActive();
    }

    public void setPlaybackState(PlaybackStateCompat state) {
        mSession.setPlaybackState(state == null ? null : state.mState);
    }

    public void setMetadata(MediaMetadataCompat metadata) {
        mSession.setMetadata(metadata == null ? null : metadata.getMediaMetadata());
    }

    public abstract static class Callback {
        final FrameworkCallback mFrameworkCallback = new FrameworkCallback();

        class FrameworkCallback extends MediaSession.Callback {
            boolean defaultMediaButtonEvent(Intent intent) {
                return super.onMediaButtonEvent(intent);
            }

            @Override
            public void onCommand(String command, Bundle args, ResultReceiver cb) {
                Callback.this.onCommand(command, args, cb);
            }

            @Override
            public boolean onMediaButtonEvent(Intent mediaButtonIntent) {
                return Callback.this.onMediaButtonEvent(mediaButtonIntent);
            }

            @Override
            public void onPlay() {
                Callback.this.onPlay();
            }

            @Override
            public void onPlayFromUri(Uri uri, Bundle extras) {
                Callback.this.onPlayFromUri(uri, extras);
            }

            @Override
            public void onPause() {
                Callback.this.onPause();
            }

            @Override
            public void onSkipToNext() {
                Callback.this.onSkipToNext();
            }

            @Override
            public void onSkipToPrevious() {
                Callback.this.onSkipToPrevious();
            }

            @Override
            public void onStop() {
                Callback.this.onStop();
            }

            @Override
            public void onSeekTo(long pos) {
                Callback.this.onSeekTo(pos);
            }

            @Override
            public void onCustomAction(String action, Bundle extras) {
                Callback.this.onCustomAction(action, extras);
            }
        }

        public Callback() {
        }

        public void onCommand(String command, Bundle extras, ResultReceiver cb) {
        }

        public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
            return mFrameworkCallback.defaultMediaButtonEvent(mediaButtonEvent);
        }

        public void onPlay() {
        }

        public void onPlayFromUri(Uri uri, Bundle extras) {
        }

        public void onPause() {
        }

        public void onSkipToNext() {
        }

        public void onSkipToPrevious() {
        }

        public void onStop() {
        }

        public void onSeekTo(long pos) {
        }

        public void onCustomAction(String action, Bundle extras) {
        }
    }
}
