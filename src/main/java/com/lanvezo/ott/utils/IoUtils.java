/*
 * Small file and stream helpers. readFile opens a file and hands the stream to readStream, which
 * reads every line and closes the stream through closeQuietly.
 */
package com.lanvezo.ott.utils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * IO工具类
 */
public class IoUtils {

    /**
     * A null argument is ignored, and an IOException from close is swallowed; other exceptions
     * still propagate.
     */
    public static void closeQuietly(Closeable closeable) {

        if (closeable == null) {
            
            return;
            
        }

        try {

            closeable.close();

        } catch (IOException e) {

        }

    }

    public static boolean isDirectory(String path) {

        File file = new File(path);

        return file.isDirectory() && file.exists();

    }

    /**
     * Returns "" when the file is missing or cannot be opened, but null when readStream hits an
     * IOException while reading.
     */
    public static String readFile(String path) {

        String content = "";

        try {

            File file = new File(path);

            if (file.exists()) {

                content = readStream(new FileInputStream(file));

            }

        } catch (Throwable throwable) {

        }

        return content;

    }

    /**
     * Takes ownership of the stream and closes it in every case. Lines are joined without
     * separators, so "a" then "b" on two lines becomes "ab". Decoding uses the platform default
     * charset.
     */
    public static String readStream(InputStream in) {

        InputStreamReader isr = null;
        BufferedReader br = null;
        StringBuffer sb = null;

        try {

            isr = new InputStreamReader(in);
            br = new BufferedReader(isr);
            
            sb = new StringBuffer();
            String lineStr = "";
            
            while((lineStr = br.readLine()) != null) {
                
                sb.append(lineStr);
                
            }

        } catch (IOException e) {

            sb = null;

        } finally {

            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(isr);
            IoUtils.closeQuietly(br);

        }

        return sb != null ? sb.toString() : null;

    }

}
