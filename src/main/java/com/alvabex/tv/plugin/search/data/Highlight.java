/*
 * Holds a list of title spans, each described by an integer start and count.
 */
package com.alvabex.tv.plugin.search.data;

import java.util.List;

public class Highlight {

    public List<Title> title;

    public static class Title {
        public int start;

        public int count;
    }
}
