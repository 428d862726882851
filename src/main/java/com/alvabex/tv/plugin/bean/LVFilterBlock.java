/*
 * Holds a filter block's name and category name; setTitle is the setter that fills CategoryName,
 * which getCategoryName reads back.
 */
package com.alvabex.tv.plugin.bean;

public class LVFilterBlock {
    public String Name;
    public String CategoryName;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setTitle(String categoryName) {
        CategoryName = categoryName;
    }
}
