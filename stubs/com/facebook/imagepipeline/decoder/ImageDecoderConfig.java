// Stand-in for Fresco's ImageDecoderConfig: no custom decoders are registered, the platform decoder is used.
package com.facebook.imagepipeline.decoder;

public class ImageDecoderConfig {

    private ImageDecoderConfig() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public ImageDecoderConfig build() {
            return new ImageDecoderConfig();
        }
    }
}
