/*
 * Declares an empty UserStore class with no fields or methods.
 */
package com.bytedance.android.livesdk.user;

public class UserStore {
}
