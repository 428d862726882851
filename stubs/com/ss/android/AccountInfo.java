// Stand-in for the account SDK's AccountInfo: one account header (name and value) for requests.
package com.ss.android;

public class AccountInfo {
    private final String key;
    private final String value;

    public AccountInfo(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
