package com.alvabex.tv.plugin.library.common.widget.adapter;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 适配器基类，数据变更时通过 DataChangeListener 通知外部刷新。
 *
 * 注意点：
 * 1：未处理个别数据变更的 notifyItem 系列方法
 *
 * @param <T> data
 */
public abstract class BaseListAdapter<T> {

    private List<T> items = new ArrayList<>();
    private DataChangeListener listener;

    /**
     * 创建一个新的 view
     *
     * @param parent ViewGroup
     * @return View
     */
    public abstract View onCreateView(ViewGroup parent);

    /**
     * 给 view 填充数据
     *
     * @param view View
     * @param position 当前位置
     */
    public abstract void bindView(View view, int position);

    /**
     * 返回 item 数量
     *
     * @return int
     */
    public int getCount() {
        return items.size();
    }


    /**
     * 获取 Data 列表，注意，不要直接修改
     *
     * @return Data
     */
    public List<T> getItems() {
        return items;
    }

    /**
     * 设置数据，逐个比较引用，非 deepEquals
     *
     * @param data Data
     */
    public void setItems(List<T> data) {
        // Compares by reference (!=), not by equals. A list holding the same object instances in
        // the same order causes no refresh even if their contents changed.
        boolean deepEquals = items.size() == data.size() ? true : false;
        // A null data argument throws NullPointerException at the size call above.
        if (deepEquals) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) != data.get(i)) {
                    deepEquals = false;
                    break;
                }
            }
        }
        if (deepEquals) {
            //和原来的没变化，不通知刷新
            return;
        }

        // Copies into the adapter's own list, so later changes to data do not show here; clear
        // comes first, so passing getItems() itself would empty the list.
        items.clear();
        items.addAll(data);
        notifyDataChanged();
    }

    /**
     * 获取当前位置的 data
     *
     * @param position 位置
     * @return T
     */
    public T getItem(int position) {
        // Out-of-range positions give null rather than throwing.
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        } else {
            return null;
        }
    }

    /**
     * 刷新界面
     */
    public void notifyDataChanged() {
        // Without a listener, changes are stored but nothing refreshes.
        if (listener != null) {
            listener.onDataChanged();
        }
    }

    /**
     * setDataChangeListener
     *
     * @param listener DataChangeListener
     */
    public void setDataChangeListener(DataChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 数据变更的listener
     */
    public interface DataChangeListener {
        /**
         * 数据变更的 callback
         */
        void onDataChanged();
    }
}
