// Replacement for Fresco's NetworkFetcher: downloads the bytes of an http(s) image.
package com.facebook.imagepipeline.producers;

import android.net.Uri;

import java.io.IOException;

public interface NetworkFetcher {
    byte[] fetch(Uri uri) throws IOException;
}
