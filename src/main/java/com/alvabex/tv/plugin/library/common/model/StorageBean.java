/*
 * A plain mutable holder; list starts as an empty ArrayList, while category and categoryName start
 * as null.
 */
package com.alvabex.tv.plugin.library.common.model;

import java.util.ArrayList;
import java.util.List;

public class StorageBean {
    public int index;
    public String category;
    public String categoryName;
    public long storeTime;
    public List<StreamBean> list = new ArrayList<>();
}
