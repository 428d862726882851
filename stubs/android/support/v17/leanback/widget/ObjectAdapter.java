// Replacement for the leanback library's ObjectAdapter: a list of items shown through one Presenter.
package android.support.v17.leanback.widget;

import android.database.Observable;

public abstract class ObjectAdapter {
    public static final int NO_ID = -1;

    /**
     * This stub has only change events; leanback's DataObserver also reports inserted and removed
     * ranges.
     */
    public abstract static class DataObserver {
        public void onChanged() {
        }

        public void onItemRangeChanged(int positionStart, int itemCount) {
            onChanged();
        }

        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            onItemRangeChanged(positionStart, itemCount);
        }

    }

    private static final class DataObservable extends Observable<DataObserver> {
        void notifyChanged() {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onChanged();
            }
        }

        void notifyItemRangeChanged(int positionStart, int itemCount, Object payload) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onItemRangeChanged(positionStart, itemCount, payload);
            }
        }

    }

    private final DataObservable mObservable = new DataObservable();
    private Presenter mPresenter;
    private boolean mHasStableIds;

    public ObjectAdapter(Presenter presenter) {
        mPresenter = presenter;
    }

    public final Presenter getPresenter(Object item) {
        return mPresenter;
    }

    public final void registerObserver(DataObserver observer) {
        mObservable.registerObserver(observer);
    }

    public final void unregisterObserver(DataObserver observer) {
        mObservable.unregisterObserver(observer);
    }

    public final void setHasStableIds(boolean hasStableIds) {
        mHasStableIds = hasStableIds;
    }

    public final boolean hasStableIds() {
        return mHasStableIds;
    }

    public long getId(int position) {
        return NO_ID;
    }

    public abstract int size();

    public abstract Object get(int position);

    public final void notifyItemRangeChanged(int positionStart, int itemCount, Object payload) {
        mObservable.notifyItemRangeChanged(positionStart, itemCount, payload);
    }

    protected final void notifyChanged() {
        mObservable.notifyChanged();
    }
}
