/*
 * Lets a host return a replacement URL for an image, given the image URL, the page's schema URL
 * and the template parameters.
 */
package com.bytedance.sdk.ttlynx.core.container.view;

public interface ImageRedirector {
    String shouldRedirectImageUrl(String url, String schemaUrl, TTBaseLynxView.TemplateParams params);
}
