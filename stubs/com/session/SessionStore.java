// Stand-in for the operator auth SDK's SessionStore: process-wide session values, here the client id of the last sign-in.
package com.session;

public class SessionStore {
    public static volatile String clientId;

    private SessionStore() {
    }
}
