/*
 * Reads and writes a download's metadata file: a first line holding a version code, and the rest
 * holding the text form of a BlockInfo. writeMetaData always writes version 1, a CRLF and
 * blockInfo.getString(), replacing the file. readMetaData reverses this through MetaData, whose
 * parseData builds the BlockInfo.
 */
package com.alvabex.tv.plugin.lynx.downloader.utils;

import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.alvabex.tv.plugin.lynx.downloader.pojo.BlockInfo;
import com.alvabex.tv.plugin.lynx.downloader.pojo.MetaData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class MetaUtils {

    /**
     * Returns null when metaPath is not an existing regular file. Lines after the first are joined
     * with no separator, so a file "1\r\nab\r\ncd" gives version 1 and data "abcd". If reading
     * throws after metaData is created, parseData still runs on whatever was set.
     */
    public static BlockInfo readMetaData(String metaPath) {
        BlockInfo blockInfo = null;
        if (!FileUtils2.isFile(metaPath)) {
            return blockInfo;
        }

        File file = new File(metaPath);
        BufferedReader reader = null;
        MetaData metaData = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            metaData = new MetaData();

            String verCode = reader.readLine();
            if (verCode != null) {
                metaData.setVersionCode(parseInteger(verCode));
            }

            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            metaData.setData(sb.toString());
        } catch (Throwable e) {
            if (Logger.debug()) {
                Logger.d("MetaUtils", "getMetaData", e);
            }
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    if (Logger.debug()) {
                        Logger.d("MetaUtils", "getMetaData", e);
                    }
                }
            }
        }

        if (metaData != null) {
            blockInfo = metaData.parseData();
        }
        return blockInfo;
    }

    /**
     * A null blockInfo or an empty path does nothing, and write errors are dropped inside
     * FileUtils2.writeString.
     */
    public static void writeMetaData(String metaPath, BlockInfo blockInfo) {
        if (blockInfo == null) {
            return;
        }

        if (TextUtils.isEmpty(metaPath)) {
            return;
        }

        String sb ="1"  +
                "\r\n" +
                blockInfo.getString();

        FileUtils2.writeString(metaPath, sb, false);
    }

    /**
     * Returns 0 for an empty or non-numeric line, so "x" and "" both read as version 0.
     */
    private static int parseInteger(String input) {
        if (!TextUtils.isEmpty(input)) {
            try {
                return Integer.parseInt(input);
            } catch (NumberFormatException e) {
                if (Logger.debug()) {
                    Logger.d("MetaUtils", "parseInteger", e);
                }
            }
        }
        return  0;
    }
}
