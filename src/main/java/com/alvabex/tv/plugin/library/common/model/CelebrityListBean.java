package com.alvabex.tv.plugin.library.common.model;

/**
 * A person credited on an album; celebrity_type tells the role (4 actor, 5 and 6 the special
 * credits shown on their own line).
 */
public class CelebrityListBean {
    public String name;
    public int celebrity_type;
}
