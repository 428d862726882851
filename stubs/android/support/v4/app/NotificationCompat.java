// Replacement for the Android support library's NotificationCompat, written on android.app.Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.content.Context;

public class NotificationCompat {
    public static class Builder {
        private final Notification.Builder mBuilder;

        public Builder(Context context, String channelId) {
            // This constructor needs API 26; the library also supports older releases.
            mBuilder = new Notification.Builder(context, channelId);
        }

        public Builder setContentText(CharSequence text) {
            mBuilder.setContentText(text);
            return this;
        }

        public Notification build() {
            return mBuilder.build();
        }
    }
}
