// Replacement for the leanback library's ArrayObjectAdapter: an ObjectAdapter backed by an ArrayList.
package android.support.v17.leanback.widget;

import java.util.ArrayList;
import java.util.List;

public class ArrayObjectAdapter extends ObjectAdapter {
    private final ArrayList<Object> mItems = new ArrayList<>();

    public ArrayObjectAdapter(Presenter presenter) {
        super(presenter);
    }

    @Override
    public int size() {
        return mItems.size();
    }

    @Override
    public Object get(int index) {
        return mItems.get(index);
    }

    /**
     * The callback is ignored; leanback diffs against it instead of calling notifyChanged.
     */
    public void setItems(List itemList, Object callback) {
        mItems.clear();
        if (itemList != null) {
            mItems.addAll(itemList);
        }
        notifyChanged();
    }
}
