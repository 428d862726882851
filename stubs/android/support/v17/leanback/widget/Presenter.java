// Replacement for the leanback library's Presenter: creates and binds item views for an ObjectAdapter.
package android.support.v17.leanback.widget;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class Presenter {
    public static class ViewHolder {
        public final View view;

        public ViewHolder(View view) {
            this.view = view;
        }
    }

    public abstract ViewHolder onCreateViewHolder(ViewGroup parent);

    public abstract void onBindViewHolder(ViewHolder viewHolder, Object item);

    public void onBindViewHolder(ViewHolder viewHolder, Object item, List<Object> payloads) {
        onBindViewHolder(viewHolder, item);
    }

    public abstract void onUnbindViewHolder(ViewHolder viewHolder);

}
