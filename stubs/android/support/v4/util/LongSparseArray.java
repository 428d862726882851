// Replacement for the Android support library's LongSparseArray, written on android.util.LongSparseArray.
package android.support.v4.util;

public class LongSparseArray<E> extends android.util.LongSparseArray<E> {
    public LongSparseArray() {
        super();
    }

    public LongSparseArray(int initialCapacity) {
        super(initialCapacity);
    }
}
