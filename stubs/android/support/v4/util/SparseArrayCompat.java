// Replacement for the Android support library's SparseArrayCompat, written on android.util.SparseArray.
package android.support.v4.util;

import android.util.SparseArray;

public class SparseArrayCompat<E> extends SparseArray<E> {
    public SparseArrayCompat() {
        super();
    }

    public SparseArrayCompat(int initialCapacity) {
        super(initialCapacity);
    }
}
