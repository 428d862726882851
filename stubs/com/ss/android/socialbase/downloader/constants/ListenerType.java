// Replacement for the downloader SDK's ListenerType: on which thread a listener hears of a download.
package com.ss.android.socialbase.downloader.constants;

public enum ListenerType {
    /** Called on the main thread. */
    MAIN,
    /** Called on the download thread. */
    SUB,
    NOTIFICATION
}
