/*
 * Parses a style-106 block with one image cell through GsonParseUtil and checks which fields
 * BlockParser.findShowMetadata takes from it.
 */
package com.alvabex.tv.plugin.library.block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alvabex.tv.plugin.GsonParseUtil;
import com.alvabex.tv.plugin.library.common.model.Block;
import com.alvabex.tv.plugin.library.common.model.ShowMetadata;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BlockParserTest {

    @Test
    public void showBlockWithOneCellGivesTheFirstCoverAndNoSecond() {
        // The single cover has uri u1 and one thumbnail URL, and open_url is empty.
        Block block = GsonParseUtil.gson.fromJson("{\"style\":106,\"is_hidden\":false,\"title\":\"T\",\"cells\":[{\"image_cell\":"
                + "{\"open_url\":\"\",\"cover_list\":[{\"uri\":\"u1\",\"thumb_url_list\":[\"http://a/1.jpg\"]}]}}]}", Block.class);

        // Expected: the title from the block, the image URL from the first thumbnail of the first
        // cover, and the tag from that cover's uri. Schema stays null for the empty open_url, and
        // label stays null because there is no second cell.
        ShowMetadata metadata = BlockParser.INSTANCE.findShowMetadata(Collections.singletonList(block));

        assertEquals("T", metadata.getTitle());
        assertEquals("http://a/1.jpg", metadata.getImageUrl());
        assertEquals("u1", metadata.tag);
        assertNull(metadata.getSchema());
        assertNull(metadata.label);
    }
}
