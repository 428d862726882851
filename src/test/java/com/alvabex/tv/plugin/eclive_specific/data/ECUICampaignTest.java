/*
 * Checks that an ECUICampaign parsed by Gson, with nested group data, goes through Java
 * serialization and back with its group size intact. For that, the campaign and its group data
 * must both be serializable.
 */
package com.alvabex.tv.plugin.eclive_specific.data;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

public class ECUICampaignTest {

    @Test
    public void groupCampaignSurvivesJavaSerialization() throws Exception {
        ECUICampaign campaign = new Gson().fromJson(
                "{\"campaign_type\":1,\"group_data\":{\"group_size\":3,\"joined\":1}}", ECUICampaign.class);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(campaign);
        ECUICampaign copy = (ECUICampaign) new ObjectInputStream(
                new ByteArrayInputStream(bytes.toByteArray())).readObject();
        // A nested object that is not serializable would throw NotSerializableException at
        // writeObject, before this check is reached.
        assertEquals(3, copy.getGroupData().getGroupSize());
    }
}
