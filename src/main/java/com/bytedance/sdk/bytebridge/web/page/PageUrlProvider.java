/*
 * Supplies the current page URL as a string on request.
 */
package com.bytedance.sdk.bytebridge.web.page;

public interface PageUrlProvider {
    String getPageUrl();
}
