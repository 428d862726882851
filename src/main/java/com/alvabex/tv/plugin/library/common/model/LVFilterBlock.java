/*
 * Filter block with a category name and a name; setTitle writes CategoryName, so getCategoryName
 * returns what setTitle stored.
 */
package com.alvabex.tv.plugin.library.common.model;

public class LVFilterBlock {
    public String CategoryName;
    public String Name;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setTitle(String title) {
        this.CategoryName = title;
    }
}
