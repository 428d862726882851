/*
 * Parses a small-video bean with Gson, puts it into a Bundle as a Serializable, marshals the
 * Bundle through a Parcel and reads it back. It then checks that nested user and video fields
 * survive the trip. Every non-null nested object the JSON fills in (user info, relation, counts,
 * extra, video, action) must be Serializable too, or writing the Bundle fails.
 */
package com.alvabex.tv.plugin.library.common.model;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Parcel;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A parsed small video with its user, video and action goes through a Bundle as a Serializable.
 */
@RunWith(RobolectricTestRunner.class)
public class SingleSmallVideoBeanTest {

    @Test
    public void parsedBeanWithUserPassesThroughBundle() {
        SingleSmallVideoBean bean = new Gson().fromJson("{\"title\":\"t\",\"group_id\":7,"
                + "\"video\":{\"video_id\":\"v7\",\"duration\":12},"
                + "\"user\":{\"info\":{\"user_id\":\"u1\",\"name\":\"n\"},\"relation\":{\"is_following\":0},"
                + "\"relation_count\":{\"followers_count\":3},\"tv_extra\":{\"is_show_author_info\":true}},"
                + "\"action\":{\"video_id\":\"v7\",\"digg_count\":5}}", SingleSmallVideoBean.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(bundle);
        // Rewinds the parcel before reading; without this, readBundle would start after the
        // written data.
        parcel.setDataPosition(0);
        // The bean's class loader lets the Bundle resolve SingleSmallVideoBean when it
        // deserializes.
        Bundle read = parcel.readBundle(SingleSmallVideoBean.class.getClassLoader());
        parcel.recycle();

        SingleSmallVideoBean copy = (SingleSmallVideoBean) read.getSerializable("bean");
        assertEquals("u1", copy.getUser().getUserInfo().getUserId());
        assertEquals("v7", copy.getVideo().getVideo_id());
    }
}
