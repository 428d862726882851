// Stand-in for the sign-in SDK's HTTP header pair: a() is the name, b() the value.
package com.ss.android;

public class x30_g {
    private final String name;
    private final String value;

    public x30_g(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String a() {
        return name;
    }

    public String b() {
        return value;
    }
}
