package com.bytedance.sdk.ttlynx.core.template;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.sdk.ttlynx.api.model.ChannelAndKeyOption;
import com.bytedance.sdk.ttlynx.api.model.TemplateFailInfo;
import com.bytedance.sdk.ttlynx.api.model.TemplateSuccessInfo;
import com.bytedance.sdk.ttlynx.api.template.ITemplateCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A fetch way written with capitals (as a remote config may send it) is tried like its lowercase
 * name, so the request ends with a result instead of waiting forever.
 */
@RunWith(RobolectricTestRunner.class)
public class FetchTemplateManagerTest {

    @Test
    public void capitalisedFetchWayIsTriedAndReportsItsResult() {
        ChannelAndKeyOption option = new ChannelAndKeyOption("c", "k").addFetchTemplateWay("Local");
        final List<Integer> failures = new ArrayList<>();
        ITemplateCallback delegate = new ITemplateCallback() {
            @Override
            public void onGetTemplateSuccess(TemplateSuccessInfo successInfo) {
            }

            @Override
            public void onGetTemplateFailed(TemplateFailInfo failInfo) {
                failures.add(failInfo.getErrorCode());
            }
        };
        FetchTemplateManager.INSTANCE.checkRequestTemplate(option,
                new TemplateManager.InnerTemplateCallback(option, "c", "k", delegate), 0);
        shadowOf(Looper.getMainLooper()).idle();
        // No local asset name is set, so the local provider fails with 27.
        assertEquals(1, failures.size());
        assertEquals(27, (int) failures.get(0));
    }
}
