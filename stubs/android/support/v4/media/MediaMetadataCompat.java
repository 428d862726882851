// Replacement for the Android support library's MediaMetadataCompat, written on android.media.MediaMetadata.
package android.support.v4.media;

import android.media.MediaMetadata;

public final class MediaMetadataCompat {
    public static final String METADATA_KEY_TITLE = MediaMetadata.METADATA_KEY_TITLE;
    public static final String METADATA_KEY_AUTHOR = MediaMetadata.METADATA_KEY_AUTHOR;
    public static final String METADATA_KEY_ALBUM = MediaMetadata.METADATA_KEY_ALBUM;
    public static final String METADATA_KEY_GENRE = MediaMetadata.METADATA_KEY_GENRE;
    public static final String METADATA_KEY_DURATION = MediaMetadata.METADATA_KEY_DURATION;
    public static final String METADATA_KEY_MEDIA_ID = MediaMetadata.METADATA_KEY_MEDIA_ID;

    private final MediaMetadata mMetadata;

    MediaMetadataCompat(MediaMetadata metadata) {
        mMetadata = metadata;
    }

    /**
     * The return type is MediaMetadata here, whereas the support library declares this method as
     * returning Object.
     */
    public MediaMetadata getMediaMetadata() {
        return mMetadata;
    }

    public static final class Builder {
        private final MediaMetadata.Builder mBuilder = new MediaMetadata.Builder();

        public Builder() {
        }

        public Builder putString(String key, String value) {
            mBuilder.putString(key, value);
            return this;
        }

        public Builder putLong(String key, long value) {
            mBuilder.putLong(key, value);
            return this;
        }

        public MediaMetadataCompat build() {
            return new MediaMetadataCompat(mBuilder.build());
        }
    }
}
