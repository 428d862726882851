/*
 * Groups suggestions for a query with a count and a visibility flag that starts true.
 */
package com.alvabex.tv.plugin.search.data;

import java.util.List;

public class SuggestWordGroup {
    public String query;
    public int count;
    public List<SuggestWord> items;
    public boolean visible = true;
}
