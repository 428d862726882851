// Replacement for the maker's network foundation library: one HTTP header.
package com.alvabex.android.foundation.network;

public interface Header {
    String getName();

    String getValue();
}
