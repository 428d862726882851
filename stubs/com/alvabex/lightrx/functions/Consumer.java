// Replacement for the maker's lightrx library: a callback taking one value.
package com.alvabex.lightrx.functions;

public interface Consumer<T> {
    void accept(T t);
}
