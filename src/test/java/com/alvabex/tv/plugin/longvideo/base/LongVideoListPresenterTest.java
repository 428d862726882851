/*
 * Checks that resuming the long-video list presenter starts the view holders its list has on
 * screen. A one-item RecyclerView is built, measured and laid out by hand so its holder is
 * attached. It is then handed to a bare presenter whose onResume is called. The holder logs its
 * start and stop calls into a shared list, which must then read just one "start".
 */
package com.alvabex.tv.plugin.longvideo.base;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alvabex.tv.plugin.longvideo.base.item.BaseItemViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LongVideoListPresenterTest {

    @Test
    public void resumeStartsAttachedHolders() {
        final Context context = RuntimeEnvironment.getApplication();
        final List<String> calls = new ArrayList<>();
        // The list lives outside any activity; the presenter only reaches it through its
        // recyclerView field, which is set directly further down.
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new RecyclerView.Adapter<BaseItemViewHolder>() {
            @Override
            public BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Each holder records its lifecycle calls instead of doing work, so the test sees
                // which calls were made and in what order.
                return new BaseItemViewHolder(new View(context)) {
                    @Override
                    public void onStart() { calls.add("start"); }

                    @Override
                    public void onStop() { calls.add("stop"); }
                };
            }

            @Override
            public void onBindViewHolder(BaseItemViewHolder holder, int position) { }

            // A single item fits inside the 100 by 100 box, so exactly one holder is attached
            // after layout.
            @Override
            public int getItemCount() { return 1; }
        });
        // Without this explicit measure and layout the detached list lays nothing out, and
        // onResume would find no holder to start.
        int spec = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY);
        recyclerView.measure(spec, spec);
        recyclerView.layout(0, 0, 100, 100);

        LongVideoListPresenter presenter = new LongVideoListPresenter();
        presenter.recyclerView = recyclerView;
        presenter.onResume();

        assertEquals(Collections.singletonList("start"), calls);
    }
}
