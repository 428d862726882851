// Replacement for the maker's lightrx library: a function of one argument.
package com.alvabex.lightrx.functions;

public interface Func1<T, R> {
    R call(T t);
}
